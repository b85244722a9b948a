/*
 * Shows people as a grid of names, each coloured by delivery status. The colour is taken from the
 * `receivetime` and `reader` fields of a `MessageDataDetailActivity.PeopleMap`. Rows use the usual
 * holder pattern, and the list is held by reference with no update method.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tz.utilView.actView.stas.MessageDataDetailActivity;
import com.obrotia.huanling.R;

import java.util.List;

public class MessageDataDetailGridViewAdapter extends BaseAdapter{
	
	/**
	 * Held by reference; a caller that changes it must call `notifyDataSetChanged` itself.
	 */
	private List<MessageDataDetailActivity.PeopleMap> peopleList;
	private LayoutInflater mInflater;
	private Resources res;
	

	/**
	 * Resources and inflater are fetched once here, not on every bind.
	 */
	public MessageDataDetailGridViewAdapter(Context context,List<MessageDataDetailActivity.PeopleMap> peopleList){
		this.res = context.getResources();
		this.mInflater = LayoutInflater.from(context);
		this.peopleList = peopleList;
	}
	
  
    @Override  
    public int getCount() {  
        return peopleList.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return null;  
    }  
  
    @Override  
    public long getItemId(int position) { 
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null; 
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView =mInflater.inflate(R.layout.message_data_detail_gridview_item, null);
            holder.nameText = (TextView)convertView.findViewById(R.id.message_data_detail_gridview_item);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        // The checks run in order: no `receivetime` gives the not-received colour; received but no
        // `reader` gives the not-read colour; both set gives the read colour. `TextUtils.isEmpty`
        // treats null and "" alike.
        if(TextUtils.isEmpty(peopleList.get(position).receivetime)){
        	holder.nameText.setTextColor(res.getColor(R.color.nc_no_receive));
        }else if(TextUtils.isEmpty(peopleList.get(position).reader)){
        	holder.nameText.setTextColor(res.getColor(R.color.nc_no_read));
        }else{
        	holder.nameText.setTextColor(res.getColor(R.color.nc_read));
        }
        holder.nameText.setText(peopleList.get(position).nickname);
        return convertView;  
    }  
  
    class ViewHolder{
    	protected TextView nameText;
    }
}
