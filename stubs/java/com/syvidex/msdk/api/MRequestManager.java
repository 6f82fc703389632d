// Stand-in for the multi-SDK host's order server (not available here): answers at once with a new order id.
package com.syvidex.msdk.api;

import android.content.Context;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MRequestManager {

    private static String nextAnswer;

    public MRequestManager(Context context) {
    }

    /** For tests only: the answer body of the next request (used once). */
    public static void setNextAnswer(String answer) {
        nextAnswer = answer;
    }

    public void payRequest(DSOrderBean order, MRequestCallBack callBack, boolean showProgress) {
        String answer = nextAnswer;
        nextAnswer = null;
        if (answer == null) {
            String moid = order.getCpOrderID() + "_" + System.currentTimeMillis();
            Map<String, Object> body = new HashMap<String, Object>();
            body.put("state", 1);
            body.put("data", new JSONObject(Collections.singletonMap("moid", moid)).toString());
            answer = new JSONObject(body).toString();
        }
        callBack.onRequestSuccess(answer);
    }
}
