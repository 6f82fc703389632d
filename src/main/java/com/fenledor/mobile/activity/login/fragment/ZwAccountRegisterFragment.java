/*
 * Shows the account registration form and checks the trimmed user name and password locally. Only
 * when every check passes does it call LoginImplAPI.userRegister, behind a loading dialog. On code
 * 200 the returned user becomes the global ZwBaseInfo.gUser, the float view service starts with
 * the new credentials and the host activity closes. Any other answer is shown as a toast and
 * reported through ZwSDK. The back icon creates no fragment: it reshows an existing login
 * fragment, chosen by whereGoto, through the hosting ZwSelectLoginActivity, so this fragment must
 * live in that activity.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.ui.LoginUserEditText;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 账号注册
 */
public class ZwAccountRegisterFragment extends Fragment {

    private LoginUserEditText userEditText;
    private LoginPwdEditText pwdEditText;
    /**
     * Set by setWhereGoto before the back icon is used. Only "accountLogin" leads back to the
     * account login fragment; any other value, null included, leads to the choose-login fragment.
     */
    private String whereGoto;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_register_account"), container, false);
        // A clickable root consumes touches, so taps on this form do not fall through to fragments
        // stacked beneath it in the same container.
        view.setClickable(true);
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        userEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_register_user"));
        pwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_register_user_pwd"));
        Button btRegister = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_user_register"));
        tvTitle.setText("账号注册");
        ivBack.setOnClickListener(backListener);
        btRegister.setOnClickListener(registerListener);
        return view;
    }

    //后退：返回账号登录页或选择登录页
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isClickAllowed shares one timestamp across every guarded button, so a tap within a
            // second of any accepted tap is dropped.
            if (ZwUtils.isClickAllowed()) {
                if (getActivity() == null) {
                    return;
                }
                Class<?> target = "accountLogin".equals(whereGoto) ? ZwLoginAccountFragment.class : ZwLoginChooseFragment.class;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Takes the first fragment of exactly the target class and reshows it; if none is
                // found, the tap does nothing.
                for (int i = 0; i < fm.getFragments().size(); i++) {
                    if (fm.getFragments().get(i).getClass().equals(target)) {
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(fm.getFragments().get(i), false);
                        return;
                    }
                }
            }
        }
    };

    //注册
    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                String userName = userEditText.getText().toString().trim();
                String password = pwdEditText.getText().toString().trim();
                // The checks run in order and only the first failure is shown. For example,
                // "player01" with password "player01" passes both length checks and is then
                // rejected as identical to the name.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    ToastUtil.showShort(getActivity(), "账号或者密码不能为空");
                } else if (userName.length() < 6) {
                    ToastUtil.showShort(getActivity(), "账号不能少于6位");
                } else if (userName.length() > 20) {
                    ToastUtil.showShort(getActivity(), "账号不能大于20位");
                } else if (password.length() < 6) {
                    ToastUtil.showShort(getActivity(), "密码不能少于6位");
                } else if (password.length() > 20) {
                    ToastUtil.showShort(getActivity(), "密码不能大于20位");
                } else if (userName.equals(password)) {
                    ToastUtil.showShort(getActivity(), "密码和用户名不能一致");
                } else if (!ZwUtils.isPassword(password)) {
                    ToastUtil.showShort(getActivity(), "密码只能大小写字母和数字");
                } else {
                    register(userName, password);
                }
            }
        }
    };

    private void register(final String userName, final String password) {
        // The dialog is dismissed in both callbacks, so it stays up exactly while the request is
        // pending.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.userRegister(userName, password, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (bean.getCode() == 200) {
                    ZwBaseInfo.gUser = bean.getData();
                    // Uses the activity held by ZwConnectSDK rather than this fragment's host,
                    // which is finished just after.
                    ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), userName, password, false);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // A non-200 answer reports two results in order: code 5 with the server
                    // message, then code 40.
                    ToastUtil.showShort(getActivity(), bean.getMsg());
                    ZwSDK.getInstance().onResult(5, bean.getMsg());
                    ZwSDK.getInstance().onResult(40, "register failed");
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                ZwSDK.getInstance().onResult(5, msg);
            }
        });
    }

    public void setWhereGoto(String whereGoto) {
        this.whereGoto = whereGoto;
    }
}
