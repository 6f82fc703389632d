/*
 * Lets the user reset a forgotten password. The phone number is checked, a verification code is
 * requested for it, and then the phone, code and new password are sent to
 * LoginImplAPI.forgetPassword. The click handlers are wired in onCreateView, and each one acts
 * only when ZwUtils.isClickAllowed returns true. A successful code request starts a countdown tied
 * to the get-code button. A successful reset saves the phone and password through ZwGetAccountUtil
 * and goes back to the account-login fragment. All navigation casts the host to
 * ZwSelectLoginActivity, so the fragment must be hosted by that activity.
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

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.ui.LoginCodeEditText;
import com.fenledor.mobile.ui.LoginPhoneEditText;
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.utils.CodeCountDownUtils;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * Shown inside ZwSelectLoginActivity. Its fields hold the views found in onCreateView and the
 * state shared between the click listeners and the network callbacks.
 */
public class ZwForgetPwdFragment extends Fragment {
    private Button btGetCode;
    private LoginPhoneEditText phoneEditText;
    private LoginCodeEditText codeEditText;
    private LinearLayout lvFocus;
    private LoginPwdEditText pwdEditText;
    /**
     * Created on the first change-password click and reused afterwards, so it is added to the
     * activity only once.
     */
    private ZwChangePwdFragment changePwdFragment;
    /**
     * Both listeners write this before sending a request. getCode reads the field rather than
     * taking a parameter, so the field must be set before getCode is called.
     */
    private String mPhone;
    private String mPassword;
    /**
     * Position of the ZwLoginAccountFragment in the fragment manager's list, recorded by back()
     * and used there as the fragment to show.
     */
    private int loginIndex;
    private boolean isAuto;
    /**
     * Built on the first successful code request, reused by later requests and released in
     * onDestroyView.
     */
    private CodeCountDownUtils mCodeCountDown;
    /**
     * Only stored and returned by the accessors shown here.
     */
    private boolean isUserRegisterBack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_forget_pwd"), container, false);
        // Making the root clickable lets it consume touches, so they do not reach the views of
        // fragments layered beneath it.
        view.setClickable(true);
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        Button btChangePwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_change_pwd"));
        Button btForgetPwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_forget_pwd"));
        btGetCode = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_forget_code"));
        phoneEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_forget_phone"));
        codeEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_forget_code"));
        lvFocus = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_forget_focus"));
        pwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_forget_pwd"));
        tvTitle.setText("忘记密码");
        btChangePwd.setOnClickListener(changeListener);
        ivBack.setOnClickListener(backListener);
        btGetCode.setOnClickListener(getCodeListener);
        btForgetPwd.setOnClickListener(forgetListener);
        return view;
    }

    private View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                // The input is trimmed, so surrounding spaces neither pass the empty check nor get
                // sent to the server.
                mPhone = phoneEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                    return;
                } else {
                    // A request goes out only after the number is non-empty and passes isMobile;
                    // otherwise a toast is shown and nothing is sent.
                    if (!ZwUtils.isMobile(mPhone)) {
                        ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                    } else {
                        getCode();
                    }
                }
            }
        }
    };

    private View.OnClickListener forgetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                mPhone = phoneEditText.getText().toString().trim();
                String mCode = codeEditText.getText().toString().trim();
                mPassword = pwdEditText.getText().toString().trim();
                // Checks run in this order: phone, code and password must be non-empty, then the
                // phone format, then the password format. The first failure shows its toast and
                // stops. For example, an empty code together with a malformed phone reports only
                // the empty code.
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                    return;
                } else if (TextUtils.isEmpty(mCode)) {
                    ToastUtil.showShort(getActivity(), "验证码不能为空");
                    return;
                } else if (TextUtils.isEmpty(mPassword)) {
                    ToastUtil.showShort(getActivity(), "密码不能为空");
                    return;
                } else if (!ZwUtils.isMobile(mPhone)) {
                    ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                    return;

                } else if (!ZwUtils.isPassword(mPassword)) {
                    ToastUtil.showShort(getActivity(), "密码只能大小写字母和数字");
                    return;
                } else {
                    forgetPassword(mPhone, mCode, mPassword);
                }
            }
        }
    };

    private View.OnClickListener changeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                // getActivity returns null while the fragment is detached, and the casts below
                // would then fail.
                if (getActivity() == null) {
                    return;
                }
                // The first click creates and adds the fragment, then calls hideOthersFragment
                // with true. Later clicks reuse the same instance and pass false.
                if (changePwdFragment == null) {
                    changePwdFragment = new ZwChangePwdFragment();
                    ((ZwSelectLoginActivity) getActivity()).addFragment(changePwdFragment);
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(changePwdFragment, true);
                } else {

                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(changePwdFragment, false);
                }
                // The inputs are reset so that this fragment shows empty fields when it is
                // displayed again.
                clearText();
            }
        }
    };
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                back();
            }
        }
    };

    /**
     * 获取验证码
     */
    private void getCode() {
        // The loading dialog is cancelled in both onSuccess and onFailed, so it closes whatever
        // the outcome.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        // Requests a code for mPhone, passing the fixed type argument "findpwd".
        LoginImplAPI.getCode(mPhone, "findpwd", new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                ZwLoadingDialog.cancelDialogForLoading();
                // Only the server code 200 counts as success. Any other code shows the server
                // message without starting the countdown.
                if (data.getCode() == 200) {
                    if (mCodeCountDown == null) {
                        // The countdown runs for 60000 ms with 1000 ms ticks, which is 60
                        // one-second steps, and drives btGetCode.
                        mCodeCountDown = new CodeCountDownUtils(60000, 1000, btGetCode);
                    }
                    mCodeCountDown.start();
                    ToastUtil.showShort(getActivity(), data.getMessage());
                } else {
                    ToastUtil.showShort(getActivity(), data.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(getActivity(), msg);
            }
        });
    }

    /**
     * 返回
     */
    private void back() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Scans every fragment in the activity's manager. isAuto is set if a
        // ZwSwitchAccountFragment is present, and the index of the ZwLoginAccountFragment is
        // stored. For each visible fragment, the activity is asked to show the fragment at
        // loginIndex. Example: with the list [ZwLoginAccountFragment, this] and this fragment
        // visible, loginIndex is 0 and the login fragment is shown.
        for (int i = 0; i < fm.getFragments().size(); i++) {
            if (fm.getFragments().get(i).getClass().equals(ZwSwitchAccountFragment.class)) {
                isAuto = true;
            }
            if (fm.getFragments().get(i).getClass().equals(ZwLoginAccountFragment.class)) {
                loginIndex = i;
            }
            if (fm.getFragments().get(i) != null && fm.getFragments().get(i).isVisible()) {
                ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(fm.getFragments().get(loginIndex), false);
            }
        }
    }

    /**
     * 忘记密码
     */
    private void forgetPassword(final String mPhone, String mCode, final String mPassword) {
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.forgetPassword(mPhone, mCode, mPassword, new ZwHttpCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse data) {
                ZwLoadingDialog.cancelDialogForLoading();
                // On code 200, the phone and new password are stored through ZwGetAccountUtil
                // before navigating back. Any other code only shows the server message.
                if (data.getCode() == 200) {
                    ToastUtil.showShort(getActivity(), "修改成功");
                    // Uses the final parameters captured by this callback, not the fields, so the
                    // values saved are exactly the ones that were sent.
                    ZwGetAccountUtil.saveLoginInfo(getActivity(), mPhone, mPassword);
                    back();
                } else {
                    ToastUtil.showShort(getActivity(), data.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(getActivity(), msg);
            }
        });
    }

    private void clearText() {
        // The phone and code views use their own clear(), while the password view is set to an
        // empty string.
        phoneEditText.clear();
        pwdEditText.setText("");
        codeEditText.clear();
        // lvFocus is made focusable in touch mode so it can take focus away from the cleared
        // fields.
        lvFocus.setFocusableInTouchMode(true);
    }

    public boolean isUserRegisterBack() {
        return isUserRegisterBack;
    }

    public void setUserRegisterBack(boolean userRegisterBack) {
        isUserRegisterBack = userRegisterBack;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown was built around the btGetCode of this view, so it is finished, cancelled
        // and nulled here. A recreated view then builds a fresh countdown bound to its new button.
        if (null != mCodeCountDown) {
            mCodeCountDown.onFinish();
            mCodeCountDown.cancel();
            mCodeCountDown = null;
        }
    }
}
