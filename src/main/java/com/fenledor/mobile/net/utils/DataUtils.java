/*
 * Holds fixed string constants for the SDK's requests: platform and model names and numeric
 * identifiers for channel, material, ad, game and sub-site. Each is a public static final String
 * literal, so Java inlines it at compile time into the classes that use it.
 */
package com.fenledor.mobile.net.utils;

public class DataUtils {

    public static final String MODEL_TYPE = "Android";
    public static final String PLATFORMTYPE = "Android";

    public static final String PLATFORMID = "SDK";
    public static final String CHANNEL_ID = "2001"; //渠道ID 固定值
    public static final String MATERIAL_ID = "3001"; //素材ID 固定值
    public static final String ADV_ID = "5001"; // 广告ID 固定值

    public static final String AID = "0";
    public static final String PLATFORM_ID = "1";

    public static final String SUBGAME = "1015"; //子游戏ID

    public static final String GID = "42"; // 请求参数中的 GID
    public static final String SUB_GID = "1001"; // 子站ID
}
