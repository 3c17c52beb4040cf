package centra.com.bhaiharjinderssrinagar;

/**
 * One audio entry as the bundled JSON and the cloud database give it: name, url, type, timestamp
 * and its liked value.
 */
public class DisplayHelper {
    private String name;
    private String url;
    private double timestamp;
    private String type;
    private String isLiked;

    public DisplayHelper() {
    }

    public DisplayHelper(String name, String url, double timestamp, String type, String isLiked) {
        this.name = name;
        this.url = url;
        this.timestamp = timestamp;
        this.type = type;
        this.isLiked = isLiked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }
}
