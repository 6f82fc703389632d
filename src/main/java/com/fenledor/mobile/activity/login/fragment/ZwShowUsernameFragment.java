/*
 * Shows the account name and password generated for the global user ZwBaseInfo.gUser, which must
 * be set before the view is built. One second after creation it reads the SDK init data. When
 * save_msg_state is 1, it shows the jietu message and takes a screenshot once after the next
 * layout pass; otherwise it shows that message only if it is non-empty. The enter button closes
 * the login activity and the bind button opens a phone-binding fragment. Both start the float view
 * service with the generated credentials.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.utils.ScreenshotUtils;
import com.fenledor.mobile.utils.ZwUtils;

import java.io.IOException;

public class ZwShowUsernameFragment extends Fragment {

    /**
     * Kept as fields because the delayed runnable and the layout listener use them after
     * onCreateView returns.
     */
    private TextView tvUser, tvPwd, tvMsg;
    private ZwBindPhoneFragment bindPhoneFragment;
    private boolean isOpenBind;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_generate_account"), container, false);
        view.setClickable(true);
        TextView tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        final ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        tvUser = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_generate_user"));
        tvPwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_generate_pwd"));
        tvMsg = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_generate_msg"));
        Button btEnter = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_enter"));
        Button btBindPhone = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_bind_phone"));
        tvPwd.setText("密码：" + ZwBaseInfo.gUser.getPassword());
        tvTitle.setText("账号密码已生成");
        // The back arrow is hidden, leaving enter and bind as the only ways forward.
        ivBack.setVisibility(View.GONE);
        tvUser.setText("账号：" + ZwBaseInfo.gUser.getUsername());
        // The no-argument Handler posts to the looper of the thread running onCreateView, so the
        // runnable runs there after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ZwSDK.getInstance().getInitData().getData().getSave_msg_state() == 1) {
                    tvMsg.setText(ZwSDK.getInstance().getInitData().getData().getJietu_msg());
                    // save a screenshot of the generated account once the layout is done
                    tvUser.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                ScreenshotUtils.copytocustompicturelib((Activity) ZwBaseInfo.gContext);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            tvUser.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(ZwSDK.getInstance().getInitData().getData().getJietu_msg()))
                        tvMsg.setText(ZwSDK.getInstance().getInitData().getData().getJietu_msg());
                }

            }
        }, 1000);
        btEnter.setOnClickListener(goPlayListener);
        btBindPhone.setOnClickListener(bindPhoneListener);
        return view;
    }

    private View.OnClickListener goPlayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                if (getActivity() != null)
                    getActivity().finish();
                // The activity is finished first; the service then starts with ZwConnectSDK's
                // activity, not this fragment's.
                ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), ZwBaseInfo.gUser.getUsername(), ZwBaseInfo.gUser.getPassword(), false);
            }
        }
    };

    private View.OnClickListener bindPhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isClickAllowed()) {
                if (getActivity() != null) {
                    // A new ZwBindPhoneFragment is created and added on every click, and the float
                    // view service starts whether or not the fragment was attached.
                    bindPhoneFragment = new ZwBindPhoneFragment();
                    ((ZwSelectLoginActivity) getActivity()).addFragment(bindPhoneFragment);
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(bindPhoneFragment, true);
                }
                ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), ZwBaseInfo.gUser.getUsername(), ZwBaseInfo.gUser.getPassword(), false);
            }
        }
    };
}
