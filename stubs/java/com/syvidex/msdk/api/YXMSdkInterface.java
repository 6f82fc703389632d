// Stand-in for the multi-SDK host's channel interface (not available here).
package com.syvidex.msdk.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public interface YXMSdkInterface {

    void login(Context context, YXMResultListener listener);

    void pay(Context context, DSOrderBean order, YXMResultListener payListener);

    void setSwitchListener(YXMResultListener listener);

    void setLogoutListener(YXMResultListener listener);

    void exitGame(Context context, YXMResultListener listener);

    void setContext(Context context);

    void changeAccount(Context context, YXMResultListener listener);

    void reportData(int gameState, HashMap<String, String> roleInfo);

    void logout(Context context);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
