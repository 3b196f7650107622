package com.zentania.zoomsocial;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zentania.zoomsocial";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "mapboxApp";
    public static final int VERSION_CODE = 32;
    public static final String VERSION_NAME = "0.9.31";
}
