/*
 * Shows a list of school names. onCreate binds an empty list to MyAdapter, then getSchoolList asks
 * GetSchoolListHttp for data. On success, the "SchoolList" JSON array is parsed into the shared
 * list field and the adapter is refreshed; on failure, the message is shown as a toast.
 */
package com.tz.utilView.actView.JiGuang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.GetSchoolListHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校名单界面
 */

public class SchoolActivity extends BaseActivity {

	private ListView listView;
	private MyAdapter adapter;
	private ArrayList<SchoolListMap> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_activity);
		listView = (ListView) findViewById(R.id.school_activity_listview);
		// The list must exist before the adapter is attached, because getCount reads list.size()
		// as soon as the ListView is bound.
		list = new ArrayList<>();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		getSchoolList();
	}
	/**
	 *  获取学校名单
	 */
	protected void getSchoolList() {
		GetSchoolListHttp.getInstance().setData(new GetSchoolListHttp.IHttpListener() {
			
			@Override
			public void success(String json) {
				// Clearing first makes each successful reply replace the rows instead of appending
				// to them; if the JSON text cannot be parsed, the list stays empty.
				list.clear();
				try {
					JSONArray array = new JSONObject(json).optJSONArray("SchoolList");
					// The null check means a reply without a "SchoolList" key yields zero rows
					// instead of a crash.
					for (int i = 0; array != null && i < array.length(); i++) {
						SchoolListMap map = new SchoolListMap();
						// optInt gives 0 when a SchoolId is absent.
						map.SchoolId = array.optJSONObject(i).optInt("SchoolId");
						map.SchoolName = array.optJSONObject(i).optString("SchoolName");
						list.add(map);
					}
				} catch (JSONException e) {
				}
				// This runs even after a parse error, so the screen shows the emptied list.
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void fail(String msg) {
				showToast(msg);
			}
		});
	}
	// 学校名单
	private class SchoolListMap {
		int SchoolId; // 学校ID
		String SchoolName; // 学校名称
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter() {
			this.mInflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// Each row is inflated fresh on every call and filled from list at the given position,
			// showing only SchoolName.
			View view = mInflater.inflate(
					R.layout.school_activity_listview_item, null);
			holder.SchoolName = (TextView) view.findViewById(R.id.school_activity_listview_item_naem);
			holder.SchoolName.setText(list.get(position).SchoolName);
			return view;
		}

		class ViewHolder {
			protected TextView SchoolName;

		}

	}
}
