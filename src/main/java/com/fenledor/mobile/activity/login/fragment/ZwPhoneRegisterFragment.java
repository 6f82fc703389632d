/*
 * Drives phone-number registration inside the login activity. The user asks for an SMS code for a
 * phone number, then submits the phone, code and password. On success the returned user becomes
 * the global session and the activity closes. onCreateView wires the click listeners. getCode and
 * register each show a loading dialog, and every callback path of both cancels it. The back and
 * account-register buttons switch fragments through ZwSelectLoginActivity, so the host must be
 * that class. whereGoto decides where back returns, and a 60-second countdown on the code button
 * lasts only as long as the view.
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
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginCodeEditText;
import com.fenledor.mobile.ui.LoginPhoneEditText;
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.utils.CodeCountDownUtils;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwPhoneRegisterFragment extends Fragment {

    private Button btGetCode;
    private LoginPhoneEditText phoneEditText;
    private LoginCodeEditText codeEditText;
    private LoginPwdEditText pwdEditText;
    private LinearLayout lvFocus;
    /**
     * Last trimmed inputs; each click overwrites them, and getCode sends mPhone, so the number
     * checked by the get-code click is the one sent.
     */
    private String mPhone, mPassword;
    private String whereGoto;
    /**
     * Created on the first account-register click and reused afterwards, so the activity adds it
     * only once.
     */
    private ZwAccountRegisterFragment accountRegisterFragment;
    /**
     * Positions in the support FragmentManager's fragment list, filled by the back scan;
     * loginIndex and chooseLoginIndex start at 0 and keep their values between clicks.
     */
    private int loginIndex, chooseLoginIndex, userRegisterIndex;
    private boolean isChange, isAuto;
    private boolean isOpenLogin, isUserRegisterBack;
    /**
     * Built on the first successful code request and released in onDestroyView.
     */
    protected CodeCountDownUtils mCodeCountDown;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and view ids come from ZwUtils.addRInfo, given a resource type and a name.
        View view = inflater.inflate(ZwUtils.addRInfo("layout","fenledor_fragment_register_phone"), container, false);
        // A clickable root consumes touch events, so taps on empty areas do not reach views
        // layered underneath.
        view.setClickable(true);
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id","fenledor_iv_back"));
        TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id","fenledor_tv_login_title"));
        Button btAccountRegister = view.findViewById(ZwUtils.addRInfo("id","fenledor_bt_account_register"));
        Button btResultRegister = view.findViewById(ZwUtils.addRInfo("id","fenledor_bt_result_register"));
        lvFocus = view.findViewById(ZwUtils.addRInfo("id","fenledor_lv_phone_register_focus"));
        phoneEditText = view.findViewById(ZwUtils.addRInfo("id","fenledor_et_register_phone"));
        codeEditText = view.findViewById(ZwUtils.addRInfo("id","fenledor_et_register_code"));
        pwdEditText = view.findViewById(ZwUtils.addRInfo("id","fenledor_et_register_pwd"));
        btGetCode = view.findViewById(ZwUtils.addRInfo("id","fenledor_bt_phone_register_code"));
        tvTitle.setText("手机注册");
        btAccountRegister.setOnClickListener(accountListener);
        ivBack.setOnClickListener(backListener);
        btGetCode.setOnClickListener(getCodeListener);
        btResultRegister.setOnClickListener(registerListener);
        return view;
    }

    private View.OnClickListener accountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each listener here does nothing unless ZwUtils.isClickAllowed returns true.
            if (ZwUtils.isClickAllowed()) {
                if (getActivity() == null)
                    return;
                // The first click adds the new fragment and shows it with true; later clicks only
                // re-show it with false. whereGoto is passed again each time, so the register
                // fragment always gets the current value.
                if (accountRegisterFragment == null) {
                    accountRegisterFragment = new ZwAccountRegisterFragment();
                    accountRegisterFragment.setWhereGoto(whereGoto);
                    ((ZwSelectLoginActivity) getActivity()).addFragment(accountRegisterFragment);
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(accountRegisterFragment, true);
                } else {
                    accountRegisterFragment.setWhereGoto(whereGoto);
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(accountRegisterFragment, false);
                }
                // The form is wiped after switching, so coming back here shows empty inputs.
                clearText();
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                if (getActivity() == null)
                    return;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Scans the list in order, recording the positions of known fragment types as it
                // goes. On reaching a visible fragment, it shows a target using the indices seen
                // so far or stored from earlier clicks. Example: with [ZwLoginChooseFragment,
                // ZwLoginAccountFragment, this fragment visible] and whereGoto "accountLogin", i=0
                // sets chooseLoginIndex 0, i=1 sets loginIndex 1, and at i=2 fragment 1 is shown.
                for (int i = 0; i < fm.getFragments().size(); i++) {
                    if (fm.getFragments().get(i).getClass().equals(ZwSwitchAccountFragment.class)) {
                        isAuto = true;
                    }
                    if (fm.getFragments().get(i).getClass().equals(ZwLoginAccountFragment.class)) {
                        loginIndex = i;
                    }
                    if (fm.getFragments().get(i).getClass().equals(ZwChangePwdFragment.class)) {
                        isChange = true;
                    }
                    if (fm.getFragments().get(i).getClass().equals(ZwLoginChooseFragment.class)) {
                        chooseLoginIndex = i;
                    }
                    // whereGoto must be non-null here since equals is called on it. "accountLogin"
                    // returns to account login; any other value returns to the fragment at
                    // chooseLoginIndex.
                    if (fm.getFragments().get(i) != null && fm.getFragments().get(i).isVisible()) {
                        // return to the account login page or to the login choice page
                        if (whereGoto.equals("accountLogin")) {
                            // A loginIndex of 0 may be the default or a real match at position 0.
                            // In that case the whole list is searched again and every
                            // ZwLoginAccountFragment found is shown.
                            if (loginIndex == 0) {
                                for (int j = 0; j < fm.getFragments().size(); j++) {
                                    if (fm.getFragments().get(j).getClass().equals(ZwLoginAccountFragment.class)) {
                                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(fm.getFragments().get(j), false);
                                    }
                                }
                            } else {
                                ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(fm.getFragments().get(loginIndex), false);
                            }
                        } else {
                            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(fm.getFragments().get(chooseLoginIndex), false);
                        }
                    }
                }
            }
        }
    };

    private View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                // An empty number or one rejected by ZwUtils.isMobile shows a toast, and no
                // request is sent.
                mPhone = phoneEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                    return;
                }
                if (!ZwUtils.isMobile(mPhone)) {
                    ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                    return;
                }
                getCode();
            }
        }
    };

    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                // Checks run in a fixed order, and the first failure shows its toast and stops.
                // The order is: empty phone, empty code, empty password, phone format, phone
                // longer than 11, password outside 6 to 20 characters, then ZwUtils.isPassword.
                // Example: a valid phone and code with password "abc12" fail at length 5 < 6.
                mPhone = phoneEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                mPassword = pwdEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(getActivity(), "验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mPassword)) {
                    ToastUtil.showShort(getActivity(), "密码不能为空");
                    return;
                }
                if (!ZwUtils.isMobile(mPhone)) {
                    ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                    return;
                }
                if (mPhone.length() > 11) {
                    ToastUtil.showShort(getActivity(), "手机号不能大于11位");
                    return;
                }
                if (mPassword.length() < 6) {
                    ToastUtil.showShort(getActivity(), "密码不能小于6位");
                    return;
                }
                if (mPassword.length() > 20) {
                    ToastUtil.showShort(getActivity(), "密码不能大于20位");
                    return;
                }
                if (!ZwUtils.isPassword(mPassword)) {
                    ToastUtil.showShort(getActivity(), "密码只能大小写字母和数字");
                    return;
                }
                register(mPhone, code, mPassword);
            }
        }
    };

    /**
     * Sends the fixed type "regphone", the same type getCode uses for the SMS request.
     */
    private void register(final String phone, String code,final String password) {
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.phoneRegister(phone, code, "regphone",password, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                ZwLoadingDialog.cancelDialogForLoading();
                // Only code 200 counts as success. The returned data replaces the global user, the
                // float view service starts with the entered phone and password, and the activity
                // finishes if the fragment is still attached.
                if (bean.getCode() == 200) {
                    ZwBaseInfo.gUser = bean.getData();
                    ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), phone, password, false);
                    if (getActivity() != null)
                        getActivity().finish();
                } else {
                    // A non-200 reply toasts the server message and reports it through
                    // ZwSDK.onResult twice, with codes 5 and 40.
                    ToastUtil.showShort(getActivity(), bean.getMsg());
                    ZwSDK.getInstance().onResult(5, bean.getMsg());
                    ZwSDK.getInstance().onResult(40, "register failed");

                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
               // A request failure reports only code 5 and shows no toast.
               ZwSDK.getInstance().onResult(5, msg);

            }
        });
    }

    private void getCode() {
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.getCode(mPhone, "regphone", new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ZwLoadingDialog.cancelDialogForLoading();
                // On 200, a countdown of 60 * 1000 ms ticking every 1000 ms (60 ticks) runs on the
                // code button; the server message is toasted on either branch.
                if (response.getCode() == 200) {
                    if (mCodeCountDown == null) {
                        // The countdown keeps the btGetCode it was built with, so it must not
                        // outlive this view.
                        mCodeCountDown = new CodeCountDownUtils(60 * 1000, 1000, btGetCode);
                    }
                    mCodeCountDown.start();
                    ToastUtil.showShort(getActivity(), response.getMessage());
                } else {
                    ToastUtil.showShort(getActivity(), response.getMessage());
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
     * Clears all three inputs and lets lvFocus take focus in touch mode.
     */
    private void clearText() {
        phoneEditText.clear();
        pwdEditText.setText("");
        codeEditText.clear();
        lvFocus.setFocusableInTouchMode(true);
    }

    /**
     * Read by the back listener and forwarded to the account register fragment on each switch.
     */
    public void setWhereGoto(String whereGoto) {
        this.whereGoto = whereGoto;
    }

    public String getWhereGoto() {
        return whereGoto;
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
        // The countdown's finish step runs directly before cancel, even mid-count. Nulling the
        // field lets a recreated view build a new countdown on its own button.
        if (mCodeCountDown != null) {
            mCodeCountDown.onFinish();
            mCodeCountDown.cancel();
            mCodeCountDown = null;
        }
    }
}
