/*
 * Lists the phone numbers held in DeliveryApplication's shared phoneNumbers list, which is both
 * this adapter's data and what its delete action edits. Each row shows one number with a delete
 * icon. The icon is hidden for the number saved under the "phonenumber" preference. Confirming the
 * delete dialog removes that entry from the shared list and redraws. getItem returns null, so
 * callers work with positions.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.application.DeliveryApplication;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ToastUtils;

public class PhoneListAdapter extends BaseAdapter {

    Context context;
    public PhoneListAdapter(Context context) {
		this.context = context;
	}
    @Override
    public int getCount() {
    	
        return DeliveryApplication.getInstance().phoneNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; the row's number is only reachable by position through the shared list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {

    	final  PhoneListViewHolder  holder;
    	String phone = DeliveryApplication.getInstance().phoneNumbers.get(index);
        if (null == convertView) {
        	
        	convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_jdsjh_item, null);
        	holder = new PhoneListViewHolder(this);
        	holder.titleView = (TextView) convertView.findViewById(R.id.psf_tv);
        	holder.deleteIcon = (ImageView) convertView
				.findViewById(R.id.icon_delete); 
        	convertView.setTag(holder);
        } else {
        	holder = (PhoneListViewHolder) convertView.getTag();
        }

        // Read on every bind, so changing the saved default number takes effect the next time rows
        // are redrawn.
        String defaultPhone = (String) PreferenceUtils.getPreference(context, "phonenumber", "");
        
        if(!TextUtils.isEmpty(defaultPhone) && defaultPhone.equals(phone)){
            holder.deleteIcon.setVisibility(View.GONE);
        }else{
        	holder.deleteIcon.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(phone);
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens a confirmation dialog; the removal runs only when its positive callback
				// fires.
				ToastUtils.showConfirmDialog(context, "", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// index is the position captured when this row was bound. After
						// notifyDataSetChanged the visible rows are rebound, so each icon again
						// carries its current position.
						DeliveryApplication.getInstance().phoneNumbers.remove(index);
				     	PhoneListAdapter.this.notifyDataSetChanged();
					}
				}, "", "");
			}
		});
        return convertView;
    }
}
