/*
 * Defines hook methods for activity lifecycle, login and registration, order and payment, and
 * role-data events, each with an empty body, so calling any of them on this class has no effect. A
 * subclass overrides only the events it needs, and every hook it leaves alone stays a no-op.
 */
package com.fenledor.mobile.log;

import android.app.Activity;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwUserExtraData;

/**
 * 用于接入第三方统计的工具类，这里提供一个父类实现，子类可以继承
 * 该类只是提供所需要的钩子方法，无任何实质性的工作
 */
public class AppLogUtil {

    //----------------------------------------   Activity   --------------------------------------------------------
    public void onPause(Activity activity){

    }

    public void onResume(Activity activity){

    }

    public void init(Activity activity){

    }

    //----------------------------------------   SDK   --------------------------------------------------------------
    public void setLogin(String userID){

    }
    public void setRegister(String userID){

    }

    //----------------------------------------   Pay   --------------------------------------------------------------
    public void getOrder(ZwPayParams zwPayParams){

    }
    public void pay(){

    }

    //-------------------------------------   ExtraData  -------------------------------------------------------------
    public void submitExtraData(ZwUserExtraData zwUserExtraData){

    }

}
