/*
 * Callback that receives the oaid, vaid and aaid strings or a failure code.
 */
package com.fenledor.mobile.utils;

public interface AppIdsUpdater {

    public void OnIdsAvalid(String oaid, String vaid, String aaid);
    public void onFailed(int code);

}
