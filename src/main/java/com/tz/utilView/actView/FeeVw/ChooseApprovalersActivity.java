/*
 * Loads the list of possible approvers from the server, shows them as a checkable list, and
 * returns the checked ones to the caller. Each row's checkbox writes its state into the matching
 * FeeDateMap, so the selection lives in teacherList and not in the row views. Tapping the
 * title-bar done button collects the checked entries into parallel id, name and head lists and
 * finishes with result code 3; if nothing is checked it only shows a toast.
 */
package com.tz.utilView.actView.FeeVw;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.FeeApplicationApprovalersHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseApprovalersActivity extends BaseActivity
{

	private RelativeLayout exitLayout;

	private TextView titleTextView;
	private ListView listView;
	private RelativeLayout nextLayout;
	private ImageView nextImg;
	private TextView nextText;

	/**
	 * Stays null until the approver request succeeds, which the done button relies on to do
	 * nothing before then.
	 */
	private ArrayList<FeeDateMap> teacherList;
	/**
	 * Parallel result lists filled in teacherList order, so index i of each list describes the
	 * same approver.
	 */
	private ArrayList<String> nameList,headList;
	private ArrayList<String> userIdList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_teacher_activity);

		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleTextView = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.choose_teacher_activity_listview);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextImg = (ImageView) findViewById(R.id.title_next_image);
		nextText = (TextView) findViewById(R.id.title_next_text);
		
		userIdList=new ArrayList<String>();
		nameList=new ArrayList<String>();
		headList=new ArrayList<String>();

		exitLayout.setVisibility(View.VISIBLE);
		nextImg.setVisibility(View.GONE);
		nextText.setText("完成");
		nextLayout.setVisibility(View.VISIBLE);
		nextText.setVisibility(View.VISIBLE);

		titleTextView.getPaint().setFakeBoldText(true);
		titleTextView.setText("选择");

		getFeeApplicationApprovalersHttp();
		nextLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Before a successful response there is nothing to choose from, so the tap is
				// ignored.
				if (teacherList == null)
				{
					return;
				}
				for (FeeDateMap item : teacherList)
				{
					if (item.isCheck)
					{
						nameList.add(item.name);
						headList.add(item.head);
						// Ids go back as strings because the result Intent carries them as a
						// String ArrayList.
						userIdList.add(item.Id+"");
					}
				}
				if (userIdList.isEmpty())
				{
					showToast("请选择审批人员");
					return;
				}

				Intent intent = new Intent();
				intent.putStringArrayListExtra("id_list", userIdList);
				intent.putStringArrayListExtra("name_list", nameList);
				intent.putStringArrayListExtra("head_list", headList);
				// The caller tells this result apart by code 3, and the three lists hold one entry
				// per checked approver.
				setResult(3, intent);
				onBackPressed();
			}
		});

		exitLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

	}
	
	//费用申请-> 审批人员
		protected void getFeeApplicationApprovalersHttp() {
			
			progressDialog.show();
			FeeApplicationApprovalersHttp.getInstance().setDate(new FeeApplicationApprovalersHttp.IHttpListener() {
				
				@Override
				public void success(String list) {
					JSONObject obj = null;
					progressDialog.dismiss();
					// A fresh list on each response, so earlier checks are dropped whenever the
					// data reloads.
					teacherList = new ArrayList<ChooseApprovalersActivity.FeeDateMap>();

					try {
						obj = new JSONObject(list);
						JSONArray arr = obj.optJSONArray("Result");
						// A missing "Result" array leaves an empty list, and the adapter is still
						// set, giving an empty screen.
						for(int i=0;arr != null && i<arr.length();i++)
						{
							FeeDateMap map =new FeeDateMap();
							map.name=arr.optJSONObject(i).optString("Name");
							// Only Name and UserId are read, so head stays unset for every entry.
							map.Id=arr.optJSONObject(i).optInt("UserId");
							teacherList.add(map);
						}
					} catch (JSONException e) {
						// After a parse error the adapter is still attached and shows whatever
						// rows were parsed before it.
						showToast("数据错误");
					}
					ListAdapter adapter = new ListAdapter();
					listView.setAdapter(adapter);
				}
				
				@Override
				public void fail(String paramString) {
					// On failure teacherList stays null, so the done button does nothing.
					progressDialog.dismiss();
					showToast(paramString);
				}
			});
			
		}

	public class ListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return teacherList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		class ViewHolder
		{
			protected CheckBox checkBox;
			protected TextView nameText;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			// A new row is inflated on every call without using convertView, so no stale listener
			// from another position carries over.
			final ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(ChooseApprovalersActivity.this).inflate(R.layout.choose_teachers_adapter_item, null);
			holder.checkBox = (CheckBox) view.findViewById(R.id.choose_teachers_adapter_item_checkbox);
			holder.nameText = (TextView) view.findViewById(R.id.choose_teachers_adapter_item_name);
			holder.nameText.setText(teacherList.get(position).name);
			// The checked state is set before the listener is attached, so filling the row does
			// not write back into the model.
			holder.checkBox.setChecked(teacherList.get(position).isCheck);
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// The model is the source of truth, so the check survives the row being
					// rebuilt on scroll.
					teacherList.get(position).isCheck = isChecked;
				}
			});
			view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					boolean isClick = holder.checkBox.isChecked();
					// Tapping anywhere on the row toggles the checkbox, which in turn fires the
					// listener above and updates the model.
					holder.checkBox.setChecked(!isClick);
				}
			});

			return view;
		}
	}

	/**
	 * One approver row: name and Id come from the server, isCheck holds the user's choice, and
	 * head is passed through to the result.
	 */
	public class FeeDateMap
	{



		public String name,head;
		public int Id;

		public boolean isCheck;
	}
}
