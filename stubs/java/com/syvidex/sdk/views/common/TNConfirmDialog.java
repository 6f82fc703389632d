// Stand-in for the host's confirm dialog (not available here): only its callback is used.
package com.syvidex.sdk.views.common;

public class TNConfirmDialog {

    public interface ConfirmCallback {

        void onConfirm();

        void onCancel();
    }
}
