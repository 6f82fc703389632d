/*
 * Collects a real name and an ID card number, checks them locally and submits them with the
 * current user's id through LoginImplAPI.bindingCard. Whether the close icon appears depends on
 * gUser's force_bind value, so ZwBaseInfo.gUser must be set before the view is created. On code
 * 200 a success toast is shown and the host activity finishes. Any other answer, or a failed
 * request, only toasts a message and leaves the form open for another try.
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

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.ui.LoginCardEditText;
import com.fenledor.mobile.ui.LoginCardNameEditText;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 实名认证
 */
public class ZwBindCardFragment extends Fragment {

    private LoginCardNameEditText nameEditText;
    private LoginCardEditText cardEditText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_bind_card"), container, false);
        view.setClickable(true);
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView ivClose = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_close"));
        nameEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_card_name"));
        cardEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_card_number"));
        Button btBindCard = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_bind_card"));

        tvTitle.setText("实名认证");
        // The back icon is never shown on this screen, which leaves close as the only on-screen
        // way out.
        ivBack.setVisibility(View.GONE);
        // With force_bind 1 or 3 the close icon is hidden too, so the form offers no on-screen
        // exit except a successful submit; any other value, such as 0 or 2, shows it.
        if (ZwBaseInfo.gUser.getForce_bind() == 1 || ZwBaseInfo.gUser.getForce_bind() == 3) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
        ivClose.setOnClickListener(closeListener);
        btBindCard.setOnClickListener(bindListener);
        return view;
    }

    //关闭
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed() && getActivity() != null) {
                getActivity().finish();
            }
        }
    };

    //提交认证
    private View.OnClickListener bindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                String name = nameEditText.getText().toString().trim();
                String card = cardEditText.getText().toString().trim();
                // The name is only checked for being empty after trimming; its characters are not
                // validated.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort(getActivity(), "真实姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(card)) {
                    ToastUtil.showShort(getActivity(), "身份证号不能为空");
                    return;
                }
                // Requires exactly 18 characters: 17 digits, then a final digit or an X in either
                // case. So "12345678901234567X" passes, while a 15-digit number or one ending in Y
                // fails. No checksum is computed.
                if (!card.matches("\\d{17}[0-9Xx]")) {
                    ToastUtil.showShort(getActivity(), "请输入正确的身份证号");
                    return;
                }
                bindCard(name, card);
            }
        }
    };

    private void bindCard(String name, String card) {
        ZwLoadingDialog.showDialogForLoading(getActivity());
        // Sends the user id from the global gUser, not anything typed on this form.
        LoginImplAPI.bindingCard(ZwBaseInfo.gUser.getUser_id(), name, card, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (response.getCode() == 200) {
                    ToastUtil.showShort(getActivity(), "实名认证成功");
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // The server's message is shown as it is, and the form stays open.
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
}
