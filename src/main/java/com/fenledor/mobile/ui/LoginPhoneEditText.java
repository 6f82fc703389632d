/*
 * Single-line input field with white text and a phone icon on the left. The left icon shows a
 * focused or default image, and a delete icon appears on the right whenever text is present. A tap
 * in that right-hand region clears the text. init looks up the three drawables by name with
 * ZwUtils.addRInfo and sizes each from its decoded bitmap, because setCompoundDrawables relies on
 * preset bounds. The text, focus and touch overrides, and clear, keep the icons matched to the
 * field's state.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenledor.mobile.utils.ZwUtils;

public class LoginPhoneEditText extends EditText {
    /**
     * Focused and default left icons, and the right-hand clear icon. Their bounds are set once in
     * init.
     */
    private Drawable ic_left_click;
    private Drawable ic_left_unclick;
    private Drawable ic_delete;

    public LoginPhoneEditText(Context context) {
        super(context);
        init(context, null);
    }

    public LoginPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoginPhoneEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // One Options instance serves all three decodes. Each setBounds uses the size written by
        // the decode immediately before it.
        BitmapFactory.Options options = new BitmapFactory.Options();
        ic_left_click = getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_phone_focus"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_phone_focus"), options);
        // A 44x44 bitmap, for example, gives bounds (0, 0, 44, 44).
        ic_left_click.setBounds(0, 0, options.outWidth, options.outHeight);
        ic_left_unclick = getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_phone_defult"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_phone_defult"), options);
        ic_left_unclick.setBounds(0, 0, options.outWidth, options.outHeight);
        ic_delete = getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_ed_delete"));
        BitmapFactory.decodeResource(getResources(), ZwUtils.addRInfo("drawable", "fenledor_ed_delete"), options);
        ic_delete.setBounds(0, 0, options.outWidth, options.outHeight);
        setCompoundDrawables(ic_left_unclick, null, null, null);
        // Gap in pixels between the left icon and the text.
        setCompoundDrawablePadding(20);
        setTextColor(Color.WHITE);
        setSingleLine();
    }

    /**
     * setText("") triggers onTextChanged, which would show the focused icon while the field has
     * focus. The next call overrides it, so clear always ends with the default icon and no delete
     * icon.
     */
    public void clear() {
        setText("");
        setCompoundDrawables(ic_left_unclick, null, null, null);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if (hasFocus()) {
            if (s.length() == 0) {
                setCompoundDrawables(ic_left_click, null, null, null);
            } else {
                setCompoundDrawables(ic_left_click, null, ic_delete, null);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Log.e("PhoneEdit", "focused" + focused);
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
            if (drawable != null && event.getX() <= (getWidth() - getPaddingRight())
                    && event.getX() >= (getWidth() - getPaddingRight() - drawable.getBounds().width())) {
                setText("");
                // Icons are reset here, because onTextChanged ignores changes while the field
                // lacks focus.
                setCompoundDrawables(ic_left_click, null, null, null);
            }
        }
        return super.onTouchEvent(event);
    }
}
