/*
 * Shows a list of ListPay entries as rows, each with the payment name and an icon chosen from the
 * entry's ico value, and reports row taps by position through an optional OnPayListener. Rows are
 * recycled through a ViewHolder stored as the view tag, so each getView call rebinds the text, the
 * icon and the click handler.
 */
package com.fenledor.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenledor.mobile.net.entity.ListPay;
import com.fenledor.mobile.utils.ImageLoader;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.List;

public class PayAdapter extends BaseAdapter {

    private List<ListPay> listPays;
    private LayoutInflater mInflater;
    private ImageLoader loader;

    /**
     * This listener is optional, and taps are ignored while it is null. It is read at tap time, so
     * it can be set after the adapter is attached.
     */
    private OnPayListener onPayListener;

    public PayAdapter(Context context, List<ListPay> listPays) {
        this.listPays = listPays;
        loader = new ImageLoader(context);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listPays.size();
    }

    public Object getItem(int position) {
        return listPays.get(position);
    }

    public long getItemId(int position) {
        // The row's position also serves as its id.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up only for new rows; a recycled row gets its holder back
        // from the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(ZwUtils.addRInfo("layout", "fenledor_listview_pay"), null);
            holder = new ViewHolder();
            holder.llMain = convertView.findViewById(ZwUtils.addRInfo("id", "fenledor_ll_pay_item_main"));
            holder.image = convertView.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_pay"));
            holder.textView = convertView.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_pay_name"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(listPays.get(position).getPay_name());
        // The value "wechatpay" maps to one bundled drawable, "alipay" to another, and anything
        // else clears the image so a recycled row keeps no old icon. getIco must not be null,
        // since equals is called on it.
        if(listPays.get(position).getIco().equals("wechatpay"))
            holder.image.setImageResource(ZwUtils.addRInfo("drawable", "fenledor_wx"));
        else if(listPays.get(position).getIco().equals("alipay"))
            holder.image.setImageResource(ZwUtils.addRInfo("drawable", "fenledor_zfb"));
        else
            holder.image.setImageDrawable(null);
        // Each bind sets a new listener that captures this row's position, replacing the one a
        // recycled view held for an earlier position.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPayListener != null) {
                    onPayListener.onPay(position);
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        LinearLayout llMain;
        TextView textView;
        ImageView image;
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public interface OnPayListener {
        void onPay(int position);
    }

}
