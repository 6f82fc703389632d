/*
 * Single-line username field whose left icon reflects focus and whose right delete icon appears
 * only when there is text. onTextChanged and onFocusChanged keep both icons in line with focus and
 * content. A tap on the right edge empties the text, and clear() resets the field to the unfocused
 * empty look.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenledor.mobile.utils.ZwUtils;

public class LoginUserEditText extends EditText {
    private Drawable ic_left_click;
    private Drawable ic_left_unclick;
    private Drawable ic_delete;

    public LoginUserEditText(Context context) {
        super(context);
        init(context,null);
    }

    public LoginUserEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public LoginUserEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * Each drawable is sized from the decode of the same resource just before it, because the
     * shared Options object is overwritten on every decode.
     */
    private void init(Context context,AttributeSet attrs){
        BitmapFactory.Options options = new BitmapFactory.Options();

        ic_left_click = getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_user_focus"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable","fenledor_user_focus"), options);
        ic_left_click.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_left_unclick = getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_user_login_icon"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable","fenledor_user_login_icon"), options);
        ic_left_unclick.setBounds(0, 0, options.outWidth, options.outHeight);

        ic_delete = getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_ed_delete"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable","fenledor_ed_delete"), options);
        ic_delete.setBounds(0, 0, options.outWidth, options.outHeight);

        // The field starts empty and unfocused, so no delete icon is shown.
        setCompoundDrawables(ic_left_unclick, null, null, null);
        setCompoundDrawablePadding(20);
        setTextColor(Color.WHITE);

        setSingleLine();
    }

    /**
     * setText triggers onTextChanged, which can set the focused icon. The setCompoundDrawables
     * call after it is what leaves the unfocused icon in place.
     */
    public void clear(){
        setText("");
        setCompoundDrawables(ic_left_unclick, null, null, null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Unfocused edits leave the icons as they are. While focused, an empty text shows only the
        // focused icon, and any text adds the delete icon.
        if (hasFocus()) {
            if (text.length() == 0) {
                setCompoundDrawables(ic_left_click, null, null, null);
            } else {
                setCompoundDrawables(ic_left_click, null, ic_delete, null);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // The left icon follows focus, while the delete icon depends only on whether the text is
        // empty.
        if (focused) {
            if (TextUtils.isEmpty(getText().toString())) {
                setCompoundDrawables(ic_left_click, null, null, null);
            } else {
                setCompoundDrawables(ic_left_click, null, ic_delete, null);
            }
        } else {
            if (TextUtils.isEmpty(getText().toString())) {
                setCompoundDrawables(ic_left_unclick, null, null, null);
            } else {
                setCompoundDrawables(ic_left_unclick, null, ic_delete, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = ic_delete;
            // Hit test on the strip inside the right padding that is as wide as ic_delete. For
            // example, width 600, paddingRight 20 and icon width 40 accept x from 540 to 580.
            if (drawable != null && event.getX() <= (getWidth() - getPaddingRight())
                    && event.getX() >= (getWidth() - getPaddingRight()-drawable.getBounds().width())) {
                // Clearing the text leaves the field focused, so the focused icon is set with no
                // delete icon.
                setText("");
                setCompoundDrawables(ic_left_click, null, null, null);
            }
        }

        return super.onTouchEvent(event);
    }
}
