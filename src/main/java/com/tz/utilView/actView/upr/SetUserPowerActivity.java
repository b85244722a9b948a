/*
 * Shows and edits the permission switches of one teacher, whose id arrives in the launching
 * intent. On start it fetches that teacher's permission entries, keeps them all in allList, and
 * builds the visible list from the top-level entries (ParentId 0) plus the children of at most one
 * expanded entry. Taps on rows and switches change isAllow on the shared entry objects, carry the
 * change between a parent and its children, then rewrite the parent captions with selected counts
 * and refresh the adapter. Tapping the title's next area sends the ids of all allowed entries and
 * closes the screen once the request succeeds.
 */
package com.tz.utilView.actView.upr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.UserCompetenceInfo;
import com.tz.utilView.http.util.GetTeacheerPowerListHttp;
import com.tz.utilView.http.util.SetUserPowerHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户设置权限界面
 */
public class SetUserPowerActivity extends BaseActivity
{
	/**
	 * Intent extra key under which the caller passes the teacher id read in onCreate.
	 */
	public static final String TEACHER_ID = "teacher_id";
	private String teacherId;
	private RelativeLayout exitLayout;
	private ListView listView;
	private TextView titleTextView;
	private TextView nextText;
	private RelativeLayout nextLayout;
	private ImageView nextImg;
	/**
	 * Rows currently shown. The adapter holds this same list object, so it is cleared and refilled
	 * in place rather than replaced.
	 */
	private ArrayList<UserCompetenceInfo> list;
	private SetUserPowerListViewAdapter adapter;
	/**
	 * Every permission entry, parents and children alike. It is the source for rebuilding list and
	 * for what the finish button sends.
	 */
	private ArrayList<UserCompetenceInfo> allList;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_user_power_activity);
		teacherId = getIntent().getStringExtra(TEACHER_ID);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		listView = (ListView) findViewById(R.id.set_user_power_activity_list);
		titleTextView = (TextView) findViewById(R.id.title_text);
		nextText = (TextView) findViewById(R.id.title_next_text);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextImg = (ImageView) findViewById(R.id.title_next_image);
		list = new ArrayList<>();
		allList = new ArrayList<>();
		exitLayout.setVisibility(View.VISIBLE);
		// The adapter stores a reference to list, so later clear and add calls on list appear
		// after notifyDataSetChanged.
		adapter = new SetUserPowerListViewAdapter(SetUserPowerActivity.this,list);
		listView.setAdapter(adapter);
		nextImg.setVisibility(View.GONE);
		nextLayout.setVisibility(View.VISIBLE);
		nextText.setText("完成");
		nextText.setVisibility(View.VISIBLE);
		titleTextView.setText("权限设置");
		exitLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				onBackPressed();
			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				progressDialog.show();
				// Collects the competenceId of every allowed entry in allList, whether parent or
				// child and whether or not its row is currently visible.
				JSONArray array = new JSONArray();
				for (UserCompetenceInfo info : allList)
				{
					if (info.isAllow)
						array.put(info.competenceId);
				}
				// On success the screen closes; on failure it stays open with the edits kept and
				// shows the error text.
				SetUserPowerHttp.setUserPower(teacherId, array, new SetUserPowerHttp.ISetUserPowerListener()
				{
					@Override
					public void success(String result)
					{
						progressDialog.dismiss();
						onBackPressed();

					}
					@Override
					public void fail(String error)
					{
						progressDialog.dismiss();
						showToast(error);
					}
				});
			}
		});
		// The dialog stays up until the list request answers, either way.
		progressDialog.show();
		GetTeacheerPowerListHttp.getTeacheerPower(teacherId, new GetTeacheerPowerListHttp.IGetTeacheerPowerListListener()
		{
			
			@Override
			public void sucess(String result)
			{
				progressDialog.dismiss();
				try
				{
					list.clear();
					// A missing UserPowerList key gives null, which the loop condition guards, so
					// nothing is added and setListDate(0) shows an empty list.
					JSONArray tempArray = new JSONObject(result).optJSONArray("UserPowerList");
					for (int i = 0;tempArray != null && i < tempArray.length();i++)
					{
						UserCompetenceInfo info = new UserCompetenceInfo();
						info.competenceId = tempArray.optJSONObject(i).optInt("Id");
						info.ParentId = tempArray.optJSONObject(i).optInt("ParentId");
						info.competenceName = tempArray.optJSONObject(i).optString("Name");
						info.isAllow = tempArray.optJSONObject(i).optBoolean("HaveAuthority");
						// Every group starts collapsed; setListDate below decides which one opens.
						info.isExpansion = false;
						allList.add(info);
						
					}
					// Passing 0 shows only the top-level entries, all collapsed, as long as no
					// entry has id 0.
					setListDate(0);

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(String error)
			{
				progressDialog.dismiss();
				showToast(error);
			}
		});
	}
	/**
	 * 设置数据
	 * @param id
	 */
	private void setListDate(int id)
	{
		// Rebuilds list in allList order and toggles the entry whose id matches. For allList [A(id
		// 1), a1(parent 1), B(id 2)], setListDate(1) gives A, a1, B because a1 is appended right
		// after A. Calling it again collapses A and gives A, B.
		list.clear();
		for (UserCompetenceInfo info : allList)
		{
			if (info.ParentId == 0)
				list.add(info);
			if (info.competenceId == id)
			{
				if (info.isExpansion)
					info.isExpansion = false;
				else
				{
					info.isExpansion = true;
					for (UserCompetenceInfo info1 : allList)
					{
						if (info1.ParentId == id)
							list.add(info1);
					}
				}
			}else
			{
				// Any other entry collapses, so at most one group is open at a time.
				info.isExpansion = false;
			}
		}
		setParentNum();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置权限数据改变
	 * @param parentId
	 */
	private void setChangeDateList(int parentId)
	{
		// Marks every direct child of the given parent allowed. The caller sets the parent's own
		// flag before calling.
		for (UserCompetenceInfo info1 : allList)
		{
			if (info1.ParentId == parentId)
			{
				info1.isAllow = true;
			}
		}
		setParentNum();
		adapter.notifyDataSetChanged();
	}
	/**
	 * 设置权限数据改变
	 * @param parentId
	 */
	private void setChangeDateListFalse(int parentId)
	{
		// Same as setChangeDateList but clears the flag of every direct child.
		for (UserCompetenceInfo info1 : allList)
		{
			if (info1.ParentId == parentId)
			{
				info1.isAllow = false;
			}
		}
		setParentNum();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置结果
	 */
	private void setResultChange()
	{
		// A parent becomes allowed only when every child is allowed; a parent with no children
		// keeps its state.
		for (UserCompetenceInfo info : allList)
		{
			if (info.ParentId != 0)
				continue;
			boolean allow = true;
			boolean hasChild = false;
			for (UserCompetenceInfo info1 : allList)
			{
				if (info1.ParentId == info.competenceId)
				{
					hasChild = true;
					if (!info1.isAllow)
					{
						// The break stops at the first denied child. For example, children
						// allowed, allowed, denied leave the parent denied.
						allow = false;
						break;
					}
				}
			}
			if (hasChild)
				info.isAllow = allow;
		}
		// Parent flags may have changed, so the captions are recounted before the rows redraw.
		setParentNum();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置父元素选择了多少个数量
	 */
	private void setParentNum()
	{
		// Rewrites each top-level caption as its base name plus the count of its allowed direct
		// children.
		for (UserCompetenceInfo info : allList)
		{
			if (info.ParentId != 0)
				continue;
			int num = 0;
			for (UserCompetenceInfo info1 : allList)
			{
				if (info1.ParentId == info.competenceId)
				{
					if (info1.isAllow)
						num++;
				}
			}
			// Keeping only the text before the first three-space run strips any count added
			// earlier, so repeated calls don't stack suffixes. For example, "X   (选中2项)" becomes
			// "X", and with 3 allowed children it becomes "X   (选中3项)".
			info.competenceName = info.competenceName.split("   ")[0];
			// With zero allowed children the bare name is kept.
			if (num > 0)
				info.competenceName = info.competenceName + "   (选中"+num+"项)";
		}

	}
	
	/**
	 * Renders the rows of the shared list. Top-level rows get a larger title, a larger switch and
	 * an arrow showing whether they are expanded; child rows hide the arrow.
	 */
	public class SetUserPowerListViewAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private ArrayList<UserCompetenceInfo> list;

		public SetUserPowerListViewAdapter(Context context,ArrayList<UserCompetenceInfo> list)
		{
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			// Inflates a new row only when there is no recycled view; otherwise it reuses the
			// views cached in the tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.set_user_power_activity_listview_item, null);
				holder.switchBtn = (ToggleButton) convertView.findViewById(R.id.set_user_power_listview_itemmCheckSwithcButton);
				holder.titleText = (TextView) convertView.findViewById(R.id.set_user_power_listview_item_title);
				holder.imageView = (ImageView) convertView.findViewById(R.id.set_user_power_listview_item_sanjiao);
				convertView.setTag(holder);

			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled views may carry another row's look, so text, switch state, style and arrow
			// are set on every bind, in both branches.
			holder.titleText.setText(list.get(position).competenceName);
			if (list.get(position).isAllow)
				holder.switchBtn.setChecked(true);
			else
				holder.switchBtn.setChecked(false);
			if (list.get(position).ParentId == 0)
			{
				holder.imageView.setVisibility(View.VISIBLE);
				holder.titleText.setTextColor(getResources().getColor(R.color.power_group_title));
				holder.titleText.setTextSize(15);
				holder.switchBtn.setScaleX((float) 0.7);
				holder.switchBtn.setScaleY((float) 0.7);
			}else
			{
				holder.imageView.setVisibility(View.GONE);
				holder.titleText.setTextColor(getResources().getColor(R.color.power_item_title));
				holder.titleText.setTextSize(14);
				holder.switchBtn.setScaleX((float) 0.6);
				holder.switchBtn.setScaleY((float) 0.6);
			}

			if (list.get(position).isExpansion)
				holder.imageView.setImageResource(R.drawable.sanjiao1);
			else
				holder.imageView.setImageResource(R.drawable.sanjiao2);
			// The listeners are replaced on each bind so they use this row's position and holder.
			// A row tap on a top-level entry expands or collapses it; on a child it flips the flag
			// and works out the parent again.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View paramView)
				{
					if (list.get(position).ParentId == 0)
						setListDate(list.get(position).competenceId);
					else
					{
						if (list.get(position).isAllow)
						{
							// Puts the switch in the new state at once; setResultChange then
							// refreshes every row from isAllow anyway.
							holder.switchBtn.setChecked(false);
						}
						else{
							holder.switchBtn.setChecked(true);
						}
						list.get(position).isAllow = !list.get(position).isAllow;
						setResultChange();
					}
					
				}
			});
			// A switch tap on a parent carries the new state to all its children, while on a child
			// it works out the parent from its children. The ToggleButton has already toggled
			// itself, and the following refresh rebinds it from isAllow.
			holder.switchBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View paramView)
				{
					if (!list.get(position).isAllow)
					{
						list.get(position).isAllow = true;
						if (list.get(position).ParentId == 0)
							setChangeDateList(list.get(position).competenceId);
						else
							setResultChange();
					}
					else
					{
						list.get(position).isAllow = false;
						if (list.get(position).ParentId == 0)
							setChangeDateListFalse(list.get(position).competenceId);
						else
							setResultChange();
					}
					
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's child views so findViewById runs only when the row is inflated.
		 */
		class ViewHolder
		{
			protected ToggleButton switchBtn;
			protected TextView titleText;
			protected ImageView imageView;
		}

	}
}
