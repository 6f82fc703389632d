/*
 * Stores the Context it is given and offers no other behavior.
 */
package com.fenledor.mobile.utils;

import android.content.Context;

public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
}
