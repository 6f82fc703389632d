// Stand-in for the multi-SDK host's request callback (not available here).
package com.syvidex.msdk.api;

public interface MRequestCallBack {

    void onRequestSuccess(String data);

    void onRequestError(String error);
}
