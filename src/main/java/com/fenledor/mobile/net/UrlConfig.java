/*
 * Holds two base addresses and relative endpoint paths as string constants. Nothing here joins
 * them, so a caller concatenates a base with a path.
 */
package com.fenledor.mobile.net;

/**
 * URL
 */

public class UrlConfig {


    public static final String BASE_URL = "http://203.0.113.10:10005/powua/";

    public static final String BASE_TEST_URL = "https://cs.gametest.example/ua/";

    public static final String CHECK_PHONE = "phonetest";
    public static final String INIT = "gameinitialise";
    public static final String GET_CODE = "verify";
    public static final String AUTH_LOGIN = "channelverify/gto";

    public static final String ACTIVE_GTO = "active/gto";


    /**
     * These four paths differ only in their trailing type number, 1 to 4.
     */
    public static final String QUICK_LOGIN = "member/type/4";
    public static final String PHONE_REGISTER = "member/type/1";
    public static final String USER_REGISTER = "member/type/2";
    public static final String LOGIN = "member/type/3";


}
