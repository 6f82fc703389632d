/*
 * Adds a floating logo and a hidden menu straight onto an activity's decor view, both centred
 * vertically on the left or right edge. Builder collects the activity, logo, menu background,
 * items and side. showWithListener then builds and attaches both views at once. Tapping the logo
 * toggles the menu, and closing it calls the listener's dismiss. destroyFloat removes both views;
 * until it runs they stay on the window.
 */
package com.fenledor.mobile.floatview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮窗：贴边的logo，点击展开/收起菜单
 */
public class ZwFloatLogoMenu {

    private final FrameLayout decorView;
    private final ImageView logoView;
    private final ZwFloatMenuView menuView;
    private final ZwFloatMenuView.OnMenuClickListener listener;

    private ZwFloatLogoMenu(Builder builder, ZwFloatMenuView.OnMenuClickListener listener) {
        this.listener = listener;
        Activity activity = builder.activity;
        // Cast to FrameLayout so both views can be added with gravity layout parameters.
        decorView = (FrameLayout) activity.getWindow().getDecorView();
        // location 0 means the left edge; any other value means the right.
        int gravity = (builder.location == 0 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;

        logoView = new ImageView(activity);
        logoView.setImageBitmap(builder.logo);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrCloseMenu();
            }
        });

        menuView = new ZwFloatMenuView(activity, builder.items, listener);
        if (builder.bgDrawable != null) {
            menuView.setBackground(builder.bgDrawable);
        } else {
            menuView.setBackgroundColor(builder.backMenuColor);
        }
        // Starts hidden, so only the logo shows until the first tap.
        menuView.setVisibility(View.GONE);

        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        // The menu is pushed inward by the logo's width so it opens beside the logo. For example,
        // a 48 px logo on the right gives a 48 px right margin; a null logo gives no margin.
        int logoWidth = builder.logo != null ? builder.logo.getWidth() : 0;
        if (builder.location == 0) {
            menuParams.leftMargin = logoWidth;
        } else {
            menuParams.rightMargin = logoWidth;
        }
        // The menu is added before the logo, so the logo is drawn on top wherever they overlap.
        decorView.addView(menuView, menuParams);
        decorView.addView(logoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public void openOrCloseMenu() {
        if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
            // dismiss fires only when a toggle closes the menu, not when it opens.
            listener.dismiss();
        } else {
            menuView.setVisibility(View.VISIBLE);
        }
    }

    public void destroyFloat() {
        decorView.removeView(menuView);
        decorView.removeView(logoView);
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private int backMenuColor;
        private Drawable bgDrawable;
        /**
         * Defaults to an empty list, so the menu has no rows when setFloatItems is never called.
         */
        private List<ZwFloatItem> items = new ArrayList<>();
        /**
         * 0 for left, anything else for right; 0 is the default.
         */
        private int location;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder drawCicleMenuBg(boolean draw) {
            return this;
        }

        public Builder backMenuColor(int color) {
            this.backMenuColor = color;
            return this;
        }

        public Builder setBgDrawable(Drawable drawable) {
            this.bgDrawable = drawable;
            return this;
        }

        public Builder setFloatItems(List<ZwFloatItem> items) {
            this.items = items;
            return this;
        }

        public Builder defaultLocation(int location) {
            this.location = location;
            return this;
        }

        public Builder drawRedPointNum(boolean draw) {
            return this;
        }

        /**
         * withActivity must be called first, because construction reads the activity's window at
         * once.
         */
        public ZwFloatLogoMenu showWithListener(ZwFloatMenuView.OnMenuClickListener listener) {
            return new ZwFloatLogoMenu(this, listener);
        }
    }
}
