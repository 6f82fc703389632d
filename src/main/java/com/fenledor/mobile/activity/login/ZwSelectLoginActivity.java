/*
 * Hosts one login-related fragment in main_container_content, chosen by the "loginType" intent
 * extra. "command" or a missing extra gives the choose screen, while "auto", "bind" and "card"
 * give their own fragments, and any other value adds nothing. hideOthersFragment adds or shows one
 * fragment with slide animations and hides every other fragment in the list. addFragment lets
 * callers register more fragments so that later switches hide them too. Back presses are
 * swallowed.
 */
package com.fenledor.mobile.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.fenledor.mobile.activity.login.fragment.ZwAutoLoginFragment;
import com.fenledor.mobile.activity.login.fragment.ZwBindCardFragment;
import com.fenledor.mobile.activity.login.fragment.ZwBindPhoneFragment;
import com.fenledor.mobile.activity.login.fragment.ZwLoginChooseFragment;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

public class ZwSelectLoginActivity extends FragmentActivity{

    private FragmentManager fragmentManager;
    private FragmentTransaction transition;
    /**
     * Every fragment in this list except the one being shown is hidden by hideOthersFragment; only
     * onCreate and addFragment append to it.
     */
    private List<Fragment> fragments;

    //fragment标记
    private ZwLoginChooseFragment chooseFragment;
    private ZwBindCardFragment bindCardFragment;
    private ZwBindPhoneFragment bindPhoneFragment;
    private ZwAutoLoginFragment autoLoginFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ZwBaseInfo.screenOrientation);
        setContentView(ZwUtils.addRInfo("layout", "fenledor_activity_select_login"));
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        String loginType = getIntent().getStringExtra("loginType");
        // An unrecognized loginType leaves the container empty.
        if(loginType!=null) {
            if (loginType.equals("command")) {
                chooseFragment = new ZwLoginChooseFragment();
                fragments.add(chooseFragment);
                hideOthersFragment(chooseFragment, true);
            } else if (loginType.equals("auto")) {
                autoLoginFragment = new ZwAutoLoginFragment();
                fragments.add(autoLoginFragment);
                hideOthersFragment(autoLoginFragment, true);
            } else if (loginType.equals("bind")) {
                bindPhoneFragment = new ZwBindPhoneFragment();
                fragments.add(bindPhoneFragment);
                hideOthersFragment(bindPhoneFragment, true);
            } else if (loginType.equals("card")) {
                bindCardFragment = new ZwBindCardFragment();
                fragments.add(bindCardFragment);
                hideOthersFragment(bindCardFragment, true);
            }
        }else {
            chooseFragment = new ZwLoginChooseFragment();
            fragments.add(chooseFragment);
            hideOthersFragment(chooseFragment, true);
        }


    }



    /**
     * 隐藏其他fragment
     *
     * @param showFragment 待显示fragment
     * @param isAdd        是否是添加
     */
    public void hideOthersFragment(Fragment showFragment, boolean isAdd) {
        // Each call opens a new transaction, and committing it after the activity's state has been
        // saved throws IllegalStateException.
        transition = fragmentManager.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit; the pop ones apply only to
        // back-stack pops, and this transaction is never added to the back stack.
        transition.setCustomAnimations(ZwUtils.addRInfo("anim", "fenledor_slide_right_in"),
                ZwUtils.addRInfo("anim", "fenledor_slide_left_out"),
                ZwUtils.addRInfo("anim", "fenledor_slide_left_in"),
                ZwUtils.addRInfo("anim", "fenledor_slide_right_out"));
        // Pass isAdd true only for a fragment not yet in the container, because adding the same
        // fragment twice throws.
        if (isAdd) {
            transition.add(ZwUtils.addRInfo("id", "main_container_content"), showFragment);
        }
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                // Fragment.equals is identity equality, so only the exact instance passed in is
                // shown.
                if (showFragment.equals(fragments.get(i))) {
                    transition.show(fragments.get(i));
                } else {
                    transition.hide(fragments.get(i));
                }
            }
        }

        transition.commit();
    }


    /**
     * The fragment is only recorded here; calling this before hideOthersFragment(fragment, true)
     * makes sure later switches hide it.
     */
    public void addFragment(Fragment fragment) {
        if (fragments != null) {
            fragments.add(fragment);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first key-down of back returns true, so back never closes the activity; repeated
        // key-down events fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog a fragment left open so that it does not outlive the activity.
        ZwLoadingDialog.cancelDialogForLoading();
        super.onDestroy();
    }
}
