/*
 * Shows one student's growing-album photos as groups (DataMap), each holding an image list
 * (ImgMap). The user can switch student, edit the birthday, add, delete and caption photos, and
 * build or browse an electronic album. Every change goes through an HTTP helper and, on success,
 * calls getGrowingAlbums, which reloads the header and refills the list behind the ListView. The
 * list field is cleared and refilled in place, and the same field is read by the adapter, by
 * select and delete mode, and by the make-album check. studentSInfo starts as the first student in
 * UserData and is replaced by the student picker.
 */
package com.tz.utilView.actView.gam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.hoc.HomeCriclePhotographActivity;
import com.tz.utilView.adapter.GrowingAlbumsActivityListViewAdapter;
import com.tz.utilView.adapter.GrowingAlbumsActivityListViewAdapter.IChangeDescriptionListener;
import com.tz.utilView.adapter.GrowingAlbumsActivityListViewGridViewAdapter.IGrowingAlbumsGridViewLongClick;
import com.tz.utilView.db.util.ClassNameInfo;
import com.tz.utilView.db.util.PostImgInfo;
import com.tz.utilView.db.util.RongYunNotificationInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.dialog.popupwindow.AddTextPopWindow;
import com.tz.utilView.dialog.popupwindow.SelectStudentPopWindow;
import com.tz.utilView.dialog.popupwindow.SelectStudentPopWindow.IChooseStudentListener;
import com.tz.utilView.http.util.ChangeGrowingAlbumsDescriptionHttp;
import com.tz.utilView.http.util.GetGrowingAlbumsImgsHttp;
import com.tz.utilView.http.util.GetGrowingAlbumsImgsHttp.DataMap;
import com.tz.utilView.http.util.GetGrowingAlbumsImgsHttp.ImgMap;
import com.tz.utilView.http.util.GrowingAlbumsDelHttp;
import com.tz.utilView.http.util.GrowingAlbumsElectronicAlbumCreateHttp;
import com.tz.utilView.http.util.UpdateElectronicAlbumStudentBirthdayHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.ImageView.XCRoundImageView;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.tz.utilView.util.wheel.DateChooseWheelViewDialog;
import com.tz.utilView.util.wheel.DateChooseWheelViewDialog.DateChooseInterface;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowingAlbumsActivity extends BaseActivity {

	private RelativeLayout backLayout;
	private TextView titleTextView, nameTextView, brithdayTextView;
	private XCRoundImageView headImg;

	private ImageView noImg, editBrithday, editName;
	private LinearLayout editLayout;
	private LinearLayout makeAlbumsBtn, myAlbumsBtn;
	private RelativeLayout nextLayout, yesOrNoLayout;
	private ListView listView;
	/**
	 * Passed to the adapter at construction; getGrowingAlbums refills it in place, while
	 * setImgState and delImg walk its nested image lists.
	 */
	private ArrayList<DataMap> list;
	private GrowingAlbumsActivityListViewAdapter adapter;
	private Button yesBtn, noBtn, addBtn;

	/**
	 * Student whose album is shown; the load, birthday, add-photo and album requests all read it
	 * at the moment they run.
	 */
	private StudentSInfo studentSInfo;

	/**
	 * Set from the caption popup's item id just before ChangeDescription runs, which sends it as
	 * the target of the description change.
	 */
	private int homeCricleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growing_albums);

		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleTextView = (TextView) findViewById(R.id.title_text);
		headImg = (XCRoundImageView) findViewById(R.id.activity_growing_albums_head_icon);
		nameTextView = (TextView) findViewById(R.id.activity_growing_albums_name);
		brithdayTextView = (TextView) findViewById(R.id.activity_growing_albums_brithday);
		noImg = (ImageView) findViewById(R.id.activity_growing_albums_no_img);
		yesOrNoLayout = (RelativeLayout) findViewById(R.id.activity_growing_albums_yes_or_no_layout);
		editLayout = (LinearLayout) findViewById(R.id.activity_growing_albums_edit_layout);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		makeAlbumsBtn = (LinearLayout) findViewById(R.id.activity_growing_albums_make_album);
		myAlbumsBtn = (LinearLayout) findViewById(R.id.activity_growing_albums_my_album);
		listView = (ListView) findViewById(R.id.activity_growing_albums_listview);
		yesBtn = (Button) findViewById(R.id.activity_growing_albums_yes_btn);
		noBtn = (Button) findViewById(R.id.activity_growing_albums_no_btn);
		addBtn = (Button) findViewById(R.id.activity_growing_albums_add_img_btn);
		editBrithday = (ImageView) findViewById(R.id.activity_growing_albums_edit_brithday);

		editName = (ImageView) findViewById(R.id.activity_growing_albums_edit_name);

		ImageView nextImg = (ImageView) findViewById(R.id.title_next_image);
		nextImg.setImageResource(R.drawable.cam);

		list = new ArrayList<DataMap>();

		titleTextView.getPaint().setFakeBoldText(true);

		nextLayout.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		titleTextView.setText("成长相册");

		// The name edit icon, which opens the student picker, only appears when the user has more
		// than one student.
		if (UserData.getInstance().getStudents().size() > 1) {
			editName.setVisibility(View.VISIBLE);
		} else {
			editName.setVisibility(View.GONE);
		}

		// Long-pressing a photo enters select mode: every image shows its checkbox, and the
		// confirm/cancel bar replaces the edit bar and the add button.
		adapter = new GrowingAlbumsActivityListViewAdapter(GrowingAlbumsActivity.this, list, new IGrowingAlbumsGridViewLongClick() {
			@Override
			public void onItemLongClickListener() {
				setImgState(true);
				yesOrNoLayout.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.GONE);
				addBtn.setVisibility(View.GONE);
			}
		}, new IChangeDescriptionListener() {
			@Override
			public void changeDescriptionListener(String name, final int hcId) {
				AddTextPopWindow popWindow = new AddTextPopWindow(GrowingAlbumsActivity.this, name, new AddTextPopWindow.IClickOkBtnListener() {
					@Override
					public void setOnClickOkBtn(String text) {
						// The id goes into the field before the call because ChangeDescription
						// reads it from there rather than taking it as a parameter.
						homeCricleId = hcId;
						ChangeDescription(text);
					}
				});
				popWindow.showPopupWindow(titleTextView);
			}
		});
		listView.setAdapter(adapter);

		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Requires at least one student in UserData; the first one is shown until another is
		// picked.
		studentSInfo = UserData.getInstance().getStudents().get(0);

		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm leaves select mode, then delImg sends the ids still marked isCheck;
				// setImgState(false) hides the checkboxes but leaves isCheck set, so the selection
				// survives until the reload.
				yesOrNoLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				addBtn.setVisibility(View.VISIBLE);
				setImgState(false);
				delImg();
			}
		});

		noBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only leaves select mode; isCheck flags stay as they are and the list is
				// not reloaded.
				yesOrNoLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				addBtn.setVisibility(View.VISIBLE);
				setImgState(false);
			}
		});

		nextLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("STUDENT_ID", studentSInfo.StudentId);
				goOtherActivity(AddGrowingAlbumsActivity.class, intent);
			}
		});

		editBrithday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen date string is passed straight to the birthday update; the time
				// picker is hidden, so only a date is chosen.
				DateChooseWheelViewDialog dateChooseWheelViewDialog = new DateChooseWheelViewDialog(GrowingAlbumsActivity.this, new DateChooseInterface() {

					@Override
					public void getDateTime(String time, boolean longTimeChecked) {
						UpdateElectronicAlbumStudentBirthday(time);
					}
				});

				dateChooseWheelViewDialog.setDateDialogTitle("开始时间");
				dateChooseWheelViewDialog.setTimePickerGone(true);
				dateChooseWheelViewDialog.showDateChooseDialog();
			}
		});

		addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears locally stored pending post images and stored notifications of this type
				// before opening the photo picker.
				PostImgInfo.deleteAll();
				RongYunNotificationInfo.deleteType("时光流影");

				// Role picks the class id to pass on: "0" opens nothing, "1" sends "-1", "3" sends
				// "-3", and any other role sends the first entry's id from classList, or "0" when
				// classList is null or empty.
				String classId = "0";
				if (UserData.getInstance().getUserInfo().Role.equals("0")) {
					return;
				} else if (UserData.getInstance().getUserInfo().Role.equals("1")) {
					classId = "-1";
				} else if (UserData.getInstance().getUserInfo().Role.equals("3")) {
					classId = "-3";
				} else {
					if (classList != null && classList.size() > 0) {
						classId = classList.get(0).id;
					}
				}

				Intent intent = new Intent();
				intent.putExtra("classId", classId);
				intent.putExtra("choseImg", true);
				intent.putExtra("studentId", studentSInfo.StudentId);
				goOtherActivity(HomeCriclePhotographActivity.class, intent);
			}
		});

		makeAlbumsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty list means no photos are loaded, so no album request is sent.
				if (list.isEmpty()) {
					showToast("还没有添加照片");
					return;
				}

				progressDialog.show();
				GrowingAlbumsElectronicAlbumCreateHttp.growingAlbumsElectronicAlbumCreate(String.valueOf(studentSInfo.StudentId), studentSInfo.StudentName, new GrowingAlbumsElectronicAlbumCreateHttp.IHttpListener() {
					@Override
					public void success(String data) {
						progressDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(data);
							// Only AlbumUrl is read from the response, and optString gives an
							// empty string if it is absent; if data is not valid JSON, no page
							// opens.
							String albumUrl = jsonObject.optString("AlbumUrl");
							Intent intent = new Intent();
							intent.putExtra("url", albumUrl);
							// Converted to a String by concatenation because
							// GrowingAlbumsWebViewActivity reads it with getStringExtra.
							intent.putExtra("studentId", studentSInfo.StudentId + "");
							intent.putExtra(GrowingAlbumsWebViewActivity.TITLE_TYPE, studentSInfo.StudentName + "的成长相册");
							goOtherActivity(GrowingAlbumsWebViewActivity.class, intent);

						} catch (JSONException e) {
						}
					}

					@Override
					public void fail(String error) {
						progressDialog.dismiss();
						showToast(error);
					}
				});
			}
		});

		myAlbumsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("studentId", studentSInfo.StudentId + "");
				intent.putExtra("studentName", studentSInfo.StudentName);
				goOtherActivity(MyGrowingAlbumsActivity.class, intent);
			}
		});

		editName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择学生的pop
				SelectStudentPopWindow selectStudentPopWindow = new SelectStudentPopWindow(GrowingAlbumsActivity.this, "", new IChooseStudentListener() {
					@Override
					public void onChooseStudent(StudentSInfo info) {
						// Switching student replaces the field, then reloads the header and photos
						// for the new student.
						studentSInfo = info;
						getGrowingAlbums();
					}
				});

				selectStudentPopWindow.showAtLocation(titleTextView, Gravity.CENTER, 0, 0);
			}
		});
		getGrowingAlbums();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the screen comes back into view, so photos added on other screens
		// appear.
		getGrowingAlbums();
	}

	private void UpdateElectronicAlbumStudentBirthday(String time) {
		progressDialog.show();

		// time is the string from the date dialog, sent unchanged; success reloads so the new
		// birthday is shown.
		UpdateElectronicAlbumStudentBirthdayHttp.upBrithday(String.valueOf(studentSInfo.StudentId), time, new UpdateElectronicAlbumStudentBirthdayHttp.IHttpListener() {
			@Override
			public void success(String data) {
				progressDialog.dismiss();
				getGrowingAlbums();
			}

			@Override
			public void fail(String error) {
				progressDialog.dismiss();
				showToast(error);
			}
		});
	}

	private void getGrowingAlbums() {
		// Avatar and name update at once from studentSInfo, while the birthday and photos change
		// only when the request succeeds; on failure the old list stays on screen.
		ImageLoader.getInstance().displayImage(studentSInfo.studentHead, headImg, ImageLoaderOptions.getStudentHeadImgOptions());

		nameTextView.setText(studentSInfo.StudentName);

		progressDialog.show();

		GetGrowingAlbumsImgsHttp.getInstance().growingAlbumsImgs(studentSInfo.StudentId, new GetGrowingAlbumsImgsHttp.IHttpListener() {
			@Override
			public void success(ArrayList<GetGrowingAlbumsImgsHttp.DataMap> data, String birthday) {

				// Empty, null or the literal text "null" all become an empty birthday, so the
				// label never shows the word null.
				if (TextUtils.isEmpty(birthday)) {
					birthday = "";
				}

				if (birthday.equals("null")) {
					birthday = "";
				}

				progressDialog.dismiss();

				brithdayTextView.setText(birthday);

				// Refilled in place; the adapter is notified only for a non-empty result, because
				// an empty one hides the ListView and shows the placeholder image instead.
				list.clear();
				list.addAll(data);

				if (list.isEmpty()) {
					noImg.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					noImg.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void fail(String error) {
				progressDialog.dismiss();
				showToast(error);
			}
		});
	}

	/**
	 * Toggles only checkbox visibility on each image, leaving isCheck unchanged, then redraws the
	 * list.
	 */
	private void setImgState(boolean state) {
		for (DataMap dataMap : list) {
			for (ImgMap imgMap : dataMap.imgList) {
				imgMap.showCheckBox = state;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Collects the Id of each checked image across all groups into a JSON array; with nothing
	 * checked, the array is empty and the request is still sent.
	 */
	private void delImg() {
		progressDialog.show();

		JSONArray array = new JSONArray();

		for (DataMap dataMap : list) {
			for (ImgMap imgMap : dataMap.imgList) {
				if (imgMap.isCheck) {
					array.put(imgMap.Id);
				}
			}
		}

		GrowingAlbumsDelHttp.delImg(array, new GrowingAlbumsDelHttp.IHttpListener() {
			@Override
			public void success(String data) {
				progressDialog.dismiss();
				getGrowingAlbums();
			}

			@Override
			public void fail(String error) {
				progressDialog.dismiss();
				showToast(error);
			}
		});
	}

	/**
	 * 修改班级说说的描述
	 * 
	 * @param description
	 *            班级说说的描述
	 */
	public void ChangeDescription(String description) {
		progressDialog.show();

		// The text is converted with Tools.utf8ToUnicode and every "ffff" substring is removed,
		// then it is sent with the stored homeCricleId; success triggers a full reload.
		ChangeGrowingAlbumsDescriptionHttp.changeGrowingAlbumsDescription(Tools.utf8ToUnicode(description).replaceAll("ffff", ""), String.valueOf(homeCricleId), new ChangeGrowingAlbumsDescriptionHttp.IHttpListener() {
			@Override
			public void success(String data) {
				progressDialog.dismiss();
				getGrowingAlbums();
			}

			@Override
			public void fail(String error) {
				progressDialog.dismiss();
				showToast(error);
			}
		});
	}
}
