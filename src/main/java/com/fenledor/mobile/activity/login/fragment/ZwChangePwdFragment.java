/*
 * A change-password screen inside the login flow. The change button checks the account and the
 * three password fields in a fixed order and then calls LoginImplAPI.modifyPassword. A 200 reply
 * stores the account with its new password and moves to ZwLoginAccountFragment. The back button
 * moves to ZwForgetPwdFragment and clears the inputs. Both moves search the activity's fragment
 * list for the target class and pass the match to the host's hideOthersFragment.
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
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.ui.LoginUserEditText;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 修改密码
 */
public class ZwChangePwdFragment extends Fragment {

    private LoginUserEditText userEditText;
    private LoginPwdEditText oldPwdEditText;
    private LoginPwdEditText newPwdEditText;
    private LoginPwdEditText resultPwdEditText;
    private LinearLayout lvFocus;
    /**
     * Positions in the activity's fragment list, filled in by backLogin and back. Each stays 0
     * until a matching class is found.
     */
    private int loginIndex, forgetPwdindex;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentview = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_change_pwd"), container, false);

        contentview.setClickable(true);

        ImageView ivBack = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvChangePwdTitle = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        Button btChangPwd = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_change_pwd"));
        userEditText = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_et_changepwd_user"));
        oldPwdEditText = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_et_changepwd_old_pwd"));
        newPwdEditText = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_et_changepwd_new_pwd"));
        resultPwdEditText = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_et_changepwd_new_result_pwd"));
        lvFocus = contentview.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_change_focus"));

        tvChangePwdTitle.setText("修改密码");

        //返回按钮
        ivBack.setOnClickListener(backListener);

        //修改按钮
        btChangPwd.setOnClickListener(changeListener);

        return contentview;
    }

    //修改按钮
    private View.OnClickListener changeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZwUtils.isClickAllowed()) {
                final String user = userEditText.getText().toString().trim();
                final String oldPwd = oldPwdEditText.getText().toString().trim();
                final String newPwd = newPwdEditText.getText().toString().trim();
                String newRePwd = resultPwdEditText.getText().toString().trim();

                // Checks run in order and stop at the first failure. Example: user "abc", new
                // "y2", confirm "y3" fails at the mismatch check before the old-password rules are
                // reached.
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newRePwd)) {
                    ToastUtil.showShort(getActivity(), "账号或密码不能为空");
                    return;
                }

                if (!newRePwd.equals(newPwd)) {
                    ToastUtil.showShort(getActivity(), "确认新密码和密码不一致");
                    return;
                }

                if (oldPwd.equals(newPwd)) {
                    ToastUtil.showShort(getActivity(), "新密码不能和旧密码一致");
                    return;
                }

                // These account comparisons are exact string matches after trimming, so they are
                // case-sensitive.
                if (newPwd.equals(user)) {
                    ToastUtil.showShort(getActivity(), "新密码不能和账号一致");
                    return;
                }

                if (oldPwd.equals(user)) {
                    ToastUtil.showShort(getActivity(), "旧密码不能和账号一致");
                    return;
                }

                // The character rule is applied to old, new and confirm. Confirm already equals
                // new at this point, so in effect it checks the old and new passwords. The request
                // is sent only if every one of them passes.
                if (ZwUtils.isPassword(oldPwd) && ZwUtils.isPassword(newPwd) && ZwUtils.isPassword(newRePwd)) {
                    ModifyPassword(user, oldPwd, newPwd, newRePwd);
                } else {
                    ToastUtil.showShort(getActivity(), "密码只能大小写字母和数字");
                    return;
                }
            }
        }
    };

    //返回按钮
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZwUtils.isClickAllowed()) {
                back();
            }
        }
    };

    /**
     * Walks the fragment list and records where ZwForgetPwdFragment sits. For each visible
     * fragment it asks the host to show the fragment at that recorded position, then clears the
     * inputs.
     */
    private void back() {
        if (getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            for (int i = 0; i < manager.getFragments().size(); i++) {
                if (manager.getFragments().get(i).getClass().equals(ZwForgetPwdFragment.class)) {
                    forgetPwdindex = i;
                }
                if (manager.getFragments().get(i) != null && manager.getFragments().get(i).isVisible()) {
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(manager.getFragments().get(forgetPwdindex), false);
                    clearText();
                }
            }
        }
    }

    /**
     * The same walk as back, but it targets ZwLoginAccountFragment and leaves the fields as they
     * are.
     */
    private void backLogin() {
        if (getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            for (int i = 0; i < manager.getFragments().size(); i++) {
                if (manager.getFragments().get(i).getClass().equals(ZwLoginAccountFragment.class)) {
                    loginIndex = i;
                }
                if (manager.getFragments().get(i) != null && manager.getFragments().get(i).isVisible()) {
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(manager.getFragments().get(loginIndex), false);
                }
            }
        }
    }

    /**
     * Sends the new password twice, once as the new value and once as the confirmation, matching
     * the two fields the form collects.
     */
    private void ModifyPassword(final String name, final String oldPassword, final String newPassword, final String resultPassword) {
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.modifyPassword(name, oldPassword, newPassword, resultPassword, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (response.getCode() == 200){
                    // The stored credentials are updated before navigating, so the login screen
                    // can use the new password instead of the old one.
                    ZwGetAccountUtil.saveLoginInfo(getActivity(), name, newPassword);
                    ToastUtil.showShort(getActivity(), response.getMessage());
                    backLogin();
                }else{
                    ToastUtil.showShort(getActivity(), response.getMessage());
                }
            }

            // The dialog is dismissed on both paths, so a failed request does not leave the
            // spinner showing.
            @Override
            public void onFailed(String error) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(getActivity(), error);
            }
        });
    }

    /**
     * The user field is reset through its own clear method, and the password fields are set to
     * empty text.
     */
    private void clearText(){
        userEditText.clear();
        oldPwdEditText.setText("");
        newPwdEditText.setText("");
        resultPwdEditText.setText("");
        // Makes the container able to take focus in touch mode after the fields are emptied.
        lvFocus.setFocusableInTouchMode(true);
    }
}
