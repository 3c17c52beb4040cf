package centra.com.bhaiharjinderssrinagar;

public final class BuildConfig {
    public static final String APPLICATION_ID = "sample.kathaapp";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 35;
    public static final String VERSION_NAME = "13.35";
}
