/*
 * Shows the main message feed, where each row gets a type label, send time, decoded title, a short
 * preview and an icon picked from the type text. The icon resource chosen by getIcon also serves
 * as the routing key. Tapping a row switches on that resource id and opens the matching screen
 * through goOtherActivity, carrying the entry's id as the "id" extra. Rows are inflated fresh on
 * every call rather than recycled.
 */
package com.tz.utilView.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.utilView.actView.Book.ContactBookHistoryActivity;
import com.tz.utilView.actView.LeaveAuditActivity;
import com.tz.utilView.actView.LookParkActivity;
import com.tz.utilView.actView.ntc.GartenNoticeDetialActivity;
import com.tz.utilView.actView.pers.WeekRecipeActivity;
import com.tz.utilView.actView.pmt.PaymentActivityForStudents;
import com.tz.utilView.actView.sde.ClassScheduleActivity;
import com.tz.utilView.actView.sde.ClassesScheduleActivity;
import com.tz.utilView.actView.wlg.LogBookSummaryActivity;
import com.tz.utilView.http.util.GetAppMainMessageHttp;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 资讯基础信息列表适配器
 * 
 * @ClassName NewsFragmentAdapter
 */
public class NewsFragmentAdapter extends BaseAdapter {

	/**
	 * Built once from the constructor's context and reused for every inflate.
	 */
	private LayoutInflater mInflater;

	private ArrayList<GetAppMainMessageHttp.NoticeMap> list;

	private Context context;

	public NewsFragmentAdapter(Context context, ArrayList<GetAppMainMessageHttp.NoticeMap> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int currentPosition) {
		return null;
	}

	@Override
	public long getItemId(int currentPosition) {
		return currentPosition;
	}

	@Override
	public View getView(int currentPosition, View convertview, ViewGroup arg2) {

		// Copied into a final local so the click listener can capture it.
		final int position = currentPosition;

		// A holder is made and the views are looked up on every call; it is never stored in a tag,
		// so it only groups the lookups below.
		ViewHolder holder = new ViewHolder();
		convertview = mInflater.inflate(R.layout.news_fragment_listview_item, null);

		holder.type = (TextView) convertview.findViewById(R.id.news_fragment_listview_item_type);
		holder.time = (TextView) convertview.findViewById(R.id.news_fragment_listview_item_time);
		holder.title = (TextView) convertview.findViewById(R.id.news_fragment_listview_item_title);
		holder.content = (TextView) convertview.findViewById(R.id.news_fragment_listview_item_content);
		holder.icon = (ImageView) convertview.findViewById(R.id.news_fragment_listview_item_icon);

		holder.type.setText(list.get(position).type);
		holder.time.setText(list.get(position).sendTime);
		holder.title.setText(Tools.decodeUnicode(list.get(position).title));
		String content = Tools.decodeUnicode(list.get(position).introduction);
		// An empty or null decoded introduction becomes an empty string, so the startsWith check
		// below always has a non-null value to test.
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		// A preview that begins with http is replaced by a fixed label instead of showing the raw
		// link.
		if (content.startsWith("http")) {
			content = "图文消息";
		}
		holder.content.setText(content);

		// Final so the click handler can switch on it; routing therefore depends on the icon
		// chosen here, not on re-reading the type text.
		final int iconId = getIcon(list.get(position).type);
		holder.icon.setImageResource(iconId);

		convertview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int id = list.get(position).id;
				Intent intent = new Intent();
				intent.putExtra("id", id);
				// Icons 1 and 2 both lead to the notice detail screen; icon8 and icon9 have no
				// case, so rows with those icons do nothing when tapped.
				switch (iconId) {
				case R.drawable.news_fragment_notice_icon1:
					goOtherActivity(GartenNoticeDetialActivity.class, intent);
					break;
				case R.drawable.news_fragment_notice_icon2:
					goOtherActivity(GartenNoticeDetialActivity.class, intent);
					break;
				case R.drawable.news_fragment_notice_icon3:
					goOtherActivity(LogBookSummaryActivity.class, intent);
					break;
				case R.drawable.news_fragment_notice_icon4:
					goOtherActivity(WeekRecipeActivity.class, intent);
					break;
				// 请假条
				case R.drawable.news_fragment_notice_icon5:
					goOtherActivity(LeaveAuditActivity.class, intent);
					break;
				case R.drawable.news_fragment_notice_icon6:
					goOtherActivity(PaymentActivityForStudents.class, intent);
					break;
				case R.drawable.news_fragment_notice_icon7:
					goOtherActivity(LookParkActivity.class, intent);
					break;
				// Icon10 is getIcon's fallback and icon11 is its schedule match, and both share
				// this branch. The multi-class schedule screen opens when the user may send class
				// schedules or isSchdule is set. Otherwise the single-class screen opens if the
				// user may send class messages or view attendance. With none of these rights,
				// nothing opens.
				case R.drawable.news_fragment_notice_icon10:
				case R.drawable.news_fragment_notice_icon11:
					if (UserData.getInstance().isAllowSendClssSchedule() || UserData.getInstance().isSchdule()) {
						goOtherActivity(ClassesScheduleActivity.class, intent);
					} else if (UserData.getInstance().isAllowSendClassMsg() || UserData.getInstance().isAllowLookStudentsAttendance()) {
						goOtherActivity(ClassScheduleActivity.class, intent);
					}
					break;
				case R.drawable.news_fragment_notice_icon12:
					// This screen also gets the id as a String under "contact_id", e.g. id 42
					// becomes "42", alongside the int "id" extra.
					intent.putExtra("contact_id", id + "");
					goOtherActivity(ContactBookHistoryActivity.class, intent);
					break;
				}
			}
		});

		return convertview;
	}

	/**
	 * 根据类型得到图标 根据type取中文字符的一部得到相应的图标位置
	 */
	private int getIcon(String type) {
		if (type.contains("")) {
			return R.drawable.news_fragment_notice_icon1;
		}
		if (type.contains("")) {
			return R.drawable.news_fragment_notice_icon2;
		}
		// 工作日志3
		if (type.contains("工作日志")) {
			return R.drawable.news_fragment_notice_icon3;
		}
		// 食谱4
		if (type.contains("食谱")) {
			return R.drawable.news_fragment_notice_icon4;
		}
		// 请假条5
		if (type.contains("请假")) {
			return R.drawable.news_fragment_notice_icon5;
		}
		// 缴费6
		if (type.contains("缴费")) {
			return R.drawable.news_fragment_notice_icon6;
		}
		if (type.contains("")) {
			return R.drawable.news_fragment_notice_icon7;
		}
		// 班级通知8
		if (type.contains("班级通知")) {
			return R.drawable.news_fragment_notice_icon8;
		}
		// 伊拉看书9
		if (type.contains("伊拉看书")) {
			return R.drawable.news_fragment_notice_icon9;
		}
		// 课程表
		if (type.contains("课程表")) {
			return R.drawable.news_fragment_notice_icon11;

		}
		// 联系册
		if (type.contains("联系册")) {
			return R.drawable.news_fragment_notice_icon12;

		}
		return R.drawable.news_fragment_notice_icon10;

	}

	class ViewHolder {
		protected TextView type;
		protected TextView time;
		protected TextView title;
		protected TextView content;
		protected ImageView icon;
	}

	/**
	 * @param cls
	 *            要打开的Activity
	 * @param intent
	 *            传值的Intent
	 *            <p/>
	 *            跳转界面
	 */
	private void goOtherActivity(Class<?> cls, Intent intent) {
		// FLAG_ACTIVITY_NEW_TASK is set because the stored context need not be an Activity, and
		// Android requires that flag when starting an activity from a non-Activity context.
		intent.setClass(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
