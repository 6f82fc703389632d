/*
 * Shows the account-and-password login screen inside ZwSelectLoginActivity and fills the fields
 * from the last saved login. It moves between sibling screens through that activity's addFragment
 * and hideOthersFragment. Every click handler first checks ZwUtils.isClickAllowed, so repeated
 * taps are dropped before any work starts. The login button checks the trimmed input here and only
 * then calls LoginImplAPI.login. A code of 200 stores the user in ZwBaseInfo.gUser, starts the
 * float view service and finishes the activity, while other codes and network failures report
 * result code 5 to ZwSDK.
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
import android.widget.LinearLayout;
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
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.ui.LoginUserEditText;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by ZwSelectLoginActivity, since the register and forget-password handlers cast
 * getActivity() to it.
 */
public class ZwLoginAccountFragment extends Fragment {

    //选择登录页在Fragment列表中的位置
    private int chooseLoginIndex;
    /**
     * Hold the last trimmed input read by the login button; loginSDK receives these values as
     * arguments rather than reading the fields.
     */
    private String mUserName, mPassword;


    /**
     * Created lazily by the register button and reused on later clicks, so this fragment adds the
     * register screen to the activity only once.
     */
    private ZwPhoneRegisterFragment phoneRegisterFragment;
    private ZwForgetPwdFragment forgetPwdFragment;

    private LoginUserEditText userEditText;
    private LoginPwdEditText pwdEditText;
    /**
     * Saved logins read in getAccountList; replaced by an empty list when none are stored.
     */
    private List<LoginInfo> mLoginInfoList;
    private LinearLayout lvFocus;
    private boolean isOpenRegister;
    /**
     * Set to true by the forget-password button when a ZwAccountRegisterFragment is in the
     * fragment manager; nothing in this class sets it back to false.
     */
    private boolean isUserRegister;
    /**
     * Set through setUserRegisterBack; when true it takes precedence over isUserRegister as the
     * flag handed to the forget-password screen.
     */
    private boolean isUserRegisterBack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and every view id are resolved by resource type and name through
        // ZwUtils.addRInfo.
        View view = inflater.inflate(ZwUtils.addRInfo("layout","fenledor_fragment_login_account"), container, false);
        view.setClickable(true);//屏蔽后下穿
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id","fenledor_iv_back"));
        TextView tvLoginTitle = view.findViewById(ZwUtils.addRInfo("id","fenledor_tv_login_title"));
        Button btRegister = view.findViewById(ZwUtils.addRInfo("id","fenledor_bt_register"));
        TextView tvForgetPwd = view.findViewById(ZwUtils.addRInfo("id","fenledor_tv_forget_pwd"));
        TextView tvOtherLogin = view.findViewById(ZwUtils.addRInfo("id","fenledor_tv_other_login"));
        TextView tvHelp = view.findViewById(ZwUtils.addRInfo("id","fenledor_tv_help"));
        Button btLogin = view.findViewById(ZwUtils.addRInfo("id","fenledor_bt_login"));
        tvLoginTitle.setText("账号登录");

        userEditText = view.findViewById(ZwUtils.addRInfo("id","fenledor_et_login_user"));
        pwdEditText = view.findViewById(ZwUtils.addRInfo("id","fenledor_et_login_pwd"));
        lvFocus = view.findViewById(ZwUtils.addRInfo("id","fenledor_lv_focus"));

        tvOtherLogin.setOnClickListener(otherLoginListener);
        ivBack.setOnClickListener(backListener);
        btRegister.setOnClickListener(registerListener);
        tvForgetPwd.setOnClickListener(forgetListener);
        btLogin.setOnClickListener(loginListener);
        tvHelp.setOnClickListener(helpListener);

        // Runs after userEditText and pwdEditText are looked up, since it writes the saved
        // credentials into them.
        getAccountList();
        return view;
    }

    //其他方式登录
    private View.OnClickListener otherLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                back();
            }
        }
    };

    //后退
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                back();
            }
        }
    };

    //注册按钮
    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                if (getActivity() == null) {
                    return;
                }
                FragmentManager manager = getActivity().getSupportFragmentManager();
                // If a ZwPhoneRegisterFragment is already in the manager, that instance is tagged
                // and shown with false, and the cached field is not used at all.
                for (int i = 0; i < manager.getFragments().size(); i++) {
                    if (manager.getFragments().get(i).getClass().equals(ZwPhoneRegisterFragment.class)) {
                        ((ZwPhoneRegisterFragment) manager.getFragments().get(i)).setWhereGoto("accountLogin");
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(manager.getFragments().get(i), false);
                        return;
                    }
                }
                // Only on first creation is addFragment called and hideOthersFragment given true;
                // later clicks show the cached instance with false.
                if (phoneRegisterFragment == null) {
                    phoneRegisterFragment = new ZwPhoneRegisterFragment();
                    phoneRegisterFragment.setWhereGoto("accountLogin");
                    ((ZwSelectLoginActivity) getActivity()).addFragment(phoneRegisterFragment);
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(phoneRegisterFragment, true);
                } else {
                    phoneRegisterFragment.setWhereGoto("accountLogin");
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(phoneRegisterFragment, false);
                }
            }
        }
    };

    //忘记密码
    private View.OnClickListener forgetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                if (getActivity() == null) {
                    return;
                }
                FragmentManager manager = getActivity().getSupportFragmentManager();
                // Scans every fragment; finding any ZwAccountRegisterFragment sets isUserRegister,
                // which then stays true for later clicks.
                for (int i = 0; i < manager.getFragments().size(); i++) {
                    if (manager.getFragments().get(i).getClass().equals(ZwAccountRegisterFragment.class)) {
                        isUserRegister = true;
                    }
                }
                if (forgetPwdFragment == null) {
                    forgetPwdFragment = new ZwForgetPwdFragment();
                    // Example: with isUserRegisterBack false and an account register fragment
                    // present, the forget screen receives true; with isUserRegisterBack true it
                    // receives true whatever isUserRegister holds.
                    if (isUserRegisterBack()) {
                        forgetPwdFragment.setUserRegisterBack(isUserRegisterBack());
                    } else {
                        forgetPwdFragment.setUserRegisterBack(isUserRegister);
                    }
                    ((ZwSelectLoginActivity) getActivity()).addFragment(forgetPwdFragment);
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(forgetPwdFragment, true);
                } else {
                    if (isUserRegisterBack()) {
                        forgetPwdFragment.setUserRegisterBack(isUserRegisterBack());
                    } else {
                        forgetPwdFragment.setUserRegisterBack(isUserRegister);
                    }
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(forgetPwdFragment, false);
                }
            }
        }
    };

    //帮助中心
    private View.OnClickListener helpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showShort(getActivity(), "");
            }
        }
    };

    //登录
    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                // Both fields are trimmed, so surrounding spaces count neither toward the 6 to 20
                // character limits nor toward the name-equals-password check.
                mUserName = userEditText.getText().toString().trim();
                mPassword = pwdEditText.getText().toString().trim();
                // Checks run in order and only the first failing one is shown; a 5-character name
                // with an empty password reports the empty-field message, not the length one.
                if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mPassword)) {
                    ToastUtil.showShort(getActivity(), "账号/手机号或者密码不能为空");
                } else if (mUserName.length() < 6) {
                    ToastUtil.showShort(getActivity(), "账号或者绑定的手机号不能少于6位");
                } else if (mUserName.length() > 20) {
                    ToastUtil.showShort(getActivity(), "账号或者绑定的手机号不能大于20位");
                } else if (mPassword.length() < 6) {
                    ToastUtil.showShort(getActivity(), "密码不能少于6位");
                } else if (mPassword.length() > 20) {
                    ToastUtil.showShort(getActivity(), "密码不能大于20位");
                } else if (mUserName.equals(mPassword)) {
                    ToastUtil.showShort(getActivity(), "密码和用户名不能一致");
                } else {
                    // Reached only when both values are 6 to 20 characters and differ from each
                    // other.
                    loginSDK(mUserName, mPassword);
                }
            }
        }
    };

    private void loginSDK(final String username, final String password) {
        // The loading dialog is closed at the start of each callback branch, before any other
        // handling.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.login(username, password, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                ZwLoadingDialog.cancelDialogForLoading();
                // Only code 200 counts as success; any other code shows the server message as a
                // toast and reports it to ZwSDK with result code 5, the same code used for network
                // failures.
                if (userBean.getCode() == 200) {
                    ZwBaseInfo.gUser = userBean.getData();
                    // Uses the activity held by ZwConnectSDK rather than this fragment's own,
                    // which is finished on the next lines; the validated username and password are
                    // passed along.
                    ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), username, password, true);
                    // The fragment may no longer be attached when the response arrives, so the
                    // activity is checked before finishing it.
                    if (getActivity() != null){
                        getActivity().finish();
                    }
                } else {
                    ZwLoadingDialog.cancelDialogForLoading();
                    ToastUtil.showShort(getActivity(), userBean.getMsg());
                    ZwSDK.getInstance().onResult(5, userBean.getMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                ZwLoadingDialog.cancelDialogForLoading();
                // No toast is shown on failure; the error text goes only to ZwSDK.
                ZwSDK.getInstance().onResult(5, errorMsg);
            }
        });
    }

    private void back() {//账户登录返回
        if (getActivity() == null) {
            return;
        }
        // Looks for the ZwLoginChooseFragment in the manager's list and, whenever a visible
        // fragment is met during the scan, asks the activity to show the fragment at the index
        // recorded in chooseLoginIndex.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        for (int i = 0; i < manager.getFragments().size(); i++) {
            if (manager.getFragments().get(i).getClass().equals(ZwLoginChooseFragment.class)) {
                chooseLoginIndex = i;
            }
            if (manager.getFragments().get(i) != null && manager.getFragments().get(i).isVisible()) {
                ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(manager.getFragments().get(chooseLoginIndex), false);
            }
        }
    }

    private void getAccountList() {
        // Reads the saved logins; when some exist, ZwGetAccountUtil picks the last one and its
        // getU and getP values fill the user and password fields.
        mLoginInfoList = ZwLoginUtil.getLoginInfo(getActivity());
        if (mLoginInfoList != null) {
            LoginInfo loginInfo = ZwGetAccountUtil.getLastLoginInfo(getActivity(), mLoginInfoList);
            userEditText.setText(loginInfo.getU());
            pwdEditText.setText(loginInfo.getP());
        } else {
            mLoginInfoList = new ArrayList<>();
        }
    }

    /**
     * Read by the forget-password handler to decide which flag the forget-password screen
     * receives.
     */
    public boolean isUserRegisterBack() {
        return isUserRegisterBack;
    }

    public void setUserRegisterBack(boolean userRegisterBack) {
        isUserRegisterBack = userRegisterBack;
    }



}
