/*
 * Password input field that swaps its left and right compound icons according to focus and to
 * whether the text is masked. init loads four drawables and starts the field masked, with the
 * unfocused left icon. onFocusChanged and onTextChanged choose the left icon from focus and the
 * right eye icon from the current input type. onTouchEvent switches the input type when a finger
 * lifts over the right icon. The input type is the only state these methods share: an exact match
 * with text class plus password variation means masked, and any other value means shown.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenledor.mobile.utils.ZwUtils;

public class LoginPwdEditText extends EditText {
    private Drawable ic_left_click;
    private Drawable ic_left_unclick;
    private Drawable ic_pwd_eyesclose;
    private Drawable ic_pwd_eyesopen;

    public LoginPwdEditText(Context context) {
        super(context);
        init(context,null);
    }

    public LoginPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public LoginPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * setCompoundDrawables needs drawables that already have bounds, so each icon is sized to the
     * pixel width and height BitmapFactory reports for the same resource. The single Options
     * object is reused, and each decodeResource overwrites outWidth and outHeight, so every
     * setBounds must come right after its own decode.
     */
    private void init(Context context,AttributeSet attrs){
        BitmapFactory.Options options = new BitmapFactory.Options();

        ic_left_click = getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_password_focus"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable","fenledor_password_focus"), options);
        ic_left_click.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_left_unclick = getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_password_default"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable","fenledor_password_default"), options);
        ic_left_unclick.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_pwd_eyesclose = getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_login_eyesclosed"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable","fenledor_login_eyesclosed"), options);
        ic_pwd_eyesclose.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_pwd_eyesopen = getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_login_eyesopen"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable","fenledor_login_eyesopen"), options);
        ic_pwd_eyesopen.setBounds(0, 0, options.outWidth, options.outHeight);

        // Initial state is the unfocused left icon with the closed eye, which matches the masked
        // input type set below.
        setCompoundDrawables(ic_left_unclick, null, ic_pwd_eyesclose, null);
        setCompoundDrawablePadding(20);
        setTextColor(Color.WHITE);

        // This exact flag combination is the value the three overrides compare against to decide
        // whether the text is masked.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Icons change here only while the field has focus; when it is unfocused, the icons stay
        // as onFocusChanged left them.
        if (hasFocus()) {
            if (getInputType()==(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                setCompoundDrawables(ic_left_click, null, ic_pwd_eyesclose, null);
            }else {
                setCompoundDrawables(ic_left_click, null, ic_pwd_eyesopen, null);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Focus picks the left icon and the input type picks the eye, so the eye keeps showing the
        // masked or shown state through focus changes.
        if (focused) {
            if (getInputType()==(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                setCompoundDrawables(ic_left_click, null, ic_pwd_eyesclose, null);
            }else {
                setCompoundDrawables(ic_left_click, null, ic_pwd_eyesopen, null);
            }
        } else {
            if (getInputType()==(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                setCompoundDrawables(ic_left_unclick, null, ic_pwd_eyesclose, null);
            }else {
                setCompoundDrawables(ic_left_unclick, null, ic_pwd_eyesopen, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = ic_pwd_eyesclose;
            // The hit zone is the strip just inside the right padding that is as wide as the
            // closed-eye icon. For example, width 600, paddingRight 20 and icon width 48 accept x
            // from 532 to 580.
            if (drawable != null && event.getX() <= (getWidth() - getPaddingRight())
                    && event.getX() >= (getWidth() - getPaddingRight()-drawable.getBounds().width())) {
                // Toggling writes the opposite input type and the matching eye. The left icon is
                // set to the focused one because the tap lands inside the field.
                if (getInputType()==(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    setCompoundDrawables(ic_left_click, null, ic_pwd_eyesopen, null);
                }else {
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    setCompoundDrawables(ic_left_click, null, ic_pwd_eyesclose, null);
                }

            }
        }

        // Every event still reaches EditText, so a tap on the icon is also handled as a normal
        // tap.
        return super.onTouchEvent(event);
    }
}
