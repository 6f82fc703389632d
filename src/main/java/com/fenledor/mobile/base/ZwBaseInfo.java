/*
 * Process-wide static values: the SDK version string, game and partner identifiers, third-party
 * app ids, the screen orientation and the logged-in user. ZwSwitchAccountFragment sets gUser after
 * a successful login.
 */
package com.fenledor.mobile.base;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.fenledor.mobile.net.entity.UserData;

public class ZwBaseInfo {
    public static final String version = "2.1.4";
    public static String gGame_id = "";   //游戏ID
    public static String gGame_pkg = "";  //游戏包名
    /**
     * gPartner_id, gAd_mark and gIMSI start as null, unlike the empty-string defaults above.
     */
    public static String gPartner_id;
    public static String gAd_mark;
    public static String gWXAppId = "";
    public static String gQQAppId = "";
    public static String MD5Key = "YOUR_MD5_KEY";
    /**
     * Stays portrait unless some code assigns a different value.
     */
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;  //游戏屏幕方向，默认竖屏
    public static Context gContext;
    public static UserData gUser;
    /**
     * Starts as false.
     */
    public static boolean restricted_login = false;   //是否限制登录

    public static String gIMSI;
}
