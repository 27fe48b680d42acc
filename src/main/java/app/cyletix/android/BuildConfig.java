package app.cyletix.android;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "app.cyletix.android";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 30;
    public static final String VERSION_NAME = "0.6.16";
    public static final String WEB_APP_URL = "https://webapp.example";
    public static final String GOOGLE_WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com";

}
