/*
 * A phone-binding screen that the signed-in user reaches during login, whose layout and view ids
 * are looked up by name through ZwUtils.addRInfo. The get-code button checks the phone number and
 * requests a code tagged "bindphone". A 200 reply starts a 60-second countdown on that button. The
 * bind button checks the phone and the code, then sends both with the global user's id. The close
 * button and a successful bind both go through isBindCard, which either shows ZwBindCardFragment
 * through the host ZwSelectLoginActivity or finishes the activity. The fragment reads
 * ZwBaseInfo.gUser throughout and assumes its host is ZwSelectLoginActivity.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.ui.LoginCodeEditText;
import com.fenledor.mobile.ui.LoginPhoneEditText;
import com.fenledor.mobile.utils.CodeCountDownUtils;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 绑定手机
 */
public class ZwBindPhoneFragment extends Fragment {

    /**
     * Read by both getCode and the bind listener, so the two flows check the same phone text.
     */
    private LoginPhoneEditText phoneEditText;
    /**
     * Kept as a field because the countdown created in getCode is bound to this button.
     */
    private Button btGetCode;
    private LoginCodeEditText codeEditText;
    /**
     * Created on the first 200 reply and reused after that; onDestroyView releases it.
     */
    private CodeCountDownUtils mCodeCountDown;
    /**
     * Created the first time routing reaches ID-card binding; later calls only re-show it, so this
     * fragment adds it to the activity at most once.
     */
    private ZwBindCardFragment bindCardFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentview = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_bind_phone"), container, false);

        // A clickable root consumes touch events, so taps on empty areas do not reach views
        // stacked beneath this fragment.
        contentview.setClickable(true);

        ImageView ivBack = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvBindPhoneTitle = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView ivClose = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_close"));
        Button btBindPhone = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_bind_phone"));
        phoneEditText = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_phone"));
        btGetCode = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_bind_phone_gcode"));
        codeEditText = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_phone_code"));

        //获取验证码
        btGetCode.setOnClickListener(getCodeListener);

        // A force_bind value of 1 or 2 removes the close button, so the user can leave only by
        // binding. Any other value keeps the close button.
        if (ZwBaseInfo.gUser.getForce_bind() == 1 || ZwBaseInfo.gUser.getForce_bind() == 2) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
        //绑定按钮
        btBindPhone.setOnClickListener(bindListener);

        //隐藏返回按钮
        ivBack.setVisibility(View.GONE);

        //关闭
        ivClose.setOnClickListener(closeListener);

        tvBindPhoneTitle.setText("手机绑定");

        return contentview;
    }

    //关闭
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The handler runs only when ZwUtils.isClickAllowed returns true, and every listener
            // in this fragment uses the same check.
            if (ZwUtils.isClickAllowed()) {
                isBindCard();
            }
        }
    };

    /**
     * Decides where to go once this screen is done. With no user, or with open_bind not equal to
     * 1, or with the ID card already checked, it finishes the activity. It shows the ID-card
     * fragment only when open_bind is 1 and is_idcard_check is 0. Example: open_bind 1 and
     * is_idcard_check 1 finish the activity.
     */
    private void isBindCard() {
        if (ZwBaseInfo.gUser == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        if (ZwBaseInfo.gUser.getOpen_bind() == 1) {//绑定身份证
            if (ZwBaseInfo.gUser.getIs_idcard_check() == 0) {//未绑定身份证
                if (getActivity() != null) {
                    // The first visit adds the fragment and then calls hideOthersFragment with
                    // true. Later visits only call hideOthersFragment with false, because the
                    // fragment is already added.
                    if (bindCardFragment == null) {
                        bindCardFragment = new ZwBindCardFragment();
                        ((ZwSelectLoginActivity) getActivity()).addFragment(bindCardFragment);
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(bindCardFragment, true);
                    } else {
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(bindCardFragment, false);
                    }
                }
            } else {//已绑定身份证
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    //获取验证码
    private View.OnClickListener getCodeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                getCode();
            }
        }
    };

    private void getCode() {
        String phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(getActivity(), "手机号码不能为空");
            return;
        }
        // Runs only after the emptiness check, so an empty field shows the "cannot be empty" toast
        // instead of the format one.
        if (!ZwUtils.isMobile(phone)) {
            ToastUtil.showShort(getActivity(), "请输入正确的手机号");
            return;
        }

        LoginImplAPI.getCode(phone, "bindphone", new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ZwLoadingDialog.cancelDialogForLoading();

                // Only code 200 starts the countdown. Any other code just shows the server's
                // message, and the button stays usable.
                if (response.getCode() == 200){

                    if (mCodeCountDown == null) {
                        // 60000 ms in total, ticking every 1000 ms, which gives 60 one-second
                        // ticks shown on btGetCode.
                        mCodeCountDown = new CodeCountDownUtils(60000, 1000, btGetCode);
                    }
                    mCodeCountDown.start();
                    ToastUtil.showShort(getActivity(), response.getMessage());
                } else {
                    ToastUtil.showShort(getActivity(), response.getMessage());
                }
            }

            @Override
            public void onFailed(String error) {
                ToastUtil.showShort(getActivity(), error);
            }
        });


    }

    //绑定按钮
    private View.OnClickListener bindListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (ZwUtils.isClickAllowed()) {
                String phone = phoneEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                    return;
                }
                // Same phone checks, in the same order, as getCode. The code itself is only
                // checked for being non-empty before it is sent.
                if (!ZwUtils.isMobile(phone)) {
                    ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(getActivity(), "验证码不能为空");
                    return;
                }

                bindPhone(phone, code);
            }
        }
    };

    private void bindPhone(String phone, String code) {
        // Both callbacks below dismiss this dialog, so it closes on success, on a non-200 reply
        // and on failure.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        // Binds to the account in ZwBaseInfo.gUser, so gUser must be set by the time the button is
        // pressed.
        LoginImplAPI.bindingPhone(ZwBaseInfo.gUser.getUser_id(), phone, code, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (response.getCode() == 200) {
                    ToastUtil.showShort(getActivity(), "绑定手机成功");
                    // A successful bind takes the same route as the close button.
                    isBindCard();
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


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls onFinish explicitly and then cancel. Setting the field to null makes a recreated
        // view build a new countdown bound to its own new btGetCode.
        if (mCodeCountDown != null) {
            mCodeCountDown.onFinish();
            mCodeCountDown.cancel();
            mCodeCountDown = null;
        }

    }
}
