/*
 * Binds a list of Bank items to list rows that show each bank's name and logo, with a selection
 * icon on the row at selectedPosition. getView reuses recycled rows: a new row is inflated with a
 * BankHolder stored in its tag, and a recycled row gets its holder back from that tag. Only the
 * bound data then changes. The logo is loaded through the BitmapUtils passed in by the caller. A
 * new selected position shows only when the list redraws its rows.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.Bank;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BankAdapter extends BaseAdapter {
    private Context context;

    private BitmapUtils bitmapUtils;

    private DisplayImageOptions imageOptions;

    private List<Bank> banks;

    // 当前选中项的位置
    private int selectedPosition = -1;

    // 设置selectedPosition
    public void setSelectedPosition(int position) {
        // Any position outside the list's range, such as the starting -1, hides the icon on every
        // row.
        selectedPosition = position;
    }

    public BankAdapter(Context context, BitmapUtils bitmapUtils, List<Bank> banks) {
        this.context = context;
        this.banks = banks;
        this.bitmapUtils = bitmapUtils;

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankHolder holder;

        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_bank_listview_item, null);
            holder = new BankHolder();
            holder.selectIconView = (ImageView) convertView.findViewById(R.id.isSelectImage);
            holder.logoView = (ImageView) convertView.findViewById(R.id.image);
            holder.nameView = (TextView) convertView.findViewById(R.id.bankName);
            convertView.setTag(holder);
        } else {
            holder = (BankHolder)convertView.getTag();
        }

        // Both branches set the visibility because a recycled row still carries the icon state of
        // the row it last showed.
        if(selectedPosition == position) {
            holder.selectIconView.setVisibility(View.VISIBLE);
        } else {
            holder.selectIconView.setVisibility(View.GONE);
        }

        if (holder != null) {
            holder.nameView.setText(banks.get(position).getBankName());
            bitmapUtils.display(holder.logoView, banks.get(position).getBankLogo());
        }

        return convertView;
    }
}
