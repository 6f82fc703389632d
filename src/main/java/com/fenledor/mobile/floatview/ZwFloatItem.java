/*
 * Immutable data for one floating-menu row; ZwFloatMenuView reads the package-private fields
 * directly.
 */
package com.fenledor.mobile.floatview;

import android.graphics.Bitmap;

/**
 * 浮窗菜单项
 */
public class ZwFloatItem {
    final String title;
    final int titleColor;
    final int bgColor;
    final Bitmap icon;
    final String dotNum;

    public ZwFloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
    }
}
