/*
 * Read-only field with a left icon and a right show/hide toggle that reports each toggle through
 * ShowOrHideListener. isShow holds the toggle state and chooses the right icon. A tap on that icon
 * flips the state and calls the listener. setShow sets the state and icon from outside without
 * calling the listener.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenledor.mobile.utils.ZwUtils;

public class LoginRecentText extends EditText {
    private Drawable ic_left_unclick;
    private Drawable ic_show;
    private Drawable ic_hide;
    private boolean isShow;
    private ShowOrHideListener showOrHideListener;

    public LoginRecentText(Context context) {
        super(context);
        init();
    }

    public LoginRecentText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginRecentText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each icon is sized from the Options values filled by the decode just before it, because the
     * Options object is shared across all three decodes.
     */
    private void init(){
        BitmapFactory.Options options = new BitmapFactory.Options();

        ic_left_unclick = getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_phone_defult"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable","fenledor_phone_defult"), options);
        ic_left_unclick.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_show = getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_recent_login_show"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable","fenledor_recent_login_show"), options);
        ic_show.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_hide = getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_recent_login_hide"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable","fenledor_recent_login_hide"), options);
        ic_hide.setBounds(0, 0, options.outWidth, options.outHeight);

        // Initial state is the hide icon, which matches isShow starting as false.
        setCompoundDrawables(ic_left_unclick, null, ic_hide, null);
        setCompoundDrawablePadding(20);
        setTextColor(Color.WHITE);
        // Disabling the field stops text editing. The view system still calls onTouchEvent on a
        // disabled view, so the right-icon toggle keeps working.
        setEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.e("fenledor","ACTION_UP："+"");
            Drawable drawable = ic_hide;
            // Hit test on the strip just inside the right padding that is as wide as ic_hide. For
            // example, width 500, paddingRight 10 and icon width 40 accept x from 450 to 490.
            if (drawable != null && event.getX() <= (getWidth() - getPaddingRight())
                    && event.getX() >= (getWidth() - getPaddingRight()-drawable.getBounds().width())) {
                Log.e("fenledor","loginRecent："+"");
                // setShowOrHideListener must have been called before the icon can be tapped,
                // because the listener is called here directly.
                if (!isShow){
                    showOrHideListener.showListener();
                    setCompoundDrawables(ic_left_unclick, null, ic_show, null);
                    isShow = true;
                }else {
                    showOrHideListener.hideListener();
                    setCompoundDrawables(ic_left_unclick, null, ic_hide, null);
                    isShow = false;
                }

            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Use this to match the icon to a state changed elsewhere. Unlike a tap, it does not call the
     * listener.
     */
    public void setShow(boolean show) {
        isShow = show;
        if (show){
            setCompoundDrawables(ic_left_unclick, null, ic_show, null);
        }else {
            setCompoundDrawables(ic_left_unclick, null, ic_hide, null);
        }
    }

    public void setShowOrHideListener(ShowOrHideListener showOrHideListener) {
        this.showOrHideListener = showOrHideListener;
    }

    public interface ShowOrHideListener{
        void showListener();
        void hideListener();
    }
}
