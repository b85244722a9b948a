/*
 * Shows one student's profile, fetched by the id passed in the launching Intent, and in edit mode
 * lets the user change the birthday and head image and then save. getStudentInfo fills the views
 * from the profile JSON, mapping Sex codes 2 and 1 to 男 and 女 and blank values to the 未知
 * placeholder. A picked or captured image arrives through onActivityResult, which shows it and
 * stores its path in headImgPath. Saving runs token fetch, image upload and profile update in that
 * order when that file exists, and otherwise only the update. headImgUrl carries the avatar URL
 * from the load or the upload into the update request.
 */
package com.tz.utilView.actView;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.popupwindow.EditHeadImgPopWindow;
import com.tz.utilView.factory.headImg.HeadimgFactory;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.QiNiuUpLoad.IUpLoadListener;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.http.util.GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener;
import com.tz.utilView.http.util.GetStudentProfileHttp;
import com.tz.utilView.http.util.GetStudentProfileHttp.IGetStudentProfileHttpListener;
import com.tz.utilView.http.util.UpDateStudentProfileHttp;
import com.tz.utilView.http.util.UpDateStudentProfileHttp.IUpDateStudentProfileHttpListener;
import com.tz.utilView.util.DatePickDialogUtil;
import com.tz.utilView.util.GetPicturePath;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.ImageView.XCRoundRectImageView;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentProfileActivity extends BaseActivity {

	/**
	 * Intent extra keys: the student id (default -1, which means nothing is loaded) and the
	 * edit-mode flag (default false).
	 */
	public static final String STUDENT_ID = "student_id";
	public static final String IS_EDIT = "edit";
	private TextView title;
	private ImageView nextImg;
	private RelativeLayout nextLayout;
	private RelativeLayout exitLayout;
	private TextView nextText;

	private XCRoundRectImageView headImg;// 头像

	private EditText nameEdit;// 姓名
	private EditText addressEdit;// 住址
	private EditText guardianTwoPhoneEdit;// 监护人2电话
	private EditText guardianTwoEdit;// 监护人2
	private EditText guardianOnePhoneEdit;// 监护人1电话
	private EditText guardianOneEdit;//监护人1
	private TextView birthdayEdit;//出生年月
	private EditText genderEdit;//性别
	private TextView entryDateEdit;//入学时间
	private EditText nationEdit;//民族
	
	private int studentId;
	/**
	 * 是否开启编辑模式
	 */
	private boolean isEdit=false;
	/**
	 * Avatar URL from the loaded profile, replaced by the uploaded image's URL after an upload;
	 * sent as PhotoPath on save.
	 */
	private String headImgUrl;
	/**
	 * Local file path of the newly chosen image; saveHeadImgHttp uploads it only if that file
	 * still exists.
	 */
	private String headImgPath;
	/**
	 * Placeholder shown for blank fields; the update reads the views, so a shown placeholder is
	 * sent back as that field's value.
	 */
	private static final String noValue = "未知";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_profile_activity);
		
		studentId = getIntent().getIntExtra(STUDENT_ID, -1);
		isEdit = getIntent().getBooleanExtra(IS_EDIT, false);
		title = (TextView) findViewById(R.id.title_text);
		nextImg = (ImageView) findViewById(R.id.title_next_image);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		nextImg.setImageResource(R.drawable.title_more_icon);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		nextText = (TextView) findViewById(R.id.title_next_text);
		headImg=(XCRoundRectImageView) findViewById(R.id.student_profile_activity_headportrait);
		nameEdit = (EditText) findViewById(R.id.student_profile_activity_name_text);
		addressEdit=(EditText) findViewById(R.id.student_profile_activity_address_edit);
		guardianTwoPhoneEdit=(EditText) findViewById(R.id.student_profile_activity_guardian_two_phone_edit);
		guardianTwoEdit=(EditText) findViewById(R.id.student_profile_activity_guardian_two_name_edit);
		guardianOnePhoneEdit=(EditText) findViewById(R.id.student_profile_activity_guardian_one_phone_edit);
		guardianOneEdit=(EditText) findViewById(R.id.student_profile_activity_guardian_one_name_edit);
		birthdayEdit=(TextView) findViewById(R.id.student_profile_activity_birthday_text);
		genderEdit=(EditText) findViewById(R.id.student_profile_activity_gender_edit);
		entryDateEdit=(TextView) findViewById(R.id.student_profile_activity_entry_date_text);
		nationEdit=(EditText) findViewById(R.id.student_profile_activity_nation_edit);
		
		// Only the birthday view and the head image follow isEdit; every other field stays
		// disabled in both modes.
		nameEdit.setEnabled(false);
		addressEdit.setEnabled(false);
		guardianTwoPhoneEdit.setEnabled(false);
		guardianTwoEdit.setEnabled(false);
		guardianOnePhoneEdit.setEnabled(false);
		guardianOneEdit.setEnabled(false);
		birthdayEdit.setEnabled(isEdit);
		genderEdit.setEnabled(false);
		entryDateEdit.setEnabled(false);
		nationEdit.setEnabled(false);
		headImg.setEnabled(isEdit);
		// The save slot is shown only in edit mode, so a save can only start there.
		if(isEdit){
			nextLayout.setVisibility(View.VISIBLE);
		}else{
			nextLayout.setVisibility(View.GONE);
		}
		
		exitLayout.setVisibility(View.VISIBLE);
		// The title bar's right slot shows the save text instead of the icon.
		nextText.setVisibility(View.VISIBLE);
		nextImg.setVisibility(View.GONE);
		
		nextText.setText("保存");
		title.getPaint().setFakeBoldText(true);
		title.setText("学生档案");
		
		getStudentInfo();
		headImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new EditHeadImgPopWindow(StudentProfileActivity.this).showAtLocation(headImg, Gravity.BOTTOM, 0, 0);
				
			}
		});
		entryDateEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new DatePickDialogUtil(StudentProfileActivity.this).dateTimePicKDialog(entryDateEdit);
			}
		});
		birthdayEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DatePickerDialog dialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker arg0, int year, int monthOfYear,
							int dayOfMonth) {
						// Builds a year-month-day string with two-digit month and day. DatePicker
						// months start at 0, so monthOfYear 2 becomes month 3, written 03, and day
						// 7 is written 07. monthString is cleared and reused for the day part.
						String dateString="",monthString="";
						dateString=dateString+year+"-";
						int month=monthOfYear+1;
						if(month<10){
							monthString="0"+month;
						}else{
							monthString=month+"";
						}
						dateString=dateString+monthString+"-";
						monthString="";
						if(dayOfMonth<10){
							monthString="0"+dayOfMonth;
						}else{
							monthString=dayOfMonth+"";
						}
						dateString=dateString+monthString+"";
						
						birthdayEdit.setText(dateString);
					}
				}, year, month, day);
				dialog.setTitle("时间选择");
				dialog.show();
			}
		});

		exitLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		nextLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The image check runs first; the profile update then runs either directly or
				// after the upload.
				saveHeadImgHttp();
			}
		});
		
		
	}
	/**
	 * Requests the profile for studentId and fills the views from the JSON reply; without an id
	 * extra it returns before showing the progress dialog.
	 */
	protected void getStudentInfo() {
		if(studentId==-1){
			return ;
		}
		progressDialog.show();
		GetStudentProfileHttp.getStudentProfile(studentId, new IGetStudentProfileHttpListener() {
			
			@Override
			public void success(String str) {
				progressDialog.dismiss();
				
				try {
					JSONObject json=new JSONObject(str);
					// optString returns the text "null" for a JSON null; replace strips it so such
					// fields become empty, and it also removes "null" inside longer text.
					headImgUrl=json.optString("Avatar").replace("null", "");
					int sex=json.optInt("Sex");
					String sexString="";
					if(sex==2){
						sexString="男";
					}else if(sex==1){
						sexString="女";
					}else{
						sexString=noValue;
					}
					
					// The displayed avatar URL comes from the student head-image factory, given
					// the sex text and the stored URL.
					String headImgUrl2=HeadimgFactory.getHeadImg("student").getHeadImg(sexString, headImgUrl);
					ImageLoader.getInstance().displayImage(headImgUrl2, headImg, ImageLoaderOptions.getHeadImgOptions());
					
					String studentName=json.optString("Name").replace("null", "");
					if(TextUtils.isEmpty(studentName)){
						studentName=noValue;
					}
					nameEdit.setText(studentName);
					
					
					String address=json.optString("Address").replace("null", "");
					if(TextUtils.isEmpty(address)){
						address=noValue;
					}
					addressEdit.setText(address);
					
					
					JSONArray array=json.optJSONArray("Guardians");
					
					// Only the first two guardians are shown, in array order; a missing array
					// skips the loop and leaves both pairs empty.
					for(int i=0;array!=null&&i<array.length();i++){
						String name = array.optJSONObject(i).optString("Name");
						String phone = array.optJSONObject(i).optString("PhoneNumber");
						switch (i) {
						case 0:// 1家长名字id
							guardianOneEdit.setText(name);
							guardianOnePhoneEdit.setText(phone);
							break;
						case 1:// 2家长名字id
							guardianTwoPhoneEdit.setText(phone);
							guardianTwoEdit.setText(name);
							break;
						}
						
					}
					String birthday=json.optString("Birthday");
					birthday=birthday.replace("null", "");
					// Longer values keep their first 10 characters, the date part; a 19-character
					// value with a time is cut to 10, while an 11-character value is kept whole.
					if(birthday.length()>11){
						birthday=birthday.substring(0,10);
					}
					if(TextUtils.isEmpty(birthday)){
						birthday=noValue;
					}
					birthdayEdit.setText(birthday);
					
					genderEdit.setText(sexString);
					
					String enterDate=json.optString("EnterDate").replace("null", "");
					if(enterDate.length()>11){
						enterDate=enterDate.substring(0,10);
					}
					
					if(TextUtils.isEmpty(enterDate)){
						enterDate=noValue;
					}
					entryDateEdit.setText(enterDate);
					String nation=json.optString("Nation").replace("null", "");
					if(TextUtils.isEmpty(nation)){
						nation=noValue;
					}
					nationEdit.setText(nation);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void fail(String str) {
				progressDialog.dismiss();
			}
		});
	}
	/**
	 * Sends the current view contents as the update; the views are the only source, and the loaded
	 * JSON is not reused.
	 */
	protected void upDataStudentInfo() {
		progressDialog.show();
		// Reverses the load mapping: text containing 男 gives 2, text containing 女 gives 1, and
		// anything else, including the placeholder, gives 0.
		int sex=0;
		String genderText=genderEdit.getText().toString();
		if(genderText.contains("男")){
			sex=2;
		}else if(genderText.contains("女")){
			sex=1;
		}
		
		// Starts from the shared JSON holding the user id and sign, then adds the profile keys.
		JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			json.put("name", nameEdit.getText().toString());
			json.put("Birthday", birthdayEdit.getText().toString());
			json.put("sex", sex);
			// With Android's JSONObject, putting a null headImgUrl removes the key, so PhotoPath
			// is left out when no avatar URL is known.
			json.put("PhotoPath", headImgUrl);
			json.put("EffectiveDate", entryDateEdit.getText().toString());
			// Guardian one is sent in the father fields and guardian two in the mother fields.
			json.put("FatherName", guardianOneEdit.getText().toString());
			json.put("FatherContact", guardianOnePhoneEdit.getText().toString());
			json.put("MotherName", guardianTwoEdit.getText().toString());
			json.put("MotherContact", guardianTwoPhoneEdit.getText().toString());
			json.put("Nation", nationEdit.getText().toString());
			json.put("Address", addressEdit.getText().toString());
			json.put("id", studentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UpDateStudentProfileHttp.upDateStudentProfile(json,new IUpDateStudentProfileHttpListener() {
			
			@Override
			public void success(String str) {
				// On success the activity closes; on failure it stays open with the edits kept.
				progressDialog.dismiss();
				showToast("保存成功");
				onBackPressed();
			}
			
			@Override
			public void fail(String str) {
				progressDialog.dismiss();
				showToast("保存失败");
			}
		});
	}
	/**
	 * 处理相册选图（0）和拍照（1）返回的图片
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param imageReturnedIntent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// A camera that writes to EXTRA_OUTPUT answers without an Intent; its file is read in case 1.
		if(resultCode!=RESULT_OK||imageReturnedIntent==null&&requestCode!=1){
			return;
		}
		switch (requestCode) {
		case 0:
			Uri newUri = imageReturnedIntent.getData();
			resizeImage(newUri);
			
			break;
		case 1:
			resizeImage(getImageUri());
			break;
		default:
			break;
		}
	}

	/**
	 * Camera output file at SaveMyDataActivity.IMAGE_FILE_NAME, a path shared with that activity.
	 */
	private Uri getImageUri() {
		return Uri
				.fromFile(new File(SaveMyDataActivity.IMAGE_FILE_NAME));
	}

	/**
	 * Shows the chosen image right away and records its path; nothing is uploaded until save.
	 */
	public void resizeImage(Uri uri) {
		
		String picPath = GetPicturePath.getPath(this, uri);
		Bitmap bitmap = Tools.getBitmapFromSD900X900(picPath);
		headImg.setImageBitmap(bitmap);
		headImgPath=picPath;
	}
	
	/**
	 * Without a chosen image, or when its file is gone, the update keeps the current headImgUrl.
	 */
	protected void saveHeadImgHttp() {
		progressDialog.show();
		if(!TextUtils.isEmpty(headImgPath)){
			File file=new File(headImgPath);
			if(file.exists()){
				getQiNiuToken();
			}else{
				upDataStudentInfo();
			}
		}else{
			upDataStudentInfo();
		}
	}
	/**
	 * Fetches an upload token; success hands it to startUpLoadImg, and failure ends the save with
	 * a toast and no profile update.
	 */
	public void getQiNiuToken() {
		GetQiNiuTokenHttp.getToken(new IGetQiNiuTokenHttpListener() {

			@Override
			public void success(String str) {
				try {
					JSONObject json = new JSONObject(str);
					// A reply without a token field passes an empty string on.
					String token = json.optString("token");
					startUpLoadImg(token);
				} catch (JSONException e) {
					showToast("头像修改失败");
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String str) {
				progressDialog.dismiss();
				showToast("头像修改失败");
			}
		});
	}
	public void startUpLoadImg(String token) {
		QiNiuUpLoad qiNiuUpLoad = QiNiuUpLoad.getInstance(new IUpLoadListener() {
			
			@Override
			public void success(String key) {
				// Joins the user's ImgApiUrl, a slash and the returned key; this is set before the
				// update so that PhotoPath carries the new image.
				headImgUrl=UserData.getInstance().getUserInfo().ImgApiUrl+"/"+key;

				upDataStudentInfo();
			}
			
			@Override
			public void fail(String info) {
				progressDialog.dismiss();
				showToast("头像修改失败");
			}
		});
		// Uploads the stored file path; the listener above continues the save chain.
		qiNiuUpLoad.upLoad(headImgPath, token);
	}

}
