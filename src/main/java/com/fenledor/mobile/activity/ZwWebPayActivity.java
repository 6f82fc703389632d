/*
 * Shows the current order's number and amount above a list of pay channels. Picking a channel, or
 * tapping the service button, hides the list and shows one WebView that is created in code and
 * added only then. The WebView sends weixin and alipay scheme links to the wallet apps and reloads
 * other links with a Referer header. It calls checkOrder when known return pages finish loading,
 * when page script calls the JavaScript bridge, or when a launched app returns. checkOrder asks
 * the server for the order state, finishes the activity and reports code 10 with the channel or 11
 * with a message to ZwSDK. The order is read from ZwControlCenter and must be set before this
 * activity starts.
 */
package com.fenledor.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.adapter.PayAdapter;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.PayImplApi;
import com.fenledor.mobile.net.bean.CheckOrderBean;
import com.fenledor.mobile.net.entity.ZwOrder;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @功能：内置网页支付界面
 */
public class ZwWebPayActivity extends Activity {

    private WebView mWebView;
    private ListView lvPay;
    private Button btCopy;
    private TextView tvOrderNum;
    private LinearLayout llSelectPay;
    private TextView tvMoney;

    private ImageView ivClose;
    private Button btService;
    private LinearLayout llAddWeb;

    private PayAdapter adapter;
    private ZwOrder mZwOrder;

    /**
     * Both flags are set once in onCreate from install checks, and shouldOverrideUrlLoading reads
     * them to choose between launching the wallet app and showing a toast.
     */
    private boolean isWinxin = false;
    private boolean isAliPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ZwBaseInfo.screenOrientation);
        this.setContentView(ZwUtils.addRInfo("layout", "fenledor_activity_web_pay"));
        lvPay = this.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_select_pay"));
        btCopy = this.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_copy_order"));
        tvOrderNum = this.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_order_num"));
        llSelectPay = this.findViewById(ZwUtils.addRInfo("id", "fenledor_ll_select_pay"));
        tvMoney = this.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_order_money"));
        ivClose = this.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_web_pay_close"));
        btService = this.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_pay_go_service"));
        llAddWeb = this.findViewById(ZwUtils.addRInfo("id", "fenledor_ll_add_web"));
        isWinxin = ZwUtils.isWxInstall(this);
        isAliPay = ZwUtils.checkAliPayInstalled(this);

        // The order must be non-null here, because onCreate uses it at once and every page URL and
        // checkOrder call reads its order id.
        mZwOrder = ZwControlCenter.getInstance().getOrder();
        adapter = new PayAdapter(this, mZwOrder.getPay_channel());
        adapter.setOnPayListener(new PayAdapter.OnPayListener() {
            @Override
            public void onPay(int position) {
                // Without this gate, a second tap would call addView on a WebView that already has
                // a parent, and Android rejects that with an exception.
                if (ZwUtils.isClickAllowed()) {
                    llSelectPay.setVisibility(View.GONE);
                    llAddWeb.setVisibility(View.VISIBLE);
                    // The WebView has no layout params until it is added, so getLayoutParams is
                    // only safe to use after addView, which then stretches it to fill llAddWeb.
                    llAddWeb.addView(mWebView);
                    mWebView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mWebView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // position indexes the same pay_channel list the adapter was built from, so
                    // the chosen channel's paytype, the order id, the game package and the partner
                    // id form the query string.
                    String url = "http://sdk.gamesdk.example/v1/pay/Wap?payment_type=" + mZwOrder.getPay_channel().get(position).getPaytype() + "&order_id=" + mZwOrder.getOrderid() + "&game_pkg=" + ZwBaseInfo.gGame_pkg + "&partner_id=" + ZwBaseInfo.gPartner_id;
                    mWebView.loadUrl(url);
                }
            }
        });
        tvOrderNum.setText(mZwOrder.getOrderid());
        tvMoney.setText(String.valueOf(ZwControlCenter.getInstance().getPayParams().getPrice()));
        lvPay.setAdapter(adapter);
        lvPay.addFooterView(new TextView(this));
        // mWebView is only read inside tap handlers, so creating it after the listeners are set
        // still gives it a value before any tap can run.
        initWebView();


        btCopy.setOnClickListener(copyListener);
        ivClose.setOnClickListener(closeListener);
        btService.setOnClickListener(goServiceListener);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The WebView is built with the application context rather than the activity and stays
        // detached until a tap adds it to llAddWeb.
        mWebView = new WebView(getApplicationContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Page script can call androidPayJS.handlerInfo(...) to start an order check, and that
        // call arrives on a WebView background thread, not the UI thread.
        mWebView.addJavascriptInterface(new PayJavaScriptInterface(), "androidPayJS");
        mWebView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("PAY拦截", "url: " + url);
                // This method returns true for every URL, so it handles all navigation itself
                // instead of letting the WebView load links directly.
                if (url.startsWith("weixin:")) {//微信协议
                    if (isWinxin) {
                        // Request code 123 is never read, because onActivityResult checks the
                        // order for any returning result.
                        startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)), 123);
                    } else {
                        ToastUtil.showShort(ZwWebPayActivity.this, "请安装微信后再尝试支付");
                    }
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {//支付宝协议
                    // startActivity throws when no app handles the scheme, and the catch turns
                    // that into the same install prompt.
                    try {
                        if (isAliPay) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } else {
                            ToastUtil.showShort(ZwWebPayActivity.this, "请安装支付宝后再尝试支付");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(ZwWebPayActivity.this, "请安装支付宝后再尝试支付");
                    }
                } else {
                    // Ordinary links are reloaded by hand so that each request carries a Referer
                    // header.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "http://paysite.example");// 加载网页
                    view.loadUrl(url, extraHeaders);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 拦截网址判断是否支付
                Log.d("TAG", "onPageFinished: " + url);
                // Either the alipay return page or any page on the pay site's app host counts as
                // the end of payment and starts a server check, while the loading dialog is closed
                // after every page.
                if (url.contains("PayReturn/alipayWap")) {
                    checkOrder();
                } else if (url.startsWith("http://app.paysite.example")) {
                    checkOrder();
                }
                ZwLoadingDialog.cancelDialogForLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page load shows the dialog, and onPageFinished closes it again.
                ZwLoadingDialog.showDialogForLoading(ZwWebPayActivity.this);
            }
        });
    }

    private View.OnClickListener goServiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StringBuffer stringBuffer = new StringBuffer();
            // The query is built from user_id, game_id, game_pkg and partner_id in ZwBaseInfo, so
            // gUser must already be set or this line throws NullPointerException.
            stringBuffer.append("user_id").append("=").append(ZwBaseInfo.gUser.getUser_id()).append("&").append("game_id").append("=").append(ZwBaseInfo.gGame_id).append("&").append("game_pkg").
                    append("=").append(ZwBaseInfo.gGame_pkg).append("&").append("partner_id").append("=").append(ZwBaseInfo.gPartner_id);
            llSelectPay.setVisibility(View.GONE);
            llAddWeb.setVisibility(View.VISIBLE);
            llAddWeb.addView(mWebView);
            mWebView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mWebView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            String url = "http://sdk.gamesdk.example/v1/game/gamekefu?" + stringBuffer;
            mWebView.loadUrl(url);
        }
    };

    private View.OnClickListener copyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
            // The order number shown on screen is copied, trimmed of surrounding spaces.
            ClipData mClipData = ClipData.newPlainText("Label", tvOrderNum.getText().toString().trim());
            cm.setPrimaryClip(mClipData);
            ToastUtil.showShort(ZwWebPayActivity.this, "复制成功");
        }
    };

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing does not finish the activity directly; the order is checked first, and the
            // result callback finishes the activity and notifies the SDK.
            checkOrder();
        }
    };

    /**
     * 查询订单
     */
    private void checkOrder() {
        PayImplApi.checkOrder(mZwOrder.getOrderid(), new ZwHttpCallback<CheckOrderBean>() {
            @Override
            public void onSuccess(CheckOrderBean data) {
                // Code 200 means paid: a toast, then finish, then result 10 with the channel. Any
                // other code reports result 11 with the server's message.
                if (data.getCode() == 200) {
                    ToastUtil.showShort(ZwWebPayActivity.this, "支付成功");
                    finish();
                    ZwSDK.getInstance().onResult(10, data.getData().getChannel());
                } else {
                    ToastUtil.showShort(ZwWebPayActivity.this, data.getMessage());
                    finish();
                    ZwSDK.getInstance().onResult(11, data.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                // A request failure is reported the same way as an unpaid order, with result 11
                // and the failure message.
                ToastUtil.showShort(ZwWebPayActivity.this, "支付失败" + msg);
                finish();
                ZwSDK.getInstance().onResult(11, msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for any request or result code, including a return from the weixin app,
        // because only the server confirms the outcome.
        checkOrder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before it is destroyed.
        llAddWeb.removeAllViews();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and does nothing, so the close icon is the only way out; other keys
        // return false without calling super and count as unhandled.
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }

    class PayJavaScriptInterface {
        @JavascriptInterface
        public void handlerInfo(String info) {
            Log.i("PayJavaScriptInterface:", " handlerInfo:" + info);
            // checkOrder is started here on the JavaScript bridge thread, not the UI thread.
            checkOrder();
        }
    }

}
