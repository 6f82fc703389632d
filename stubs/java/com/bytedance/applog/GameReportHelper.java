// Stand-in for ByteDance AppLog's GameReportHelper (not available here): records events locally, sends nothing.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    /** The events reported so far, oldest first (tests read and clear it). */
    public static List<String> events() {
        return EVENTS;
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        record("register method=" + method + " is_success=" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        record("purchase content_type=" + type + " content_name=" + name + " content_id=" + id
                + " content_num=" + num + " payment_channel=" + channel + " currency=" + currency
                + " is_success=" + isSuccess + " currency_amount=" + amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        record("create_gamerole gamerole_id=" + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        record("update_level level=" + level);
    }

    private static void record(String event) {
        EVENTS.add(event);
        InitConfig config = AppLog.getInitConfig();
        if (config != null && config.getLogger() != null) {
            config.getLogger().log(event, null);
        }
    }
}
