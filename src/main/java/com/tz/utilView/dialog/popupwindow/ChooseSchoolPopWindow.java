/*
 * Drop-down popup listing organisations fetched by GetListOrganizationHttp. The constructor
 * inflates the view, binds the ListView to MyAdapter over dataList, sets up the window and starts
 * the request. When the request succeeds, its callback fills dataList with a blank entry followed
 * by one entry per organisation and refreshes the adapter. Tapping a row closes the popup and
 * passes that row's SchoolMap to the listener. setOrganizationId picks which row is drawn
 * highlighted.
 */
package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tz.utilView.http.util.GetListOrganizationHttp;
import com.tz.utilView.util.SchoolMap;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSchoolPopWindow extends PopupWindow {
	private View conentView;
	private Context context;
	
	private ListView listView;
	private MyAdapter adapter;
	
	/**
	 * Row position equals list index; once loaded, index 0 is the blank entry with organizationId
	 * 0.
	 */
	private ArrayList<SchoolMap> dataList;
	
	/**
	 * Compared with each row's organizationId when rows are drawn; it starts at 0, so the blank
	 * row is highlighted until another id is set.
	 */
	private int OrganizationId;
	
	/**
	 * The adapter exists from the constructor on, so this can be called any time after
	 * construction; the refresh redraws the highlight.
	 */
	public void setOrganizationId(int OrganizationId) {
		this.OrganizationId = OrganizationId;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Must be set before the user taps a row, since the click handler calls it without a null
	 * check.
	 */
	public IChooseSchoolListener listener;

	public ChooseSchoolPopWindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;

		// Inflated with no parent, so the size comes from the setWidth and setHeight calls that
		// follow rather than from the layout root.
		conentView = inflater.inflate(R.layout.choose_school_dialog, null);

		dataList = new ArrayList<SchoolMap>();
		
		// Must run before the request starts, because the success callback uses the adapter
		// created here.
		initView(conentView);

		// 设置popupWindow的View
		this.setContentView(conentView);
		// 设置popupWindow弹出窗体的宽
		this.setWidth(Tools.dip2px(context, 150));
		// 设置popupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置popupWindow弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置popupWindow弹出窗体外部可点击
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置popupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		
		// On failure nothing is added, so the list stays empty and nothing can be chosen.
		GetListOrganizationHttp.listOrganization(new GetListOrganizationHttp.IHttpListener() {
			
			@Override
			public void success(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// optJSONArray returns null when the key is missing, and the loop guard then
					// adds nothing. For example {"OrganizationApiResponses":[{"Id":5,"Name":"A"}]}
					// yields dataList [(0,""), (5,"A")].
					JSONArray array = json.optJSONArray("OrganizationApiResponses");
					// The blank entry is added before the array is read, so it is present whenever
					// the response parses as a JSON object.
					SchoolMap map0 = new SchoolMap();
					map0.organizationId = 0;
					map0.schoolName = "";
					dataList.add(map0);
					for (int i = 0; array != null && i < array.length(); i++) {
						SchoolMap map = new SchoolMap();
						map.organizationId = array.optJSONObject(i).optInt("Id");
						map.schoolName = array.optJSONObject(i).optString("Name");
						dataList.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException, so any rows added before the error still show.
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void fail(String result) {
			}
		});

	}
	
	private void initView(View convenetView) {
		listView = (ListView) convenetView.findViewById(R.id.choose_school_dialog_listview);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				dismissPopupWindow();
				// The popup is closed first; position 0 passes the blank entry with id 0.
				listener.chooseSchool(dataList.get(position));
			}
		});
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {

		// Calling this again while the popup is open closes it, so the same control toggles it.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}

	/**
	 * 隐藏popupWindow
	 */
	public void dismissPopupWindow() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}
	
	public interface IChooseSchoolListener {
		public void chooseSchool(SchoolMap map);
	}
	
	public void setChooseSchoolListener(IChooseSchoolListener listener) {
		this.listener = listener;
	}
	
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {

			// Rows read dataList directly, so nothing relies on getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.choose_school_listview_item, null);
			holder.schoolName = (TextView) convertView.findViewById(R.id.choose_school_listview_item_school_name);

			holder.schoolName.setText(dataList.get(position).schoolName);
			
			// Exactly the rows whose id equals OrganizationId get the selected colours; every
			// other row is reset, since rows are always freshly inflated.
			if(dataList.get(position).organizationId == OrganizationId){
				holder.schoolName.setTextColor(context.getResources().getColor(R.color.hca_school_selected_text));
				holder.schoolName.setBackgroundResource(R.drawable.rect_light_gray);
			}else{
				holder.schoolName.setBackgroundResource(R.color.no_back);
				holder.schoolName.setTextColor(context.getResources().getColor(R.color.color_ffffff));
			}

			return convertView;
		}

		class ViewHolder {
			protected TextView schoolName;
		}
	}
}
