/*
 * Connects a game to its login, payment, exit and anti-addiction services, choosing per call
 * between two backends. initSDK stores the activity and records app info from manifest meta-data.
 * On Android Q and later it first collects and caches a device id, and only then does init send
 * the activation request. Server and SDK results all come back through sdkListener.onResult, which
 * posts them to the main thread and hands them to the game's ZwInitListener. Most public actions
 * branch on isFenledor(), and login also depends on the status value that switchLogin stores.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKListener;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.plugin.FenledorUser;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.base.ZwAppInfo;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.floatview.ZwFloatItem;
import com.fenledor.mobile.floatview.ZwFloatLogoMenu;
import com.fenledor.mobile.floatview.ZwFloatMenuView;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.InitAPI;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.bean.SwitchLoginBean;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.InitBean;
import com.fenledor.mobile.utils.AppIdsUpdater;
import com.fenledor.mobile.utils.MiitHelper;
import com.fenledor.mobile.utils.ZwUtils;
import com.fenledor.mobile.utils.Zwsp;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入口对接联运SDK
 */
public class ZwConnectSDK {

    /**
     * Lazily created singleton; getInstance has no locking, so the first call should come from one
     * thread, normally the main thread.
     */
    private static ZwConnectSDK mInstance;
    /**
     * Set only by initSDK and read back through getActivity; the other public methods use the
     * activity they are passed.
     */
    private Activity activity;
    /**
     * Receives every result that sdkListener forwards. It stays null until initSDK is given a
     * non-null listener, so initSDK with a listener must come before any result can arrive.
     */
    private ZwInitListener listener;
    /**
     * Built once by startFloatView; later calls skip the builder while it is non-null.
     */
    private ZwFloatLogoMenu mFloatMenu;
    /**
     * Status value from the switch-login response. Default 0; a value of 1 lets
     * sdkListener.onLoginResult accept login JSON even when isFenledor() is false.
     */
    private int status;//切量状态

    public static ZwConnectSDK getInstance() {
        if (mInstance == null){
            mInstance = new ZwConnectSDK();
        }
        return mInstance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * setAppInfo runs before the null check, so app-info setup and the device-id and activation
     * work start even when l is null. Only the listener and ZwSDK registration are skipped in that
     * case.
     */
    public void initSDK(Activity context, ZwInitListener l){
        Log.e("fenledor","研发 initSDK");
        Log.e("fenledor","activity ： " + context);
        activity = context;

        setAppInfo(activity);
        if(l == null){
            Log.d("fenledor", "ZwInitListener must be not null.");
            return;
        }

        listener = l;
        ZwSDK.getInstance().setSDKListener(sdkListener);
        //sdkInit接口需要放在有SDKListener后调用
        ZwSDK.getInstance().init(activity);
        ZwSDK.getInstance().onCreate();
    }

    /**
     * Titles are matched by index with the icon array in startFloatView, so both arrays must keep
     * the same length and order.
     */
    private String[] MENU_ITEMS = {"客服", "关闭"};
    private ArrayList<ZwFloatItem> itemList = new ArrayList<ZwFloatItem>();

    /**
     * Icons are found by drawable name through ZwUtils.addRInfo. Each item gets the id string
     * index + 1, so the first item is "1" and the second is "2". itemList is cleared first, so
     * repeated calls do not add duplicate entries.
     */
    private void startFloatView(final Activity activity) {
        int[] menuIcons ={ZwUtils.addRInfo("drawable","fenledor_menu_fb"), ZwUtils.addRInfo("drawable","fenledor_menu_close")};
        itemList.clear();
        for (int i=0; i<menuIcons.length; i++){
            itemList.add(new ZwFloatItem(MENU_ITEMS[i],
                    0x99000000, 0x99000000, BitmapFactory.decodeResource(activity.getResources(),
                    menuIcons[i]), String.valueOf(i+1)));
        }

        // The menu is built only the first time. Later calls refresh itemList but do not create or
        // show a second menu.
        if (mFloatMenu == null){
            mFloatMenu = new ZwFloatLogoMenu.Builder()
                    .withActivity(activity)
                    .logo(BitmapFactory.decodeResource(activity.getResources(),
                            ZwUtils.addRInfo("drawable","fenledor_red_envelope")))
                    .drawCicleMenuBg(true)
                    .backMenuColor(0x00E4E3E1)
                    .setBgDrawable(activity.getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_game_float_menu_bg")))
                    .setFloatItems(itemList)
                    .defaultLocation(0)
                    .drawRedPointNum(false)
                    .showWithListener(new ZwFloatMenuView.OnMenuClickListener() {
                        @Override
                        public void onItemClick(int itemId, String itemTitle) {
                        }

                        @Override
                        public void dismiss() {

                        }
                    });
        }
    }

    /**
     * Turns numeric SDK result codes into calls on the game's listener. Codes 4 and 5 are also
     * used directly by onAuthResult and onLoginResult.
     */
    private ZwSDKListener sdkListener = new ZwSDKListener() {

        @Override
        public void onResult(int code, String message) {
            ZwSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread. 1 and 2 report init, 10 and 11 report pay, 36
                    // reports exit, 8 reports logout and 5 reports login failure. Any other code
                    // is dropped here.
                    switch (code) {
                        //初始化成功
                        case 1:
                            listener.onInitResult(1, message);
                            break;
                        //初始化失败
                        case 2:
                            listener.onInitResult(2, message);
                            break;
                        //充值成功
                        case 10:
                            listener.onPayResult(10, message);
                            break;
                        //充值失败（取消充值）
                        case 11:
                            listener.onPayResult(11, message);
                            break;
                        //退出SDK
                        case 36:
                            //通知落地页退出
                            listener.onExitSDK(36, null);
                            break;
                        //切换账号
                        case 8:
                            //通知落地页显示登录 退出登录
                            listener.onLogout();
                            break;
                        case 5:

                            //通知落地页登录失败
                            listener.onLoginResult(5, null);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onLogout() {
        }

        // Unlike onResult, this calls the listener directly on whatever thread delivers the token.
        // A failed token gives code 5 with null, and a successful one gives code 4 with the token.
        @Override
        public void onAuthResult(ZwToken token) {
                Log.d("fenledor","suc: " + token.isSuc());
           if(!token.isSuc()) {
               listener.onLoginResult(5, null);
           } else {
               listener.onLoginResult(4, token);
           }
        }

        // Ignored unless isFenledor() is true or the stored switch status is 1. In that case the
        // game gets no callback from this method.
        @Override
        public void onLoginResult(String s) {
            if(isFenledor()||getStatus() == 1){
            ZwToken token = new ZwToken();
            try {
                // All four keys are required: uid must read as a long, and user_name, access_token
                // and sdk_token as strings. Any missing or mistyped key throws JSONException and
                // the game gets code 5. The token is stored in ZwSDK before the listener hears
                // code 4.
                JSONObject jsonObject = new JSONObject(s);
                token.setUserID(jsonObject.getLong("uid"));
                token.setUsername(jsonObject.getString("user_name"));
                token.setToken(jsonObject.getString("access_token"));
                token.setSdkToken(jsonObject.getString("sdk_token"));
                ZwSDK.getInstance().setZWToken(token);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onLoginResult(5, null);
                return;
            }
            //通知落地页登录成功了
            listener.onLoginResult(4, token);
            }
        }
    };

    /**
     * SDK登录
     */
    public void loginSDK(Activity activity) {
        // The activity is handed to ZwSDK before either login path starts.
        ZwSDK.getInstance().setContext(activity);
        // For non-Fenledor partners the server decides the login path through switchLogin.
        // Fenledor partners go straight to ZwLoginControl.
        if(!isFenledor()){
            switchLogin(activity);
        } else {
            ZwLoginControl.getInstance().sdkLogin(activity);
        }
    }

    /**
     * 退出登录
     * 切换账号
     */
    public void logout(Activity activity){
        // Runs on the main thread. Non-Fenledor partners log out through FenledorUser and others
        // through ZwControlCenter. The same split is used by queryAntiAddiction, submitExtraData
        // and exitSDK below.
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isFenledor()) {
                    FenledorUser.getInstance().logout();
                } else {
                    ZwControlCenter.getInstance().sdkLogout(activity);
                }
            }
        });
    }

    /**
     * 拉起防沉迷界面
     * */
    public void queryAntiAddiction(Activity activity){
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isFenledor()) {
                    FenledorUser.getInstance().queryAntiAddiction();
                } else {
                    ZwControlCenter.getInstance().queryAntiAddiction(activity);
                }
            }
        });
    }
    /**
     * 上传玩家身份信息
     * 提交数据到服务器
     * */
    public void submitExtraData(ZwUserExtraData data){
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isFenledor()) {
                    FenledorUser.getInstance().submitExtraData(data);
                } else {
                    ZwControlCenter.getInstance().submitExtraData(data);
                }
            }
        });
    }

    /**
     * 退出SDK
     * */
    public void exitSDK(Activity activity){
        Log.e("fenledor","研发 exit");
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isFenledor()) {
                    Log.e("fenledor","渠道 exit");
                    FenledorUser.getInstance().exit();
                } else {
                    ZwControlCenter.getInstance().sdkExit(activity);
                }
            }
        });
    }


    /**
     * 充值接口,接口参数说明
     * @param activity     上下文
     * @param params         ZwPayParams对象，充值所需参数
     */
    public void pay(Activity activity, ZwPayParams params){
        // Both branches pay through ZwControlCenter. Non-Fenledor partners use sdkAuthPay and
        // Fenledor partners use sdkPay.
        ZwSDK.getInstance().setContext(activity);
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isFenledor()) {
                    ZwControlCenter.getInstance().sdkAuthPay(activity, params);
                } else {
                    ZwControlCenter.getInstance().sdkPay(activity, params);
                }
            }
        });

    }

    // 拆红包入口
    public void openRed(Activity activity){
        // No partner check here; every partner uses ZwControlCenter.
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ZwControlCenter.getInstance().openRed(activity);
            }
        });
    }

    /**
     * 设置App信息
     * @param activity
     */
    private void setAppInfo(final Activity activity) {
        // An empty or missing zw_game_pkg meta-data value makes the package fall back to ZwSDK's
        // sub-channel.
        String pkg = ZwUtils.getStringFromMetaData(activity,"zw_game_pkg");
        ZwAppInfo appInfo = new ZwAppInfo();
        appInfo.setCtx(activity);
        appInfo.setGame_id(ZwSDKTools.getMetaData(activity, "zw_game_id"));
        if(TextUtils.isEmpty(pkg)){
            appInfo.setGame_pkg(ZwSDK.getInstance().getSubChannel());
        } else {
            appInfo.setGame_pkg(pkg);
        }
        appInfo.setPartner_id(ZwSDKTools.getMetaData(activity, "zw_partner_id"));
        appInfo.setAd_mark(ZwSDK.getInstance().getMarkID());
        ZwControlCenter.getInstance().initAppInfo(appInfo);
        // On Android Q and later, init waits for MiitHelper's asynchronous callback. Each of its
        // two callback methods ends by calling init. Older versions call init at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MiitHelper miitHelper = new MiitHelper(new AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid, String VAID, String AAID) {
                    Log.e("fenledor", "oaid: " + oaid);
                    Log.e("fenledor", "VAID: " + VAID);
                    Log.e("fenledor", "AAID: " + AAID);
                    // A cached value is written only when the OAID is non-empty and the cache read
                    // returns "_default_". Otherwise the existing value is only logged.
                    if (!TextUtils.isEmpty(oaid)) {
                        //如果未缓存  需要缓存
                        if(Zwsp.GetString(activity,"fenledor_device_id_cache","oaid").equals("_default_")){
                            //OAID 全0 时用 widevine id 生成 UUID
                            if(oaid.equals("00000000-0000-0000-0000-000000000000")){
                                Log.e("fenledor","要生成UUID");
                                // Fixed scheme UUID passed to MediaDrm. Only
                                // UnsupportedSchemeException is caught, and in that case nothing
                                // is cached for this run.
                                UUID widevine_uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
                                try {
                                    MediaDrm widevine = new MediaDrm(widevine_uuid);
                                    // The DRM object is released right after the property read,
                                    // before the bytes are used.
                                    byte[] widevine_id_byte = widevine.getPropertyByteArray(
                                            MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                                    widevine.release();
                                    // ByteBuffer is big-endian by default, so the first 16 bytes
                                    // become the two halves. For example, bytes 00..0F give
                                    // 0x0001020304050607 and 0x08090A0B0C0D0E0F, which is stored
                                    // as zw00010203-0405-0607-0809-0a0b0c0d0e0f.
                                    ByteBuffer widevine_id_byte_buffer = ByteBuffer.wrap(widevine_id_byte);
                                    long widevine_uuid_long1 = widevine_id_byte_buffer.getLong();
                                    long widevine_uuid_long2 = widevine_id_byte_buffer.getLong();
                                    UUID widevine_uuid_generate = new UUID(widevine_uuid_long1, widevine_uuid_long2);
                                    Log.e("fenledor", "uuid：" + widevine_uuid_generate.toString());
                                    String uuid = "zw"+widevine_uuid_generate.toString();
                                    //判断是否缓存UUID成功
                                    if(Zwsp.AddString(activity,"fenledor_device_id_cache","oaid",uuid)){
                                        Log.e("fenledor", "缓存生成的UUID 成功");
                                    } else {
                                        //缓存失败，上报
                                        InitAPI.crashCacheUUIDLog(activity, "uuid Cache failed：", new ZwHttpCallback<BaseResponse>() {
                                            @Override
                                            public void onSuccess(BaseResponse data) {
                                                Log.e("fenledor", "code" + data.getCode());
                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                Log.e("fenledor", "code" + msg);
                                            }
                                        });
                                    }
                                } catch (UnsupportedSchemeException e) {
                                    e.printStackTrace();
                                }
                            }
                            //缓存 oaid
                            else if(Zwsp.AddString(activity,"fenledor_device_id_cache","oaid",oaid)){
                                Log.e("fenledor","缓存OAID 成功");
                            } else {
                                //缓存失败，上报
                                InitAPI.crashCacheOAIDLog(activity, "oaid Cache failed：", new ZwHttpCallback<BaseResponse>() {
                                    @Override
                                    public void onSuccess(BaseResponse data) {
                                        Log.e("fenledor", "code" + data.getCode());
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        Log.e("fenledor", "code" + msg);
                                    }
                                });
                            }
                        } else {
                            //取出oaid
                            Log.e("fenledor","缓存oaid/uuid："+Zwsp.GetString(activity,"fenledor_device_id_cache","oaid"));
                        }
                    }
                    //oaid 为空，上报
                    else {
                        // TextUtils.isEmpty is true for both null and "", so the reported message
                        // ends in "null" or nothing.
                        InitAPI.crashNotGetOAIDLog(activity, "oaid can't get："+ oaid, new ZwHttpCallback<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse data) {
                                Log.e("fenledor", "code" + data.getCode());
                            }
                            @Override
                            public void onFailed(String msg) {
                                Log.e("fenledor", "code" + msg);
                            }
                        });
                    }
                    // Called after every OAID outcome, so activation does not depend on getting a
                    // device id.
                    init(activity);
                }

                @Override
                public void onFailed(int errorCode) {
                    // When the id lookup fails, the error code is reported and init still runs.
                    InitAPI.crashOAIDLog(activity, "oaid get failed："+ errorCode, new ZwHttpCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            Log.e("fenledor", "code" + data.getCode());
                        }

                        @Override
                        public void onFailed(String msg) {
                            Log.e("fenledor", "code" + msg);
                        }
                    });
                    init(activity);
                }
            });
            miitHelper.getDeviceIds(activity);
        } else {
            init(activity);
        }
    }

    /**
     * 判断 是自营OR联运
     */
    public boolean isFenledor(){
        // This writes back to the shared ZwBaseInfo.gPartner_id. An empty id becomes "162" and is
        // then treated as a Fenledor partner.
        if(TextUtils.isEmpty(ZwBaseInfo.gPartner_id)){
            ZwBaseInfo.gPartner_id = "162";
        }
        // Only the ids "168" and "162" count as Fenledor. Every other value takes the non-Fenledor
        // branches throughout this class.
        return ZwBaseInfo.gPartner_id.equals("168") || ZwBaseInfo.gPartner_id.equals("162");
    }

    /**
     * 判断新增user还是active
     * 初始化
     */
    private int install;
    /**
     * Resets install on each call. It becomes 1 when ZwControlCenter reports the app as not
     * active, and 0 otherwise, and initGame sends that flag.
     */
    public void init(final Activity activity){
        install = 0;
        if (!ZwControlCenter.getInstance().isActive(activity)){
            install = 1;
        }
        initGame(activity);
    }

    /**
     * 自营 SDK 初始化
     * @param activity
     */
    private void initGame(final Activity activity) {
        // Every outcome goes back through ZwSDK.onResult as code 1 or 2, which sdkListener then
        // passes to the listener's onInitResult.
        InitAPI.initSDK(activity, install, new ZwHttpCallback<InitBean>() {
            @Override
            public void onSuccess(InitBean data) {
                // Only a response code of 200 stores the init data and sets the fenledor_activate
                // preference to true. Any other code, or a transport failure, reports code 2.
                if(data.getCode() == 200){
                    ZwSDK.getInstance().setInitData(data);
                    ZwUtils.setSharePreferences(activity, "fenledor_activate", true);
                    ZwSDK.getInstance().onResult(1,"fenledor sdk init success");
                } else {
                    ZwSDK.getInstance().onResult(2,"fenledor sdk init fail");
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwSDK.getInstance().onResult(2,"fenledor sdk init fail");
            }
        });
    }

    public int getTargetSdkVersion(Context activity){
        return ZwUtils.getTargetSdkVersion(activity);
    }

    /**
     * The server's status is stored before branching, so a later onLoginResult can check it.
     * Status 2 uses FenledorUser.login, and any other value uses ZwLoginControl.
     */
    private void switchLogin(Activity activity) {
        LoginImplAPI.switchLogin(new ZwHttpCallback<SwitchLoginBean>() {
            @Override
            public void onSuccess(SwitchLoginBean data) {
                if (data.getCode() == 200) {
                    setStatus(data.getData().getStatus());
                    if(data.getData().getStatus() == 2){
                        FenledorUser.getInstance().login();
                    } else {
                        ZwLoginControl.getInstance().sdkLogin(activity);
                    }
                } else {
                    // A non-200 response or a failed request is reported as code 5, the same code
                    // sdkListener turns into onLoginResult(5, null).
                    ZwSDK.getInstance().onResult(5, data.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwSDK.getInstance().onResult(5, msg);
            }
        });
    }

    /**
     * Returns the status last stored by switchLogin, or 0 if no switch response has been handled
     * yet.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
