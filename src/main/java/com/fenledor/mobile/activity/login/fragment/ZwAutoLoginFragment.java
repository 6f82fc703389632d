/*
 * Logs the last saved account in automatically after a 1.5 second delay, which gives the user time
 * to press the switch button instead. The saved user and password come from ZwGetAccountUtil,
 * applied to ZwLoginUtil's stored info; if either is empty, the fragment goes straight to the
 * choose-login fragment. Both runnables run on the main looper through one Handler, and
 * onDestroyView removes them so neither fires after the view is gone. A failed login, whether the
 * server answers non-200 or the request fails, toasts the message, reports code 5 and falls back
 * to the choose-login fragment.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 自动登录：稍后登录上次保存的账号，可切换账号
 */
public class ZwAutoLoginFragment extends Fragment {

    /**
     * Milliseconds between showing the account and starting the login.
     */
    private static final long AUTO_LOGIN_DELAY = 1500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cached so that repeated switch taps reuse one fragment instead of adding a new one each
     * time.
     */
    private ZwSwitchAccountFragment switchAccountFragment;
    private ZwLoginChooseFragment loginChooseFragment;
    private String user;
    private String pwd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_auto_login"), container, false);
        v.setClickable(true);
        TextView tvTitle = v.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        TextView tvAccount = v.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_auto_login_account"));
        Button btSwitch = v.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_switch_account"));
        tvTitle.setText("自动登录");
        btSwitch.setOnClickListener(switchListener);

        // user and pwd are read once here and reused by loginRunnable, so the login uses the
        // values seen when the view was created.
        LoginInfo info = ZwGetAccountUtil.getLastLoginInfo(getActivity(), ZwLoginUtil.getLoginInfo(getActivity()));
        user = info.getU();
        pwd = info.getP();
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            // Posted rather than called directly, so the fragment change runs after onCreateView
            // has returned.
            handler.post(chooseRunnable);
        } else {
            tvAccount.setText(user);
            handler.postDelayed(loginRunnable, AUTO_LOGIN_DELAY);
        }
        return v;
    }

    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            loginSDK(user, pwd);
        }
    };

    private Runnable chooseRunnable = new Runnable() {
        @Override
        public void run() {
            goSelectLoginMethod();
        }
    };

    //切换账号
    private View.OnClickListener switchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZwUtils.isClickAllowed()) {
                // Cancels the pending auto login first; once loginSDK has started, this no longer
                // stops it.
                handler.removeCallbacks(loginRunnable);
                if (getActivity() == null) {
                    return;
                }
                if (switchAccountFragment == null) {
                    // The first tap adds the fragment and shows it with the flag true; later taps
                    // only reshow it with false.
                    switchAccountFragment = new ZwSwitchAccountFragment();
                    ((ZwSelectLoginActivity) getActivity()).addFragment(switchAccountFragment);
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(switchAccountFragment, true);
                } else {
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(switchAccountFragment, false);
                }
            }
        }
    };

    private void goSelectLoginMethod() {
        if (getActivity() == null) {
            return;
        }
        if (loginChooseFragment == null) {
            loginChooseFragment = new ZwLoginChooseFragment();
            ((ZwSelectLoginActivity) getActivity()).addFragment(loginChooseFragment);
            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, true);
        } else {
            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, false);
        }
    }

    private void loginSDK(final String u, final String p) {
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.login(u, p, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                // Same success handling as registration, except that the float view service is
                // started with true instead of false.
                if (userBean.getCode() == 200) {
                    ZwBaseInfo.gUser = userBean.getData();
                    ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), u, p, true);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    loginFailed(userBean.getMsg());
                }
            }

            @Override
            public void onFailed(String message) {
                loginFailed(message);
            }
        });
    }

    /**
     * Shared by both failure paths, so each one dismisses the dialog and falls back in the same
     * way.
     */
    private void loginFailed(String msg) {
        ZwLoadingDialog.cancelDialogForLoading();
        ToastUtil.showShort(getActivity(), msg);
        ZwSDK.getInstance().onResult(5, msg);
        goSelectLoginMethod();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(loginRunnable);
        handler.removeCallbacks(chooseRunnable);
    }
}
