/*
 * Collects a daily, weekly or monthly work log, optional photos and a list of receivers, then
 * submits it. The "logbook_type" extra picks the labels and is also sent with the log; a missing
 * value becomes day. Receivers are kept in shared preferences as a comma-joined string, loaded on
 * open and saved just before each submit, and that saved string is what goes to the server. With
 * photos, the code fetches an upload token, uploads every path, and submits once each path has a
 * stored image url; without photos it submits at once with an empty url.
 */
package com.tz.utilView.actView.wlg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.WriteLogBookActivityGridViewAdapter;
import com.tz.utilView.adapter.WriteLogBookActivityReceiveNameGridViewAdapter;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.http.util.SubmitLogBookHttp;
import com.tz.utilView.util.GalleryGridView;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteLogBookActivity extends BaseActivity {

	public static final String LOGBOOK_TYPE = "logbook_type";
	public static final String LOGBOOK_TEACHER = "logbook_teacher";
	/**
	 * Shared-preferences key holding the comma-joined receiver list.
	 */
	private static final String TYPE = "logbook_receive_name";

	private RelativeLayout exitLayout;
	private TextView titleText, nextText, completedText, undoneText, mediateText, planText;
	private GalleryGridView photoGridView, receiveNameGridView;
	private EditText completedEdit, undoneEdit, mediateEdit, planEdit, remarkEdit;
	private Button okBtn;

	private RelativeLayout nextLayout;
	private ImageView nextImg;

	private WriteLogBookActivityGridViewAdapter adapter;
	private WriteLogBookActivityReceiveNameGridViewAdapter receiveNameAdapter;

	private String type;
	/**
	 * Local paths of the chosen photos, kept across recreation through onSaveInstanceState under
	 * "pathList".
	 */
	private ArrayList<String> pathList;

	/**
	 * Set when a submit request starts and cleared only on failure. Repeated calls to
	 * submitLogBook, including one per finished upload, therefore send at most one request while
	 * it is pending or after it succeeds.
	 */
	private boolean isUp = false;

	private ArrayList<String> receiveNameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_logbook_activity);
		type = getIntent().getStringExtra(LOGBOOK_TYPE);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		nextText = (TextView) findViewById(R.id.title_next_text);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextImg = (ImageView) findViewById(R.id.title_next_image);

		completedText = (TextView) findViewById(R.id.write_logbook_completed_text);
		undoneText = (TextView) findViewById(R.id.write_logbook_undone_text);
		mediateText = (TextView) findViewById(R.id.write_logbook_mediate_text);
		planText = (TextView) findViewById(R.id.write_logbook_plan_text);
		photoGridView = (GalleryGridView) findViewById(R.id.write_logbook_gridview);
		receiveNameGridView = (GalleryGridView) findViewById(R.id.write_logbook_name_gridview);

		completedEdit = (EditText) findViewById(R.id.write_logbook_completed_edit);
		undoneEdit = (EditText) findViewById(R.id.write_logbook_undone_edit);
		mediateEdit = (EditText) findViewById(R.id.write_logbook_mediate_edit);
		planEdit = (EditText) findViewById(R.id.write_logbook_plan_edit);
		remarkEdit = (EditText) findViewById(R.id.write_logbook_remark_edit);

		okBtn = (Button) findViewById(R.id.write_logbook_ok_btn);

		if (savedInstanceState != null) {
			pathList = savedInstanceState.getStringArrayList("pathList");
		}

		if (pathList == null) {
			pathList = new ArrayList<String>();
		}

		// Must run before the adapter is built, because it creates the receiveNameList that the
		// adapter is given.
		getreceiveNameListData();
		adapter = new WriteLogBookActivityGridViewAdapter(this, pathList);
		receiveNameAdapter = new WriteLogBookActivityReceiveNameGridViewAdapter(this, receiveNameList);

		photoGridView.setAdapter(adapter);
		receiveNameGridView.setAdapter(receiveNameAdapter);

		nextLayout.setVisibility(View.VISIBLE);
		nextImg.setVisibility(View.GONE);
		nextText.setVisibility(View.VISIBLE);
		nextText.setText("查看已发");

		titleText.getPaint().setFakeBoldText(true);

		exitLayout.setVisibility(View.VISIBLE);

		// A type other than day, week or month keeps the layout's default labels but is still sent
		// unchanged with the log.
		if (TextUtils.isEmpty(type)) {
			type = "day";
		}
		if (type.equals("day")) {
			titleText.setText("日报");
			completedText.setText("今日完成：");
			undoneText.setText("今日未完成：");
			mediateText.setText("需要协调：");
			planText.setText("明日计划：");
		} else if (type.equals("week")) {
			titleText.setText("周报");
			completedText.setText("本周完成：");
			undoneText.setText("本周未完成：");
			mediateText.setText("需要协调：");
			planText.setText("下周计划：");
		} else if (type.equals("month")) {
			titleText.setText("月报");
			completedText.setText("本月完成：");
			undoneText.setText("本月未完成：");
			mediateText.setText("需要协调：");
			planText.setText("下月计划：");
		}

		// 返回键
		exitLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		nextLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("log_userid", UserInfo.read().UserId);
				goOtherActivity(LogBookSummaryActivity.class, intent);
			}
		});

		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (receiveNameList.isEmpty()) {
					showToast("请选择接收人");
					return;
				}
				// Saved before submitting because submitLogBook reads the receivers back from
				// preferences rather than from receiveNameList.
				setSharedPreferences();
				progressDialog.show();
				if (pathList.isEmpty()) {
					submitLogBook("");
				} else {
					commiteImg(pathList);
				}
			}
		});
	}


	protected void submitLogBook(String url) {
		if (isUp) {
			return;
		}
		isUp = true;
		// Sends the five text fields, the comma-joined image urls (empty without photos), the
		// saved receiver string and the log type; on success the screen closes.
		SubmitLogBookHttp.submitLogBook(completedEdit.getText().toString(), undoneEdit.getText().toString(),
				mediateEdit.getText().toString(), planEdit.getText().toString(), remarkEdit.getText().toString(), url,
				Tools.getSharedPreferences(TYPE), type, new SubmitLogBookHttp.ISubmitLogBookHttpListener() {
					
					@Override
					public void success(String s) {
						progressDialog.dismiss();
						showToast("提交成功");
						onBackPressed();
					}
					
					@Override
					public void fail(String s) {
						progressDialog.dismiss();
						isUp = false;
						showToast("提交失败");
					}
				});
	}
	/**
	 * 从配置文件读取接收人，添加到存放发送名字的ArrayList
	 */
	private void getreceiveNameListData() {
		receiveNameList = new ArrayList<String>();
		// Splitting "3,7" gives two receivers. An empty or missing value leaves the list empty,
		// which blocks submitting until a receiver is picked.
		String teacherIds = Tools.getSharedPreferences(TYPE);
		if (TextUtils.isEmpty(teacherIds)) {
			return;
		}
		String[] ids = teacherIds.split(",");
		for (String id : ids) {
			receiveNameList.add(id);
		}
	}
	/**
	 * 通过存放分享人的ArrayList获取到分享人的id并拼接到配置文件
	 */
	private void setSharedPreferences() {
		// For receivers 3 and 7 the loop builds " 3 7", which trim and replace turn into "3,7",
		// the format that getreceiveNameListData splits.
		String teacherIds = "";
		for (String id : receiveNameList) {
			teacherIds += " " + id;
		}
		Tools.setSharedPreferences(TYPE, teacherIds.trim().replaceAll(" ", ","));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putStringArrayList("pathList", pathList);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reloads the saved paths and drops files that no longer exist before refreshing the photo
		// grid.
		pathList = savedInstanceState.getStringArrayList("pathList");
		ecistsFileList();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
			case 2:
				// Result code 2 carries newly picked photo paths under "path_list", which are
				// appended after any already chosen.
				if (resultCode == 2) {
					pathList.addAll(data.getStringArrayListExtra("path_list"));
				}
				adapter.notifyDataSetChanged();
			// Receivers returned for request 3 are merged without duplicates, keeping the existing
			// order. Requests 1 and 2 also reach this step because their case has no break, and it
			// does nothing when the result lacks the extra.
			case 3:
				if(data != null){
					ArrayList<String> teacherList = data.getStringArrayListExtra(LOGBOOK_TEACHER);
					if(teacherList != null){
						for (String name : teacherList) {
							if (!receiveNameList.contains(name)) {
								receiveNameList.add(name);
							}
						}
						receiveNameAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
		}

	}

	protected void ecistsFileList() {
		// Keeps only paths whose files still exist, then refills pathList in place so the same
		// list object stays in use.
		ArrayList<String> list = new ArrayList<String>();
		list.clear();
		for (String path : pathList) {
			File file = new File(path);
			if (file.exists()) {
				list.add(path);
			}
		}
		pathList.clear();
		pathList.addAll(list);
	}

	/** 提交图片 */
	public void commiteImg(final ArrayList<String> pathList) {
		GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener listener = new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
			@Override
			public void success(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// optString yields an empty string when "token" is absent, and the upload
					// still starts with it. A JSON parse error is only logged, and no upload
					// starts.
					String token = jsonObject.optString("token");
					startUpLoadImg(token, pathList);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void fail(String msg) {
				progressDialog.dismiss();
				showToast("图片上传失败，请重试");
			}
		};
		GetQiNiuTokenHttp.getToken(listener);

	}

	// 开始上传图片
	public void startUpLoadImg(String token, ArrayList<String> pathList) {
		// Starts one upload per path, each with its own listener. Every success calls commiteData,
		// which only submits once all paths have urls.
		for (String path : pathList) {
			QiNiuUpLoad.IUpLoadListener listener = new QiNiuUpLoad.IUpLoadListener() {

				@Override
				public void success(String url) {
					commiteData();
				}

				@Override
				public void fail(String msg) {
					// Each failed upload hides the progress dialog and shows the error toast.
					progressDialog.dismiss();
					showToast("图片上传失败，请重试");
				}
			};
			QiNiuUpLoad.getInstance(listener).upLoad(path, token);
		}
	}

	// 上传数据
	private void commiteData() {
		String path = "";
		for (String imgPath : pathList) {
			// Returns without submitting while any path lacks a stored record with a url, so only
			// the success callback that finds all of them complete sends the log.
			HomecricleImageInfo info = HomecricleImageInfo.read(imgPath);
			if (info == null || TextUtils.isEmpty(info.url)) {
				return;
			}
			path += UserData.getInstance().getUserInfo().ImgApiUrl + "/" + info.url + " ";
		}

		// With image-API base B and urls a and b, path is "B/a B/b ", which is sent as "B/a,B/b".
		submitLogBook(path.trim().replaceAll(" ", ","));

	}

}
