// Stand-in for the host's own SDK listener (not available here).
package com.syvidex.sdk.core;

import android.os.Bundle;

public interface YXSDKListener {

    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
