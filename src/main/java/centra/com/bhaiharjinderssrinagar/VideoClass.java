package centra.com.bhaiharjinderssrinagar;

/**
 * One stored video row of AppDatabase.
 */
public class VideoClass {
    private String videoName;
    private String videoLink;
    private String duration;
    private String isLiked;

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }
}
