/*
 * Builds the first login screen, which offers account login, quick registration, phone
 * registration, a recent-login shortcut and a link to the user agreement. onCreateView inflates
 * the layout by resource name, loads the saved login list and attaches one click listener per
 * entry. Each listener hands navigation to the hosting ZwSelectLoginActivity through addFragment
 * and hideOthersFragment, so the host must be that activity. Child screens are created on first
 * use, kept in fields and shown again on later clicks. Quick registration calls LoginImplAPI and
 * stores the returned user in ZwBaseInfo.gUser before switching to the username screen.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry screen of the login flow; it caches the child fragments it opens so that repeated clicks
 * reuse one instance instead of adding another.
 */
public class ZwLoginChooseFragment extends Fragment {

    /**
     * Saved logins read once in onCreateView; never null after getAccountList runs, so an empty
     * list means no saved account.
     */
    private List<LoginInfo> mLoginInfoList;
    /**
     * Created on the first permitted account-login click, then reused.
     */
    ZwLoginAccountFragment zwLoginAccountFragment;
    private ZwPhoneRegisterFragment phoneRegisterFragment;
    private ZwShowUsernameFragment showUsernameFragment;

    /**
     * Agreement checkbox; only the account-login path checks it.
     */
    private CheckBox cbRule;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_login"), container, false);
        // A clickable root consumes touches on empty areas, so they do not reach views of
        // fragments stacked beneath this one.
        view.setClickable(true);

        LinearLayout lvLogin = view.findViewById(ZwUtils.addRInfo("id", "zw_user_login"));
        LinearLayout lvQuick = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_quick_login"));
        LinearLayout lvRegister = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_user_register"));
        cbRule = view.findViewById(ZwUtils.addRInfo("id", "fenledor_cb_rule"));
        TextView tvRecent = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_recent_login"));
        TextView tvUserRule = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_user_rule"));

        Bundle bundle = getArguments();
        // With arguments present and "isAuto" false, the recent-login link keeps whatever
        // visibility the layout gives it; it is forced to GONE only when there are no arguments at
        // all.
        if( bundle != null){
            boolean isFirst = getArguments().getBoolean("isAuto");
            if(isFirst){
                tvRecent.setVisibility(View.VISIBLE);
            }
        }else{
            tvRecent.setVisibility(View.GONE);
        }

        // Runs before the listeners are attached, so quickListener always sees the list as it was
        // when the view was created.
        getAccountList();
        lvLogin.setOnClickListener(userLoginListener);
        tvRecent.setOnClickListener(recentLoginListener);
        lvQuick.setOnClickListener(quickListener);
        lvRegister.setOnClickListener(userRegisterListener);
        tvUserRule.setOnClickListener(userRuleListener);
        return view;
    }

    private View.OnClickListener userRegisterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!ZwUtils.isClickAllowed()){
                return;
            }
            if (getActivity() == null) {
                return;
            }

            FragmentManager manager = getActivity().getSupportFragmentManager();
            // An existing ZwPhoneRegisterFragment in the manager is reused even if this fragment
            // did not create it, and it is told to return to "chooseLogin" before being shown.
            for(int i = 0; i < manager.getFragments().size(); i++){
                if(manager.getFragments().get(i).getClass().equals(ZwPhoneRegisterFragment.class)){
                    ((ZwPhoneRegisterFragment)manager.getFragments().get(i)).setWhereGoto("chooseLogin");
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(manager.getFragments().get(i), false);
                    return;
                }
            }
            // Reached only when no register fragment is in the manager; the second argument to
            // hideOthersFragment is true on the first add and false on reuse, matching the other
            // listeners.
            if (phoneRegisterFragment == null) {
                phoneRegisterFragment = new ZwPhoneRegisterFragment();
                phoneRegisterFragment.setWhereGoto("chooseLogin");
                ((ZwSelectLoginActivity) getActivity()).addFragment(phoneRegisterFragment);
                ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(phoneRegisterFragment, true);
            } else {
                phoneRegisterFragment.setWhereGoto("chooseLogin");
                ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(phoneRegisterFragment, false);
            }
        }
    };

    private View.OnClickListener userRuleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the agreement page in ZwCommonWebActivity, with a URL that takes the subject
            // from the SDK's init data.
            if (ZwUtils.isClickAllowed()) {
                if(getActivity() == null){
                    return;
                }
                Intent intent = new Intent(getActivity(), ZwCommonWebActivity.class);
                intent.putExtra("url", "http://sdk.example/v1/game/agreement?subject="+ ZwSDK.getInstance().getInitData().getData().getSubject());
                getActivity().startActivity(intent);
            }
        }
    };

    private View.OnClickListener userLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!ZwUtils.isClickAllowed()){
                return;
            }
            if (getActivity() == null) {
                return;
            }
            // Without the box ticked, a toast asks the user to read and accept the game user
            // registration agreement, and no screen changes.
            if(cbRule.isChecked()){
                // First click adds the account-login fragment; later clicks only bring the cached
                // one forward.
                if (zwLoginAccountFragment == null) {
                    zwLoginAccountFragment = new ZwLoginAccountFragment();
                    ((ZwSelectLoginActivity) getActivity()).addFragment(zwLoginAccountFragment);
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(zwLoginAccountFragment, true);
                } else {
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(zwLoginAccountFragment, false);
                }
            }else{
                Toast.makeText(getContext(),"请先阅读并同意游戏用户注册协议",Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener recentLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!ZwUtils.isClickAllowed()){
                return;
            }
            if (getActivity() == null) {
                return;
            }
            // Show the fragment that was added before the currently visible one
            FragmentManager manager = getActivity().getSupportFragmentManager();
            for(int i = 0; i < manager.getFragments().size(); i++){
                // Null entries in the manager's list are skipped before isVisible is read.
                if(manager.getFragments().get(i) != null && manager.getFragments().get(i).isVisible()){
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(manager.getFragments().get(i-1), false);
                }
            }
        }
    };

    private View.OnClickListener quickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!ZwUtils.isClickAllowed()){
                return;
            }
            // With no saved account, registration starts at once; otherwise a dialog warns that
            // quick registration creates a new account, and only its confirm button calls quick().
            if (mLoginInfoList == null || mLoginInfoList.size() < 1) {
                quick();
            } else {
                new AlertDialog.Builder(getActivity()).setTitle("您已有账号，再次快速注册将会生成新的账号").setMessage("确定吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                quick();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        }
    };



    private void quick(){
        // The loading dialog is shown before the request and cancelled first in both callbacks, so
        // it closes on success, on a non-200 code and on failure.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.quickLogin(getActivity(), new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                ZwLoadingDialog.cancelDialogForLoading();
                // Only code 200 counts as success; the user is stored in ZwBaseInfo.gUser before
                // the activity check, so it is kept even if the fragment has already detached.
                if (userBean.getCode() == 200) {
                    ZwBaseInfo.gUser = userBean.getData();
                    if (getActivity() == null) {
                        return;
                    }
                    // Same lazy create-then-reuse pattern as the other screens, here for the
                    // screen that shows the new username.
                    if (showUsernameFragment == null) {
                        showUsernameFragment = new ZwShowUsernameFragment();
                        ((ZwSelectLoginActivity) getActivity()).addFragment(showUsernameFragment);
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(showUsernameFragment, true);
                    } else {
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(showUsernameFragment, false);
                    }
                } else {
                    // A non-200 reply shows the server message and reports it to the SDK twice,
                    // with result codes 5 and 40.
                    ToastUtil.showShort(getActivity(), userBean.getMsg());
                    ZwSDK.getInstance().onResult(5, userBean.getMsg());
                    ZwSDK.getInstance().onResult(40, userBean.getMsg());
                }
            }

            @Override
            public void onFailed(String error) {
                ZwLoadingDialog.cancelDialogForLoading();
                // A transport failure reports only result code 5 and shows no toast.
                ZwSDK.getInstance().onResult(5, error);
            }
        });
    }


    private void getAccountList() {
        // ZwLoginUtil may return null; that is turned into an empty list so the rest of the class
        // needs no separate null case.
        mLoginInfoList = ZwLoginUtil.getLoginInfo(getActivity());
        if (mLoginInfoList == null) {
            mLoginInfoList = new ArrayList<>();
        }
    }
}
