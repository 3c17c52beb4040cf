package centra.com.bhaiharjinderssrinagar;

/**
 * One stored audio row of AppDatabase, as the listings show it. isLiked is also read as a field.
 */
public class ShabadClass {
    private String fileName;
    private String fileUrl;
    private String timestamp;
    private String type;
    private String isDownloaded;
    public String isLiked;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }
}
