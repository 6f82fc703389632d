// Stand-in for the multi-SDK host's result listener (not available here).
package com.syvidex.msdk.api;

import android.os.Bundle;

public interface YXMResultListener {

    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
