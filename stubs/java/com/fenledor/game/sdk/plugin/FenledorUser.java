// Stand-in for the channel's own sign-in SDK (not available here): signs in a new local channel user at once.
package com.fenledor.game.sdk.plugin;

import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.verify.ZwToken;

import java.util.UUID;

public class FenledorUser {

    private static FenledorUser instance;
    private static long nextUserID = 880001L;

    public static FenledorUser getInstance() {
        if (instance == null) {
            instance = new FenledorUser();
        }
        return instance;
    }

    public void login() {
        long userID = nextUserID++;
        ZwToken token = new ZwToken();
        token.setSuc(true);
        token.setUserID(userID);
        token.setUsername("channel_" + userID);
        token.setToken(UUID.randomUUID().toString().replace("-", ""));
        Log.e("fenledor", "channel login: " + userID);
        ZwSDK.getInstance().setZWToken(token);
        ZwSDK.getInstance().onAuthResult(token);
    }

    public void logout() {
        Log.e("fenledor", "channel logout");
        ZwSDK.getInstance().setUserNull();
        ZwSDK.getInstance().onResult(8, "channel logout success");
    }

    public void exit() {
        Log.e("fenledor", "channel exit");
        ZwSDK.getInstance().onResult(36, "channel exit success");
    }

    public void queryAntiAddiction() {
        Log.e("fenledor", "channel queryAntiAddiction");
    }

    public void submitExtraData(ZwUserExtraData data) {
        Log.e("fenledor", "channel submitExtraData: type=" + data.getDataType() + " roleID=" + data.getRoleID()
                + " roleName=" + data.getRoleName() + " roleLevel=" + data.getRoleLevel()
                + " serverID=" + data.getServerID() + " serverName=" + data.getServerName());
    }
}
