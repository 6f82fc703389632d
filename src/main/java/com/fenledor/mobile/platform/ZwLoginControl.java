/*
 * Drives login. It chooses the mode in which the login-selection screen opens, and after a login
 * or registration succeeds it saves the credentials, shows the floating menu, reports the user to
 * ZwSDK and acts on the account's count_open, night_open_sign_out, remained_ts and age fields. A
 * lazily created singleton owns the floating menu, which stopFloatView destroys both before a new
 * login and from ZwControlCenter.sdkLogout. startFloatViewService expects ZwBaseInfo.gUser to
 * already hold the logged-in user, because every step after the credential save reads it. Binding
 * prompts are posted 100 ms later and open the selection screen in "bind" or "card" mode.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.floatview.ZwFloatItem;
import com.fenledor.mobile.floatview.ZwFloatLogoMenu;
import com.fenledor.mobile.floatview.ZwFloatMenuView;
import com.fenledor.mobile.net.entity.UserData;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.JsonUtil;
import com.fenledor.mobile.utils.ZwDialogUtils;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;

public class ZwLoginControl {

    private static ZwLoginControl instance;
    private ZwFloatLogoMenu mFloatMenu;
    /**
     * The click handler compares itemName with these exact strings, and startFloatView pairs them
     * with menuIcons by index, so both arrays must stay the same length.
     */
    private String[] MENU_ITEMS = {"客服", "关闭"};
    /**
     * Resolved through ZwUtils.addRInfo when the instance is constructed, which happens on the
     * first getInstance call.
     */
    private int[] menuIcons = new int[]{ZwUtils.addRInfo("drawable", "fenledor_menu_fb"),
            ZwUtils.addRInfo("drawable", "fenledor_menu_close")};
    /**
     * Rebuilt by each startFloatView call; it is cleared first so that repeated logins don't add
     * duplicate items.
     */
    private ArrayList<ZwFloatItem> itemList = new ArrayList<>();

    public static ZwLoginControl getInstance() {
        if (instance == null) {
            instance = new ZwLoginControl();
        }
        return instance;
    }


    /**
     * 登录
     *
     * @param activity
     */
    public void sdkLogin(Activity activity) {
        // With ZwBaseInfo.restricted_login set, the call only logs: no screen opens and no result
        // is reported to the game.
        if (!ZwBaseInfo.restricted_login) {
            login(activity);
        } else {
            Log.e("fenledor", "no login");
        }
    }

    /**
     * 登录
     *
     * @param activity
     */
    private void login(Activity activity) {
        // Any menu left from an earlier session is destroyed before the selection screen opens.
        stopFloatView();
        // The mode is "auto" while the stored flag is true, which sdkLogout sets to false, and
        // "command" otherwise.
        if (isAutoLogin(activity)) {
            Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
            intent.putExtra("loginType", "auto");
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
            intent.putExtra("loginType", "command");
            activity.startActivity(intent);
        }
    }


    /**
     * 登录返回页面
     */
    public void startFloatViewService(Activity activity, String username, String pwd, boolean isLogin) {
        // Dismisses any loading dialog left over from the login request.
        ZwLoadingDialog.cancelDialogForLoading();

        // Credentials are saved only when both are non-empty; e.g. a call with an empty password
        // skips the save but still runs every later step.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
            ZwGetAccountUtil.saveLoginInfo(activity, username, pwd);
        }
        startFloatView(activity);

        // Built from gUser, so gUser must be non-null by the time this method is called.
        String loginParam = JsonUtil.getThirdLoginParam(ZwBaseInfo.gUser.getUser_id(), ZwBaseInfo.gUser.getUsername(), ZwBaseInfo.gUser.getAccess_token(), ZwBaseInfo.gUser.getSdk_token());

        ZwSDK.getInstance().onLoginResult(loginParam);
        show(activity, username);
        // isLogin decides which result is reported with the user ID: code 4 for a login, 39 for a
        // registration, as the log lines show.
        if (isLogin) {
            Log.e("fenledor", "fenledor login");
            ZwSDK.getInstance().onResult(4, ZwBaseInfo.gUser.getUser_id());
        } else {
            Log.e("fenledor", "fenledor register");
            ZwSDK.getInstance().onResult(39, ZwBaseInfo.gUser.getUser_id());
        }


        // The three cases are exclusive and are checked in order. First, count_open 1 with
        // remained_ts 0 and age 0 sets force_bind to 3 and shows loginDialog with the server
        // message.
        if (ZwBaseInfo.gUser.getCount_open() == 1 && ZwBaseInfo.gUser.getRemained_ts() == 0 && ZwBaseInfo.gUser.getAge() == 0) {
            ZwBaseInfo.gUser.setForce_bind(3);
            ZwDialogUtils.loginDialog(activity, ZwBaseInfo.gUser.getMsg());
        } else if ((ZwBaseInfo.gUser.getCount_open() == 1 || ZwBaseInfo.gUser.getNight_open_sign_out() == 1) && ZwBaseInfo.gUser.getRemained_ts() == 0 && ZwBaseInfo.gUser.getAge() > 0 && ZwBaseInfo.gUser.getAge() < 18) {
            ZwDialogUtils.Dialog(activity, ZwBaseInfo.gUser.getMsg());
        } else {
            // Binding prompts appear only when remained_ts is non-zero; an account with
            // remained_ts 0 reaching this branch gets none.
            if (ZwBaseInfo.gUser.getRemained_ts() != 0) {
                isBinding(activity, ZwBaseInfo.gUser);
            }
            // Age 0 also passes the under-18 test, so an account with no age and either flag at 1
            // starts the task with its check_ts value.
            if ((ZwBaseInfo.gUser.getCount_open() == 1 || ZwBaseInfo.gUser.getNight_open_sign_out() == 1) && ZwBaseInfo.gUser.getAge() < 18) {
                HandlerThreadUtils.getInstance().startThread(activity, ZwBaseInfo.gUser.getCheck_ts());
            }
        }

    }

    /**
     * 初始化浮窗Item
     *
     * @param activity
     */
    private void startFloatView(final Activity activity) {
        itemList.clear();
        for (int i = 0; i < menuIcons.length; i++) {
            // The last argument is the item's 1-based position as text, e.g. "1" for the first
            // label.
            itemList.add(new ZwFloatItem(MENU_ITEMS[i], 0x99000000, 0x99000000, BitmapFactory.decodeResource(activity.getResources(), menuIcons[i]), String.valueOf(i + 1)));
        }
        // The menu is built only when none exists; stopFloatView resets the field, so the next
        // login builds a new menu for its own activity.
        if (null == mFloatMenu) {
            mFloatMenu = new ZwFloatLogoMenu.Builder().withActivity(activity)
                    .logo(BitmapFactory.decodeResource(activity.getResources(), ZwUtils.addRInfo("drawable", "fenledor_float_girl")))
                    .drawCicleMenuBg(true)
                    .backMenuColor(0xFFE4E3E1)
                    .setBgDrawable(activity.getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_game_float_menu_bg")))
                    .setFloatItems(itemList)
                    .defaultLocation(0)
                    .drawRedPointNum(false)
                    .showWithListener(new ZwFloatMenuView.OnMenuClickListener() {
                        @Override
                        public void onItemClick(int position, String itemName) {
                            // Items are told apart by label text, not by position, so renaming an
                            // entry in MENU_ITEMS would make its clicks do nothing.
                            if (itemName.equals("关闭")) {
                                mFloatMenu.openOrCloseMenu();
                            } else if (itemName.equals("客服")) {
                                StringBuffer stringBuffer = new StringBuffer();
                                // Takes the user ID from gUser, while ZwPlatform.service builds
                                // the same query with ZwSDK.getSDKUserID.
                                stringBuffer.append("user_id").append("=").append(ZwBaseInfo.gUser.getUser_id()).append("&").append("game_id").append("=").append(ZwBaseInfo.gGame_id).append("&").append("game_pkg").append("=").append(ZwBaseInfo.gGame_pkg).append("&").append("partner_id").append("=").append(ZwBaseInfo.gPartner_id);

                                Intent intent = new Intent(activity, ZwCommonWebActivity.class);
                                intent.putExtra("url", "http://sdk.gameservice.example/v1/game/gamekefu?" + stringBuffer);
                                activity.startActivity(intent);
                            }
                        }

                        @Override
                        public void dismiss() {
                        }
                    });
        }
    }

    /**
     * 关闭浮窗
     */
    public void stopFloatView() {
        // Works when no menu is shown; the field is reset either way, so startFloatView builds a
        // new menu next time.
        if (null != mFloatMenu) {
            mFloatMenu.destroyFloat();
        }
        mFloatMenu = null;
    }


    /**
     * 显示欢迎方法
     *
     * @param ctx
     * @param account
     */
    public void show(Context ctx, String account) {
        // A null account shows as "null", since string concatenation turns null into that text.
        ToastUtil.showShort(ctx, account + ",欢迎进入游戏");
    }

    /**
     * 绑定手机或实名认证弹窗
     *
     * @param userData
     */
    public void isBinding(final Activity activity, UserData userData) {
        // open_bind decides what is prompted. With 1, "bind" opens when is_bind_phone is 0, and
        // otherwise "card" opens when is_idcard_check is 0. With 2, only "bind" can open; with 3,
        // only "card" can open; any other value prompts nothing. E.g. open_bind 1 with
        // is_bind_phone 1 and is_idcard_check 0 opens "card".
        if (userData.getOpen_bind() == 1) {
            if (userData.getIs_bind_phone() == 0) {
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                        intent.putExtra("loginType", "bind");
                        activity.startActivity(intent);
                    }
                }, 100);
            } else if (userData.getIs_idcard_check() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                        intent.putExtra("loginType", "card");
                        activity.startActivity(intent);
                    }
                }, 100);
            }
        } else if (userData.getOpen_bind() == 2) {
            if (userData.getIs_bind_phone() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                        intent.putExtra("loginType", "bind");
                        activity.startActivity(intent);
                    }
                }, 100);
            }
        } else if (userData.getOpen_bind() == 3) {
            if (userData.getIs_idcard_check() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                        intent.putExtra("loginType", "card");
                        activity.startActivity(intent);
                    }
                }, 100);
            }
        }
    }


    /**
     * Reads the same flag that ZwControlCenter.sdkLogout sets to false.
     */
    public boolean isAutoLogin(Context ctx) {
        return ZwUtils.getStringKeyForBoolValue(ctx, "fenledor_auto_login");
    }

}
