/*
 * Presents a full-screen list of strings and reports which row the user tapped. The constructor
 * stores the context, listener and list, inflates the layout and builds the views before attaching
 * them as content. MyAdapter draws each string from dataList by its index. A tap on an item first
 * closes the window and then calls IChooseListener.choose with that index, which the caller can
 * use to look up the entry in its own list.
 */
package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.huanling.R;

import java.util.ArrayList;

public class ChooseWindow extends PopupWindow{

    private ArrayList<String> dataList;
    private View conentView;
    private Context context;
    private ListView listView;
    private MyAdapter adapter;
    
    /**
     * The listener is supplied here, before any tap can happen; dataList is kept by reference, and
     * the adapter reads it whenever rows are built.
     */
    public ChooseWindow(Context context , ArrayList<String> dataList , IChooseListener listener){
    	super(context);
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.context = context;
    	this.listener = listener;
    	this.dataList = dataList;
        conentView = inflater.inflate(R.layout.pop_choose, null);
        
        initView(conentView);
        
        this.setContentView(conentView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Both dimensions fill the parent, so the window covers the screen; the
        // pop_choose_exit_view view and touches outside close it.
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }
    

    private void initView(View v){
    	listView = (ListView) v.findViewById(R.id.pop_choose_listview);
    	
    	v.findViewById(R.id.pop_choose_exit_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismissPopupWindow();
			}
		});
    	
    	adapter = new MyAdapter();
    	listView.setAdapter(adapter);
    	
    	listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Dismisses before notifying, so anything the listener opens or changes happens
				// after this window is already closed.
				dismissPopupWindow();
				
				listener.choose(position);
			}
		});
    }
    
    
    public void dismissPopupWindow() {
    	if(this.isShowing())
    		this.dismiss();
	}
    
    public class MyAdapter extends BaseAdapter {  
        private LayoutInflater mInflater;  
  
        public MyAdapter() { 
            this.mInflater = LayoutInflater.from(context);
        }  
  
        /**
         * The count follows dataList's current size, and getView indexes straight into the same
         * list with the position it receives.
         */
        public int getCount() {  
            return dataList.size();  
        }

        public Object getItem(int position) {  
            return null;  
        }  
  
        public long getItemId(int position) {  
            return position;  
        }  
  
        /**
         * Each call inflates a new row and does not reuse convertView; the ViewHolder is only a
         * local wrapper for the row's text view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {  
        	ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.choose_pop_listview_item, null);  

            holder.schoolName = (TextView) convertView.findViewById(R.id.choose_pop_listview_item_text);
            
            holder.schoolName.setText(dataList.get(position));
                    
            return convertView;
        }  
  
        class ViewHolder {  
        	protected TextView schoolName;
        }  
    } 
    
    
    public IChooseListener listener;
    
    public interface IChooseListener{
    	public void choose(int position);
    }
}
