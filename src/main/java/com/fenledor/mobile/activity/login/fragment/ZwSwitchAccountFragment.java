/*
 * Shows the account-switch screen, where the user picks a saved account and logs in with it. On
 * creation it loads the stored login records, fills user and pwd from the most recent one and
 * wires up the title, back, other-login and login controls. Tapping the recent-account text opens
 * a drop-down list of the saved accounts, and picking an entry replaces the remembered
 * credentials. The login button sends those credentials to LoginImplAPI.login: a code of 200
 * stores the user data globally, starts the float view service and finishes the host activity,
 * while any other code or a network failure closes the loading dialog and reports result 5 to
 * ZwSDK. Back and other-login both lead to the login-choice fragment.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.activity.login.adapter.UserListAdapter;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginRecentText;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换账号fragment：此界面为选择其他账号登录显示界面
 */
public class ZwSwitchAccountFragment extends Fragment {

    /**
     * Created on the first navigation and reused after that, so later visits only change which
     * fragment is visible instead of adding a second copy.
     */
    private ZwLoginChooseFragment loginChooseFragment;
    private ListView mListView;
    private UserListAdapter mAdapter;
    /**
     * Built on the first showListener call; hideListener only dismisses it and never clears it.
     */
    private PopupWindow pop;
    private LoginRecentText loginRecentText;
    /**
     * Never null once onCreateView has run, because getAccountList swaps a null result for an
     * empty list; the adapter and the row-click handler index into this list.
     */
    private List<LoginInfo> mLoginInfoList;
    /**
     * These credentials are what the login button sends; they come from the last login record at
     * start, are replaced when a list entry is picked, and stay null if no records exist.
     */
    private String user;
    private String pwd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_login_switch"), container, false);
        // A clickable root consumes touches on empty areas, so they are handled here rather than
        // by views underneath.
        v.setClickable(true);
        TextView tvTitle = v.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView ivBack = v.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        loginRecentText = v.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_recent_login_account"));
        TextView tvOtherLogin = v.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_other_login"));
        Button btnLogin = v.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_login"));
        tvTitle.setText("选择账号");
        tvOtherLogin.setOnClickListener(otherLoginListener);
        ivBack.setOnClickListener(backListener);
        // Has to run after loginRecentText is found, because it writes the recent account name
        // into that view.
        getAccountList();
        loginRecentText.setShowOrHideListener(showOrHideListener);
        btnLogin.setOnClickListener(loginListener);
        return v;
    }

    private LoginRecentText.ShowOrHideListener showOrHideListener = new LoginRecentText.ShowOrHideListener() {
        @Override
        public void showListener() {
            if (getActivity() != null) {
                // The adapter, list view and popup are built together on the first show, and the
                // popup width is the anchor text's width at that moment; later shows reuse the
                // same popup.
                if (pop == null) {
                    if(mAdapter == null){
                        mAdapter = new UserListAdapter(getActivity(), mLoginInfoList);
                        mAdapter.setOnTvClickListener(new UserListAdapter.OnTvClickListener() {
                            @Override
                            public void onTvClick(int position) {
                                // The popup is dismissed first, then the picked record's name and
                                // password go into user and pwd for the next login click, and the
                                // text is reset to its not-shown state.
                                pop.dismiss();
                                user = mLoginInfoList.get(position).getU();
                                pwd = mLoginInfoList.get(position).getP();
                                loginRecentText.setText(mLoginInfoList.get(position).getU());
                                loginRecentText.setShow(false);
                            }
                        });
                        mListView = new ListView(getActivity());
                        pop = new PopupWindow(mListView, loginRecentText.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                        mListView.setAdapter(mAdapter);
                        pop.showAsDropDown(loginRecentText);
                    }
                } else {
                    pop.showAsDropDown(loginRecentText);
                }
            }
        }

        @Override
        public void hideListener() {
            if (pop != null)
                pop.dismiss();
        }
    };

    private View.OnClickListener otherLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZwUtils.isClickAllowed()) {
                goSelectLoginMethod(); //去选择登录方式
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZwUtils.isClickAllowed()) {
                goSelectLoginMethod(); //去选择登录方式
            }
        }
    };

    /**
     * The first call creates the choice fragment with isAuto set to true, adds it and passes true
     * to hideOthersFragment; later calls pass false and reuse that instance. The host activity
     * must be a ZwSelectLoginActivity, or the casts fail.
     */
    private void goSelectLoginMethod() {
        if (getActivity() != null) {
            if (loginChooseFragment == null) {
                loginChooseFragment = new ZwLoginChooseFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAuto", true);
                loginChooseFragment.setArguments(bundle);
                ((ZwSelectLoginActivity) getActivity()).addFragment(loginChooseFragment);
                ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, true);
            } else {
                ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, false);
            }
        }
    }

    /**
     * Takes the last record that ZwGetAccountUtil chooses from the stored list; when no records
     * are stored, user and pwd stay null and the list starts empty.
     */
    private void getAccountList() {
        mLoginInfoList = ZwLoginUtil.getLoginInfo(getActivity());
        if (mLoginInfoList != null) {
            LoginInfo loginInfo = ZwGetAccountUtil.getLastLoginInfo(getActivity(),mLoginInfoList);
            user = loginInfo.getU();
            pwd = loginInfo.getP();
            loginRecentText.setText(loginInfo.getU());
        } else {
            mLoginInfoList = new ArrayList<>();
        }
    }

    //登录按钮点击事件
    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZwUtils.isClickAllowed()) {
                // Sends whatever user and pwd hold when the tap happens, which is either the
                // initial record or the last picked entry.
                loginSDK(user, pwd);
            }
        }
    };

    private void loginSDK(final String u, final String p) {
        // The dialog is closed here only on the failure paths; on success the host activity is
        // finished instead.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.login(u, p, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                // Only code 200 counts as success; for any other code the server message is shown
                // as a toast and also passed on.
                if (userBean.getCode() == 200) {
                    ZwBaseInfo.gUser = userBean.getData();
                    // The float view starts on ZwConnectSDK's activity, not on this fragment's
                    // host, and gets the credentials that were used for this login.
                    ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), u, p, true);
                    // The callback can arrive after the fragment has been detached, so the
                    // activity is checked before it is finished.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {  //失败
                    ZwLoadingDialog.cancelDialogForLoading();
                    ToastUtil.showShort(getActivity(), userBean.getMsg());
                    ZwSDK.getInstance().onResult(5, userBean.getMsg());
                }
            }
            @Override
            public void onFailed(String message) {
                ZwLoadingDialog.cancelDialogForLoading();
                // Network failures use the same result code 5 as server-side rejections, but show
                // no toast.
                ZwSDK.getInstance().onResult(5, message);
            }
        });
    }
}
