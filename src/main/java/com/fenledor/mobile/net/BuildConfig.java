package com.fenledor.mobile.net;

/**
 * configure for api server
 */

public class BuildConfig {

    public final static String HOST = "http://203.0.113.10:10005/powua/";

    public final static String TEST_HOST = "https://cs.gametest.example/ua/";

    public final static String NEW_HOST = "http://sdk.gamevendor.example/v1/";

}
