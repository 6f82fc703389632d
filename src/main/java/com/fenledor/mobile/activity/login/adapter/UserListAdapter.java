/*
 * A list adapter that shows one TextView per saved account, labelled with its account name. Taps
 * are reported by position to an optional listener.
 */
package com.fenledor.mobile.activity.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenledor.mobile.entity.LoginInfo;

import java.util.List;

/**
 * 已保存账号列表
 */
public class UserListAdapter extends BaseAdapter {

    private final Context context;
    private final List<LoginInfo> list;
    /**
     * May stay null; taps are then ignored.
     */
    private OnTvClickListener onTvClickListener;

    public UserListAdapter(Context context, List<LoginInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnTvClickListener(OnTvClickListener listener) {
        this.onTvClickListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView; otherwise a new one is built.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setText(list.get(position).getU());
        // A new click listener is set on every bind, so a recycled view reports its current
        // position, not the one it was first built for.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTvClickListener != null) {
                    onTvClickListener.onTvClick(position);
                }
            }
        });
        return tv;
    }

    public interface OnTvClickListener {
        void onTvClick(int position);
    }
}
