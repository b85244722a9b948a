/*
 * Shows one class's weekly timetable (morning and afternoon text for Monday to Sunday, plus
 * attached images) and lets the user browse past timetables of that class. onCreate binds the
 * seven day rows and wires the title, edit and history controls, and onResume loads both the
 * current timetable and the list of past weeks. Picking another class, or a past week from the
 * history popup, fills the same day rows, image grid and Monday-to-Sunday date labels. The raw
 * current-timetable response is kept so the edit screen can be opened with it.
 */
package com.tz.utilView.actView.sde;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseFragmentActivity;
import com.tz.utilView.adapter.ClassScheduleGridViewAdapter;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.db.util.RongYunNotificationInfo;
import com.tz.utilView.dialog.popupwindow.ChooseClassPopWindow;
import com.tz.utilView.dialog.popupwindow.ChooseClassScheduleWindow;
import com.tz.utilView.http.util.GetClassScheduleHistoryDetailsHttp;
import com.tz.utilView.http.util.GetClassScheduleHttp;
import com.tz.utilView.http.util.GetHistoryClassScheduleHttp;
import com.tz.utilView.util.GalleryGridView;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程表Activity
 */
public class ClassScheduleActivity extends BaseFragmentActivity implements
		ChooseClassPopWindow.IChooseClassListener {
	// 返回按钮
	private RelativeLayout backLayout;
	/**
	 * Holds the seven day rows; hidden when the server marks the timetable as empty.
	 */
	private LinearLayout scheduleLayout;
	private RelativeLayout historyLayout;
	/**
	 * Edit button in the title bar; visible only for the teacher's own class or when the user data
	 * allows timetable editing.
	 */
	private RelativeLayout nextLayout;
	private TextView titleTextView;
	private View mondayView, tuesdayView, wednesdayView, thursdayView,
			fridayView, saturdayView, sundayView;
	// 时间
	private TextView startTextView, endTextView;
	// 周一
	private TextView mondayViewWeek, mondayViewMoroming, mondayViewAfternoon;
	// 周二
	private TextView tuesdayViewWeek, tuesdayViewMoroming, tuesdayViewAfternoon;
	// 周三
	private TextView wednesdayViewWeek, wednesdayViewMoroming,
			wednesdayViewAfternoon;
	// 周四
	private TextView thursdayViewWeek, thursdayViewMoroming,
			thursdayViewAfternoon;
	// 周五
	private TextView fridayViewWeek, fridayViewMoroming, fridayViewAfternoon;
	// 周六
	private TextView saturdayViewWeek, saturdayViewMoroming,
			saturdayViewAfternoon;
	// 周日
	private TextView sundayViewWeek, sundayViewMoroming, sundayViewAfternoon;
	// 图片
	private LinearLayout imgLayout;
	private GalleryGridView gridView;
	// 图片数据源
	private ArrayList<String> imgList;
	/**
	 * Shares imgList by reference, so the loaders fill that list and then call
	 * notifyDataSetChanged instead of building a new adapter.
	 */
	private ClassScheduleGridViewAdapter adapter;
	// 班级id
	private String classId;
	private String className;
	private ScrollView scrollView;
	/**
	 * Raw JSON of the last current-timetable load, forwarded unchanged to the edit screen; history
	 * loads never overwrite it.
	 */
	private String httpResult = "";
	// 历史课程表
	private ArrayList<DataMap> historyDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_schedule);
		// Either extra may be absent; an empty class id falls back to the first entry of the class
		// list below.
		classId = getIntent().getStringExtra("class_id");
		className = getIntent().getStringExtra("class_name");
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		scheduleLayout = (LinearLayout) findViewById(R.id.activity_class_schedule_layout);
		historyLayout = (RelativeLayout) findViewById(R.id.activity_class_schedule_history_layout);
		scrollView = (ScrollView) findViewById(R.id.activity_class_schedule_scrollview);
		RongYunNotificationInfo.deleteType("课程表");
		titleTextView = (TextView) findViewById(R.id.title_text);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		startTextView = (TextView) findViewById(R.id.activity_class_schedule_start);
		endTextView = (TextView) findViewById(R.id.activity_class_schedule_end);
		mondayView = findViewById(R.id.activity_class_schedule_monday);
		tuesdayView = findViewById(R.id.activity_class_schedule_tuesday);
		wednesdayView = findViewById(R.id.activity_class_schedule_wednesday);
		thursdayView = findViewById(R.id.activity_class_schedule_thursday);
		fridayView = findViewById(R.id.activity_class_schedule_friday);
		saturdayView = findViewById(R.id.activity_class_schedule_saturday);
		sundayView = findViewById(R.id.activity_class_schedule_sunday);
		imgLayout = (LinearLayout) findViewById(R.id.activity_class_schedule_img_layout);
		gridView = (GalleryGridView) findViewById(R.id.activity_class_schedule_gridview);
		mondayViewWeek = (TextView) mondayView
				.findViewById(R.id.view_class_schedule_week);
		tuesdayViewWeek = (TextView) tuesdayView
				.findViewById(R.id.view_class_schedule_week);
		wednesdayViewWeek = (TextView) wednesdayView
				.findViewById(R.id.view_class_schedule_week);
		thursdayViewWeek = (TextView) thursdayView
				.findViewById(R.id.view_class_schedule_week);
		fridayViewWeek = (TextView) fridayView
				.findViewById(R.id.view_class_schedule_week);
		saturdayViewWeek = (TextView) saturdayView
				.findViewById(R.id.view_class_schedule_week);
		sundayViewWeek = (TextView) sundayView
				.findViewById(R.id.view_class_schedule_week);
		// 添加周几
		mondayViewWeek.setText("周一");
		tuesdayViewWeek.setText("周二");
		wednesdayViewWeek.setText("周三");
		thursdayViewWeek.setText("周四");
		fridayViewWeek.setText("周五");
		saturdayViewWeek.setText("周六");
		sundayViewWeek.setText("周日");

		mondayViewMoroming = (TextView) mondayView
				.findViewById(R.id.view_class_schedule_moroming);
		tuesdayViewMoroming = (TextView) tuesdayView
				.findViewById(R.id.view_class_schedule_moroming);
		wednesdayViewMoroming = (TextView) wednesdayView
				.findViewById(R.id.view_class_schedule_moroming);
		thursdayViewMoroming = (TextView) thursdayView
				.findViewById(R.id.view_class_schedule_moroming);
		fridayViewMoroming = (TextView) fridayView
				.findViewById(R.id.view_class_schedule_moroming);
		saturdayViewMoroming = (TextView) saturdayView
				.findViewById(R.id.view_class_schedule_moroming);
		sundayViewMoroming = (TextView) sundayView
				.findViewById(R.id.view_class_schedule_moroming);
		mondayViewAfternoon = (TextView) mondayView
				.findViewById(R.id.view_class_schedule_afternoon);
		tuesdayViewAfternoon = (TextView) tuesdayView
				.findViewById(R.id.view_class_schedule_afternoon);
		wednesdayViewAfternoon = (TextView) wednesdayView
				.findViewById(R.id.view_class_schedule_afternoon);
		thursdayViewAfternoon = (TextView) thursdayView
				.findViewById(R.id.view_class_schedule_afternoon);
		fridayViewAfternoon = (TextView) fridayView
				.findViewById(R.id.view_class_schedule_afternoon);
		saturdayViewAfternoon = (TextView) saturdayView
				.findViewById(R.id.view_class_schedule_afternoon);
		sundayViewAfternoon = (TextView) sundayView
				.findViewById(R.id.view_class_schedule_afternoon);
		ImageView img = (ImageView) findViewById(R.id.title_next_image);
		imgList = new ArrayList<String>();
		adapter = new ClassScheduleGridViewAdapter(this, imgList);
		gridView.setAdapter(adapter);
		// 设置当前日期
		setDataTime(null);
		titleTextView.setText("课程表");
		img.setImageResource(R.drawable.title_edit_icon);
		if (TextUtils.isEmpty(classId)) { // 如果没有值
			// With no classes at all the method returns here, before any click listener or history
			// visibility is set up.
			if (classList.size() == 0) { // 没班级的情况
				return;
			} else {
				classId = classList.get(0).id;
			}
		}
		// TeacherClassId is concatenated with "" so a numeric id compares with the string class
		// id.
		if (classId.equals(UserData.getInstance().getUserInfo().TeacherClassId
				+ "")||UserData.getInstance().isSchdule()) {
			nextLayout.setVisibility(View.VISIBLE);
		} else {
			nextLayout.setVisibility(View.GONE);
		}
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A single class leaves nothing to switch to, so the dropdown is not shown.
				if (classList.size() == 1) { // 只有一个班级时不响应
					return;
				}
				ChooseClassPopWindow chooseClassPopWindow = new ChooseClassPopWindow(
						ClassScheduleActivity.this, classList);
				chooseClassPopWindow
						.setChooseClassListener(ClassScheduleActivity.this);
				chooseClassPopWindow.showAsDropDown(titleTextView);
			}
		});
		// 添加点击事件
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("class_id", classId);
				intent.putExtra("class_name", className);
				intent.putExtra("httpResult", httpResult);
				// The edit screen receives the id, the name and the last raw response; onResume
				// reloads after it returns.
				goOtherActivity(EditClassSchedule.class, intent);
			}
		});
		// Role "-1" never sees the history entry. Other roles see it unless the history request
		// hides it; a later load that finds weeks shows it again.
		if (UserData.getInstance().getUserInfo().Role.equals("-1")) {
			historyLayout.setVisibility(View.GONE);// 角色为-1时隐藏历史课程表
		} else {
			historyLayout.setVisibility(View.VISIBLE);// 否则显示
		}
		historyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is filled asynchronously, so a tap before the history response arrives
				// also finds it empty.
				if (historyDataList.isEmpty()) {
					showToast("没有数据");
					return;
				}
				ChooseClassScheduleWindow classScheduleWindow = new ChooseClassScheduleWindow(
						ClassScheduleActivity.this, historyDataList,
						new ChooseClassScheduleWindow.IChooseListener() {
							@Override
							public void Onclick(DataMap data) {
								getHistoryClassSchedule(data);
							}
						});
				classScheduleWindow.showPopupWindow(historyLayout);
			}
		});
		// Posted so the scroll happens after layout; scrolling at this point in onCreate would run
		// before content height is known.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both loads run on every resume, so edits made on another screen show up when the user
		// returns.
		getClassSchedule();
		getHistoryHttpData();
	}

	/**
	 * 从服务器获取课程表数据
	 */
	private void getClassSchedule() {
		// The dialog is dismissed in both callbacks, but not when a JSONException is caught after
		// a successful response.
		progressDialog.show();
		GetClassScheduleHttp.getClassSchedule(classId,
				new GetClassScheduleHttp.IHttpListener() {
					@Override
					public void success(String result) {
						// Stored before parsing, so even a response that fails to parse is what
						// the edit screen receives.
						httpResult = result;
						progressDialog.dismiss();
						// Resets the date labels to the current week, undoing any past week chosen
						// from the history popup.
						setDataTime(null);
						imgList.clear();
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject jsonData = jsonObject
									.optJSONObject("Syllabuseses");
							// A missing timetable object blanks every slot and the image list, but
							// leaves the visibility of the day rows and image area as they were.
							if (jsonData == null) { // 服务器没有返回数据
								mondayViewMoroming.setText("");
								mondayViewAfternoon.setText("");
								tuesdayViewMoroming.setText("");
								tuesdayViewAfternoon.setText("");
								wednesdayViewMoroming.setText("");
								wednesdayViewAfternoon.setText("");
								thursdayViewMoroming.setText("");
								thursdayViewAfternoon.setText("");
								fridayViewMoroming.setText("");
								fridayViewAfternoon.setText("");
								saturdayViewMoroming.setText("");
								saturdayViewAfternoon.setText("");
								sundayViewMoroming.setText("");
								sundayViewAfternoon.setText("");
								imgList.clear();
								adapter.notifyDataSetChanged();
								return;
							}
							// optBoolean yields false when the key is absent, so a response
							// without IsEmpty shows the day rows.
							boolean isEmpty = jsonData
									.optBoolean("IsEmpty");
							String imgUrl = jsonData.optString("ImageUrl");
							if (isEmpty) {
								scheduleLayout.setVisibility(View.GONE);
							} else {
								scheduleLayout.setVisibility(View.VISIBLE);
								mondayViewMoroming.setText(jsonData
										.optString("MondayAM"));
								mondayViewAfternoon.setText(jsonData
										.optString("MondayPM"));
								tuesdayViewMoroming.setText(jsonData
										.optString("TuesdayAM"));
								tuesdayViewAfternoon.setText(jsonData
										.optString("TuesdayPM"));
								wednesdayViewMoroming.setText(jsonData
										.optString("WednesdayAM"));
								wednesdayViewAfternoon.setText(jsonData
										.optString("WednesdayPM"));
								thursdayViewMoroming.setText(jsonData
										.optString("ThursdayAM"));
								thursdayViewAfternoon.setText(jsonData
										.optString("ThursdayPM"));
								fridayViewMoroming.setText(jsonData
										.optString("FridayAM"));
								fridayViewAfternoon.setText(jsonData
										.optString("FridayPM"));
								saturdayViewMoroming.setText(jsonData
										.optString("SaturDayAM"));
								saturdayViewAfternoon.setText(jsonData
										.optString("SaturDayPM"));
								sundayViewMoroming.setText(jsonData
										.optString("SunDayAM"));
								sundayViewAfternoon.setText(jsonData
										.optString("SunDayPM"));
							}
							if (TextUtils.isEmpty(imgUrl)) {
								imgLayout.setVisibility(View.GONE);
							} else {// 有图片
								imgLayout.setVisibility(View.VISIBLE);
								// ImageUrl is a comma-separated list, for example "a.jpg,b.jpg"
								// becomes two grid entries; empty pieces between commas are kept
								// as entries.
								String[] imgStr = imgUrl.split(",");
								for (String s : imgStr) {
									imgList.add(s);
								}
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
						}
					}

					@Override
					public void fail(String msg) {
						progressDialog.dismiss();
						showToast(msg);
					}
				});
	}

	/**
	 * 获取历史课程数据
	 */
	protected void getHistoryHttpData() {
		// Any older request's callback still holds its own list, which no longer matches this
		// field.
		historyDataList = new ArrayList<DataMap>();
		final ArrayList<DataMap> requestList = historyDataList;
		GetHistoryClassScheduleHttp.getHistoryClassSchedule(classId,
				new GetHistoryClassScheduleHttp.IHttpListener() {
					@Override
					public void success(String result) {
						// Drops a response that arrives after a newer request, for example after
						// switching class, so stale weeks are never mixed in.
						if (requestList != historyDataList) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject
									.optJSONArray("Syllabuseses");
							// A response without the array hides the history entry for any role.
							if (jsonArray == null) {
								historyLayout.setVisibility(View.GONE);
								return;
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								DataMap dataMap = new DataMap();
								// Each element becomes one DataMap: SyllabusDate becomes the
								// week's date and Id the key for the details request.
								dataMap.data = jsonArray.optJSONObject(i)
										.optString("SyllabusDate");
								dataMap.id = jsonArray.optJSONObject(i)
										.optString("Id");
								historyDataList.add(dataMap);
							}
						} catch (JSONException e) {
							historyLayout.setVisibility(View.GONE);
						}
						// Only a non-empty result can show the entry again, and role "-1" stays
						// hidden, matching onCreate.
						if (historyDataList.isEmpty()) {
							historyLayout.setVisibility(View.GONE);
						} else if (!UserData.getInstance().getUserInfo().Role.equals("-1")) {
							historyLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void fail(String msg) {
						// A failed request hides the entry without a toast, unlike the timetable
						// loads.
						historyLayout.setVisibility(View.GONE);
					}
				});

	}

	/**
	 * Sets the start and end labels to the Monday and Sunday of the week holding dateTime, or of
	 * the current week when dateTime is null or empty.
	 */
	private void setDataTime(String dateTime) {
		// Labels show only month and day, with the Chinese month and day markers.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		// 设置显示的日期
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// Setting DAY_OF_WEEK to Sunday first means that, with no date given, the calculation
		// starts from the Sunday that ends the current Monday-first week, not from today.
		c.set(Calendar.DAY_OF_WEEK, (Calendar.SUNDAY));
		if (TextUtils.isEmpty(dateTime)) {
			// getTime() forces the Sunday set above to resolve now.
			c.getTime();
		} else {
			// The date string must be yyyy-MM-dd, the form SyllabusDate is expected to have in the
			// history list.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			ParsePosition pos = new ParsePosition(0);
			c.setTime(format.parse(dateTime, pos));
		}
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// After this step c lands on the Monday that opens the week. Wednesday (4) adds 2 - 4 = -2
		// days. Sunday (1) counts as 8 and adds -6, so a Sunday stays in the week it ends.
		int firstDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		if (firstDayOfWeek == Calendar.SUNDAY) {
			firstDayOfWeek += 7;
		}
		c.add(Calendar.DATE,
				c.getFirstDayOfWeek() - firstDayOfWeek);
		startTextView.setText(formatter.format(c.getTime()));
		// DAY_OF_WEEK 8 is Sunday plus a week; with Monday as first day, lenient resolution puts
		// it six days after the Monday just shown, so the end label is that week's Sunday.
		c.set(Calendar.DAY_OF_WEEK, (Calendar.SUNDAY + 7));
		endTextView.setText(formatter.format(c.getTime()));
	}

	/**
	 * One entry of the history popup: data is the date text passed to setDataTime and id is sent
	 * to the details request.
	 */
	public class DataMap {
		public String data; // 日期
		public String id; // id
	}

	@Override
	public void chooseClassListener(ClassNameInfo data) {
		// Switching class applies the same edit-button rule as onCreate and reloads the current
		// schedule and the history list of the new class.
		classId = data.id;
		if (classId.equals(UserData.getInstance().getUserInfo().TeacherClassId
				+ "")||UserData.getInstance().isSchdule()) {
			nextLayout.setVisibility(View.VISIBLE);
		} else {
			nextLayout.setVisibility(View.GONE);
		}
		getClassSchedule();
		getHistoryHttpData();
	}

	/**
	 * Fills the same views as getClassSchedule with one past week's details and moves the date
	 * labels to that week.
	 */
	private void getHistoryClassSchedule(final DataMap data) {
		progressDialog.show();
		GetClassScheduleHistoryDetailsHttp.getClassScheduleHistoryDetails(
				data.id, new GetClassScheduleHistoryDetailsHttp.IHttpListener() {
					@Override
					public void success(String result) {
						progressDialog.dismiss();
						// The image list is emptied first, so a past week without images shows
						// none instead of the current week's.
						imgList.clear();
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject jsonData = jsonObject
									.optJSONObject("Syllabuseses");
							// Unlike the current-timetable load, a missing object here leaves the
							// previous slot text in place; only the image grid is refreshed.
							if (jsonData == null) { // 服务器没有返回数据
								adapter.notifyDataSetChanged();
								return;
							}
							boolean isEmpty = jsonData
									.optBoolean("IsEmpty");
							String imgUrl = jsonData
									.optString("ImageUrl");
							if (isEmpty) {
								scheduleLayout.setVisibility(View.GONE);
							} else {
								scheduleLayout.setVisibility(View.VISIBLE);
								mondayViewMoroming.setText(jsonData
										.optString("MondayAM"));
								mondayViewAfternoon.setText(jsonData
										.optString("MondayPM"));
								tuesdayViewMoroming.setText(jsonData
										.optString("TuesdayAM"));
								tuesdayViewAfternoon.setText(jsonData
										.optString("TuesdayPM"));
								wednesdayViewMoroming.setText(jsonData
										.optString("WednesdayAM"));
								wednesdayViewAfternoon.setText(jsonData
										.optString("WednesdayPM"));
								thursdayViewMoroming.setText(jsonData
										.optString("ThursdayAM"));
								thursdayViewAfternoon.setText(jsonData
										.optString("ThursdayPM"));
								fridayViewMoroming.setText(jsonData
										.optString("FridayAM"));
								fridayViewAfternoon.setText(jsonData
										.optString("FridayPM"));
								saturdayViewMoroming.setText(jsonData
										.optString("SaturDayAM"));
								saturdayViewAfternoon.setText(jsonData
										.optString("SaturDayPM"));
								sundayViewMoroming.setText(jsonData
										.optString("SunDayAM"));
								sundayViewAfternoon.setText(jsonData
										.optString("SunDayPM"));
							}
							if (TextUtils.isEmpty(imgUrl)) {
								imgLayout.setVisibility(View.GONE);
							} else {// 有图片
								imgLayout.setVisibility(View.VISIBLE);
								String[] imgStr = imgUrl.split(",");
								for (String s : imgStr) {
									imgList.add(s);
								}
							}
							// The date labels change only after a successful parse, so a failed or
							// unparsable load keeps the labels of the week shown before.
							setDataTime(data.data);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
						}
					}

					@Override
					public void fail(String msg) {
						progressDialog.dismiss();
						showToast(msg);
					}
				});
	}
}
