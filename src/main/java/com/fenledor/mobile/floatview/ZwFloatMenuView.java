/*
 * A vertical list of rows built once from the items, each an icon beside a coloured title on the
 * item's background colour. A row tap reports its index and title to the listener. The list is not
 * read again after construction, so later changes to it do not show.
 */
package com.fenledor.mobile.floatview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 浮窗菜单：每个菜单项一行（图标 + 标题）
 */
public class ZwFloatMenuView extends LinearLayout {

    ZwFloatMenuView(Context context, List<ZwFloatItem> items, final OnMenuClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            // Copied into finals so each row's click listener keeps its own index and item.
            final int index = i;
            final ZwFloatItem item = items.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setBackgroundColor(item.bgColor);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(item.icon);
            TextView title = new TextView(context);
            title.setText(item.title);
            title.setTextColor(item.titleColor);
            row.addView(icon);
            row.addView(title);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(index, item.title);
                }
            });
            addView(row);
        }
    }

    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        /**
         * ZwFloatLogoMenu calls this when a logo tap closes the menu.
         */
        void dismiss();
    }
}
