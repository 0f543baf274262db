package com.renrezo.valvirex;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.renrezo.valvirex";
    public static final String BUILD_TYPE = "release";
    public static final String API_URL = "https://api.example";
    public static final String GOOGLE_WEB_CLIENT_ID = "<GOOGLE_WEB_CLIENT_ID>";
    public static final String GOOGLE_IOS_CLIENT_ID = "<GOOGLE_IOS_CLIENT_ID>";
    public static final int VERSION_CODE = 272;
    public static final String VERSION_NAME = "1.0.12005";
    public static final boolean IS_HERMES_ENABLED = false;
    public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
