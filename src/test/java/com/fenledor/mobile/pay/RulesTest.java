/*
 * Checks rules below the screens: request signing against the stub server, meta-data read as text,
 * the click guard, the phone and password formats, and how saved accounts are ordered,
 * deduplicated and stored.
 */
package com.fenledor.mobile.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.Md5Utils;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.SortedMap;
import java.util.concurrent.Callable;

public class RulesTest extends GameTestBase {

    /**
     * Posts a form to the gamelog endpoint and waits for its answer; a failed call gives -1, and 0
     * means no answer has come yet.
     */
    private int send(SortedMap<String, String> form) {
        final int[] code = {0};
        ZwHttpUtil.getInstance().post("user/gamelog", form, new ZwHttpCallback<BaseResponse>() {
            public void onSuccess(BaseResponse r) { code[0] = r.getCode(); }
            public void onFailed(String msg) { code[0] = -1; }
        });
        await(new Callable<Boolean>() {
            public Boolean call() { return code[0] != 0; }
        });
        return code[0];
    }

    @Test
    public void theServerRefusesARequestChangedAfterSigning() {
        initSdk();
        SortedMap<String, String> form = BaseHasMap.getBaseInfo(game);
        // Reserved URL characters, a space and an empty value go in before signing, so the 200
        // shows the signature still matches after they are form-encoded.
        form.put("rolename", "勇者 一号&+=");
        form.put("roleid", "");
        form.put("sign", Md5Utils.sign(form));
        assertEquals(200, send(form));
        // Changing a field after signing makes the server answer 401.
        form.put("rolename", "勇者二号");
        assertEquals(401, send(form));
    }

    @Test
    public void metaDataIsReadAsText() {
        assertEquals("1001", ZwSDKTools.getMetaData(game, "zw_game_id"));
        assertEquals("162", ZwUtils.getStringFromMetaData(game, "zw_partner_id"));
        assertEquals("fenledor_demo", ZwUtils.getStringFromMetaData(game, "zw_game_pkg"));
        // The sub-channel key reads as an empty string, not null.
        assertEquals("", ZwSDKTools.getMetaData(game, "zw_sub_channel"));
    }

    @Test
    public void clickGuardPhoneAndPasswordRules() throws Exception {
        // Clearing the last click time makes the first check pass; a second check at once is
        // refused, and one after a second passes again.
        forgetLastClick();
        assertTrue(ZwUtils.isClickAllowed());
        assertFalse(ZwUtils.isClickAllowed());
        Thread.sleep(1000);
        assertTrue(ZwUtils.isClickAllowed());

        assertTrue(ZwUtils.isMobile("13912345678"));
        assertFalse(ZwUtils.isMobile("12912345678"));
        assertFalse(ZwUtils.isMobile("1391234567"));
        assertTrue(ZwUtils.isPassword("abc123XY"));
        assertFalse(ZwUtils.isPassword("abc_123"));
        assertFalse(ZwUtils.isPassword(""));
    }

    @Test
    public void savedAccountsAreNewestFirstAndOneANameAndPassword() throws Exception {
        ZwGetAccountUtil.saveLoginInfo(game, "alice01", "pw0001");
        // Short sleeps give each save a distinct time, so the newest-first order is fixed.
        Thread.sleep(5);
        ZwGetAccountUtil.saveLoginInfo(game, "bob0001", "pw0002");
        Thread.sleep(5);
        ZwGetAccountUtil.saveLoginInfo(game, "alice01", "pw0003");
        List<LoginInfo> saved = ZwLoginUtil.getLoginInfo(game);
        // Saving alice01 again replaces its entry with the new password instead of adding a second
        // one.
        assertEquals(2, saved.size());
        assertEquals("alice01 pw0003 bob0001", saved.get(0).getU() + " " + saved.get(0).getP() + " " + saved.get(1).getU());
        LoginInfo last = ZwGetAccountUtil.getLastLoginInfo(game, saved);
        assertEquals("alice01 pw0003", last.getU() + " " + last.getP());
        // The list is kept in the app's internal files directory, not on external storage.
        assertTrue(new File(game.getFilesDir(), "fenledor/accounts.txt").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "fenledor/accounts.txt").exists());
    }
}
