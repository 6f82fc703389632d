/*
 * Tests the auto-login page that login shows when accounts were saved with
 * ZwGetAccountUtil.saveLoginInfo. Left alone, the page logs in the last saved account after a
 * delay. The switch-account button stops that and lets another saved account be chosen from a
 * popup list.
 */
package com.fenledor.mobile.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.stub.SdkServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class AutoLoginTest extends LoginTestBase {

    /** The login page after these accounts logged in before (saved as a login saves them), the last one last. */
    private ZwSelectLoginActivity openWithSaved(String... names) {
        // Each saved account needs both a server account and a locally saved login.
        initSdk();
        for (String name : names) {
            SdkServer.addAccount(name, "secret01", true);
            ZwGetAccountUtil.saveLoginInfo(game, name, "secret01");
        }
        return open();
    }

    @Test
    public void theSavedAccountLogsInByItself() {
        ZwSelectLoginActivity login = openWithSaved("player01");
        assertEquals("player01", text(login, "fenledor_tv_auto_login_account"));
        // Advancing the main looper's clock by 1.5 s runs the delayed auto-login; its result still
        // comes over HTTP and is then waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        awaitLogin();
        assertEquals(Integer.valueOf(4), results.loginCode);
        assertEquals("player01", results.token.getUsername());
        assertTrue(login.isFinishing());
    }

    @Test
    public void switchAccountStopsTheAutoLoginAndLogsInTheChosenAccount() {
        ZwSelectLoginActivity login = openWithSaved("player01", "player02");
        assertEquals("player02", text(login, "fenledor_tv_auto_login_account"));
        press(login, "fenledor_bt_switch_account");
        // Two seconds pass with no login result, which shows the switch stopped the auto-login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(results.loginCode);

        TextView recent = v(login, "fenledor_tv_recent_login_account");
        assertEquals("player02", recent.getText().toString());
        // the arrow at the right end opens the list of saved accounts
        recent.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, recent.getWidth() - recent.getPaddingRight(), 0, 0));
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 of the popup list is player01 here, since pressing it puts that name in the
        // field.
        press(list.getChildAt(1));
        assertEquals("player01", recent.getText().toString());
        press(login, "fenledor_bt_login");
        awaitLogin();
        assertEquals(Integer.valueOf(4), results.loginCode);
        assertEquals("player01", results.token.getUsername());
    }
}
