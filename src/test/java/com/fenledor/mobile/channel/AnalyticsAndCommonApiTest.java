/*
 * Drives a quick register through the SDK's login pages and then checks what follows it. With the
 * default partner, it checks the analytics events GameReportHelper records and the register log
 * posted to game/pushsdklog. With partner 300 and channelfixlogin status 1, it checks CommonAPI's
 * service and strategy calls, which send the user's name. quickRegister is the shared path: login,
 * the 一键注册 row, waiting for ZwBaseInfo.gUser, then the enter button and waiting for the login
 * result.
 */
package com.fenledor.mobile.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.applog.GameReportHelper;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.SdkTestBase;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.CommonAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.stub.SdkServer;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** ToutiaoSDK's analytics of a register and role data (own accounts), and CommonAPI after a register in channel mode. */
public class AnalyticsAndCommonApiTest extends SdkTestBase {

    /** Login, then the choose-login page's 一键注册 and the generated-account page's enter button. */
    private void quickRegister() {
        ZwPlatform.getInstance().login(game);
        ZwSelectLoginActivity login = launched(game, ZwSelectLoginActivity.class);
        // ZwBaseInfo.gUser being set is the sign that the register answer has been handled.
        press(find(login, "fenledor_lv_quick_login"));
        await(new Callable<Boolean>() {
            public Boolean call() { return ZwBaseInfo.gUser != null; }
        });
        // Advances the main looper's clock by 1.1 s, which runs posts delayed up to then, before
        // the enter button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        press(find(login, "fenledor_bt_enter"));
        await(new Callable<Boolean>() {
            public Boolean call() { return results.loginCode != null; }
        });
    }

    private static List<String> logTypes() {
        List<String> types = new ArrayList<>();
        // One entry per posted log, as "log_type user_id", so one string comparison checks both
        // fields; the list is empty when nothing was posted.
        for (Map<String, String> r : SdkServer.requests("game/pushsdklog")) types.add(r.get("log_type") + " " + r.get("user_id"));
        return types;
    }

    @Test
    public void aRegisterAndRoleDataAreRecordedAndTheRegisterIsPosted() throws Exception {
        initSdk();
        // Cleared after init, so the events asserted below come only from the register and the two
        // role submissions.
        GameReportHelper.events().clear();
        quickRegister();
        String userId = ZwBaseInfo.gUser.getUser_id();
        ZwUserExtraData role = new ZwUserExtraData();
        role.setDataType("createrole");
        role.setRoleID("r1");
        role.setRoleLevel("1");
        ZwPlatform.getInstance().submitExtraData(role);
        ZwUserExtraData up = new ZwUserExtraData();
        up.setDataType("levelup");
        up.setRoleID("r1");
        up.setRoleLevel("2");
        ZwPlatform.getInstance().submitExtraData(up);
        // Waits for one user/gamelog request per submitExtraData and for at least one pushsdklog,
        // because both are posted from other threads.
        await(new Callable<Boolean>() {
            public Boolean call() { return SdkServer.requests("user/gamelog").size() == 2 && !logTypes().isEmpty(); }
        });
        // level=2 comes from the levelup role's level "2".
        assertEquals("[register method=register is_success=true, create_gamerole gamerole_id=create_gamerole,"
                + " update_level level=2]", GameReportHelper.events().toString());
        assertEquals("[ttsdklog_register " + userId + "]", logTypes().toString());
    }

    @Test
    public void serviceAndStrategyAskTheServerWithTheUsersName() throws Exception {
        // Partner 300 with channelfixlogin status 1 sends login to the SDK pages instead of the
        // channel sign-in, so quickRegister's pages appear.
        ChannelModeTest.setPartnerId("300");
        SdkServer.setChannelLoginStatus(1);
        initSdk();
        quickRegister();
        assertEquals(Integer.valueOf(4), results.loginCode);
        final List<String> answers = new ArrayList<>();
        ZwHttpCallback<BaseResponse> callback = new ZwHttpCallback<BaseResponse>() {
            public void onSuccess(BaseResponse r) { answers.add(r.getCode() + " " + r.getMessage()); }
            public void onFailed(String msg) { answers.add(msg); }
        };
        CommonAPI.getInstance().service(callback);
        CommonAPI.getInstance().strategy(callback);
        // The two answers can arrive in either order, hence the contains checks instead of a list
        // comparison.
        await(new Callable<Boolean>() {
            public Boolean call() { return answers.size() == 2; }
        });
        assertTrue(answers.toString(), answers.contains("200 客服QQ：800000000") && answers.contains("200 暂无攻略"));
        String name = ZwBaseInfo.gUser.getUsername();
        assertEquals(name, SdkServer.requests("customQQ/gto/").get(0).get("user_name"));
        assertEquals(name, SdkServer.requests("walkThrough").get(0).get("user_name"));
    }
}
