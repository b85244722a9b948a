/*
 * Shows a student's electronic growth albums in a list and lets the user change each album's
 * caption or cover image. getHttpData loads the list into dataList and re-renders it. The row
 * callbacks first store the tapped album's ID in albumsId. A caption edit goes straight to
 * updateElectronicAlbum. A cover tap opens the image picker, and onActivityResult then fetches an
 * upload token, upDataImg uploads the file, and the resulting URL is saved with
 * updateElectronicAlbum. Every update, whether it succeeds or fails, ends by calling getHttpData
 * again, so the list always reflects the server after a change.
 */
package com.tz.utilView.actView.gam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.NpApplication;
import com.tz.utilView.actView.MyAlbumWebViewActivity;
import com.tz.utilView.dialog.popupwindow.AddTextPopWindow;
import com.tz.utilView.dialog.popupwindow.AddTextPopWindow.IClickOkBtnListener;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.QiNiuUpLoad.IUpLoadListener;
import com.tz.utilView.http.util.ElectronicAlbumListHttp;
import com.tz.utilView.http.util.ElectronicAlbumUpdateHttp;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.http.util.GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener;
import com.tz.utilView.util.GetPicturePath;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists albums for the student passed in the launching Intent; all network results are
 * handled in callbacks that write to the shared fields below.
 */
public class MyGrowingAlbumsActivity extends BaseActivity {
	private RelativeLayout backLayout;
	private TextView titleView;
	private ListView listView;
	private MyAdapter adapter;
	private LinearLayout noLayout;
	private ArrayList<DataMap> dataList;
	private String studentId;
	private String studentName;
	/**
	 * ID of the album whose edit icon or cover was tapped last; updateElectronicAlbum sends it, so
	 * a row click must set it before any update runs.
	 */
	private String albumsId;
	
	/**
	 * Request code used when the cover tap starts the system picker for an image.
	 */
	private final int IMAGE_REQUEST_CODE = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_growing_albums);
		
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.activity_my_growing_albums_list);
		noLayout = (LinearLayout) findViewById(R.id.activity_my_growing_albums_no_layout);

		// studentId drives both the list query and the update call, and studentName is only
		// forwarded to the update call.
		studentId = getIntent().getStringExtra("studentId");
		studentName = getIntent().getStringExtra("studentName");
		
		dataList = new ArrayList<MyGrowingAlbumsActivity.DataMap>();
		adapter = new MyAdapter();
		
		titleView.setText("我的相册");
		listView.setAdapter(adapter);
		
		backLayout.setVisibility(View.VISIBLE);
		// The empty-state layout stays hidden until the first load decides between it and the
		// list.
		noLayout.setVisibility(View.GONE);
		
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		getHttpData();
		
		
		
	}
	
	
	/**
	 * Requests the album list for studentId and rebuilds dataList from the "ElectronicAlbumList"
	 * array, then shows either the list or the empty layout; the progress dialog is shown here and
	 * dismissed in both callbacks.
	 */
	protected void getHttpData(){
		progressDialog.show();
		
		ElectronicAlbumListHttp.electronicAlbumList(studentId, new ElectronicAlbumListHttp.IHttpListener() {
			
			@Override
			public void success(String result) {
				progressDialog.dismiss();
				try {
					JSONObject json = new JSONObject(result);
					JSONArray jsonArray = json.optJSONArray("ElectronicAlbumList");
					// Clearing before refilling makes each reload after an update replace rows
					// instead of appending duplicates.
					dataList.clear();
					// The null check turns a response without the array into an empty list, which
					// then shows the empty layout.
					for(int i=0;jsonArray != null && i<jsonArray.length();i++){
						JSONObject object = jsonArray.optJSONObject(i);
						DataMap map = new DataMap();
						map.AlbumUrl = object.optString("AlbumUrl");
						map.TopId = object.optString("TopId");
						map.CoverUrl = object.optString("CoverUrl");
						map.GrowthMessage = object.optString("GrowthMessage");
						map.PublishUrl = object.optString("PublishUrl");
						map.CreateTime = object.optString("CreateTime");
						map.UpdateTime = object.optString("UpdateTime");
						map.Fee = object.optString("Fee");
						map.FeeStatus = object.optString("FeeStatus");
						map.OrganizationId = object.optString("OrganizationId");
						map.UserId = object.optString("UserId");
						map.StudentId = object.optString("StudentId");
						map.StudentName = object.optString("StudentName");
						map.CDay = object.optString("CDay");
						map.ID = object.optString("ID");
						// optInt yields 0 when the key is absent or not numeric, which the adapter
						// renders as expired.
						map.VaildDays = object.optInt("VaildDays");
						dataList.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
				}
				// This check runs even after a parse error, so a bad response leaves whatever rows
				// were already cleared or partly added.
				if(dataList.isEmpty()){
					noLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{
					noLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void fail(String messages) {
				progressDialog.dismiss();
				showToast(messages);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns a non-OK result, and nothing is uploaded.
		if (resultCode == RESULT_OK) {

		} else {
			return;
		}

		if (null == data) {
			return;
		}
		final Uri uri = data.getData();

		// The upload needs a fresh token first, so the upload itself starts only inside the token
		// callback.
		GetQiNiuTokenHttp.getToken(new IGetQiNiuTokenHttpListener() {
			@Override
			public void success(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String token = json.optString("token");
					// Converts the picked content URI into a file path for the uploader.
					upDataImg(token, GetPicturePath.getPath(NpApplication.getInstance(), uri));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String messages) {
				showToast("更新图片失败");
			}
		});

	}

	private void upDataImg(String token, String imgPath) {
		progressDialog.show();
		QiNiuUpLoad.getInstance(new IUpLoadListener() {
			@Override
			public void success(String key) {
				// The dialog shown above stays visible here and is dismissed by the getHttpData
				// run that the update triggers.
				updateElectronicAlbum(UserData.getInstance().getUserInfo().ImgApiUrl + "/" + key, "");
			}

			@Override
			public void fail(String info) {
				progressDialog.dismiss();
				showToast("更新图片失败");
			}
		}).upLoad(imgPath, token);

	}

	/**
	 * Saves one change for albumsId, passing an empty string for the part not being changed: a
	 * cover upload sends an empty message, and a caption edit sends an empty cover URL.
	 */
	private void updateElectronicAlbum(String coverUrl, String message){
		ElectronicAlbumUpdateHttp.electronicAlbumUpdate(albumsId, coverUrl, message, studentId, studentName, new ElectronicAlbumUpdateHttp.IHttpListener() {
			
			@Override
			public void success(String result) {
				// Reloading refreshes the row with the new caption or cover.
				getHttpData();
			}
			
			@Override
			public void fail(String messages) {
				showToast(messages);
				// The list is reloaded on failure too, so the screen shows the server's current
				// state and the progress dialog is closed.
				getHttpData();
			}
		});
	}
	
	/**
	 * Binds each DataMap in dataList to a row; the count follows dataList directly, so
	 * notifyDataSetChanged must follow any change to it.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter() {
			this.mInflater = LayoutInflater.from(MyGrowingAlbumsActivity.this);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_my_growing_albums_item, null);
				holder.description = (TextView) convertView.findViewById(R.id.listview_my_growing_albums_item_des_text);
				holder.editImg = (ImageView) convertView.findViewById(R.id.listview_my_growing_albums_item_edit_img);
				holder.coverImg = (ImageView) convertView.findViewById(R.id.listview_my_growing_albums_item_cover_img);
				holder.time = (TextView) convertView.findViewById(R.id.listview_my_growing_albums_item_time);
				holder.payLayout = (LinearLayout) convertView.findViewById(R.id.listview_my_growing_albums_item_layout2);
				holder.vaildDays = (TextView) convertView.findViewById(R.id.listview_my_growing_albums_item_vailddays);
				holder.cdDay = (TextView) convertView.findViewById(R.id.listview_my_growing_albums_item_CDay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.description.setText(dataList.get(position).GrowthMessage);
			// Only the first ten characters of CreateTime are shown, so it is expected to be at
			// least that long, e.g. "2020-01-05T08:00" shows "2020-01-05".
			holder.time.setText(dataList.get(position).CreateTime.substring(0, 10));
			holder.cdDay.setText(dataList.get(position).CDay);
			String str ;
			// A VaildDays value below 1, including the default 0, shows the expired text; 5 shows
			// "5天后过期".
			if(dataList.get(position).VaildDays < 1){
				str = "已过期";
			}else{
				str = dataList.get(position).VaildDays + "天后过期";
			}
			holder.vaildDays.setText(str);
			
			ImageLoader.getInstance().displayImage(dataList.get(position).CoverUrl, holder.coverImg,ImageLoaderOptions.getStudentHeadImgOptions());
			
			// The listeners are set again on every bind so they capture this row's position rather
			// than the one a recycled view last showed.
			holder.editImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Remembers the album before the popup opens, because the popup's OK callback
					// only receives the new text.
					albumsId = dataList.get(position).ID;
					new AddTextPopWindow(MyGrowingAlbumsActivity.this, dataList.get(position).GrowthMessage, new IClickOkBtnListener() {
						@Override
						public void setOnClickOkBtn(String str) {
							updateElectronicAlbum("", str);
						}
					}).showPopupWindow(titleView);
				}
			});
			
			holder.payLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
			
			holder.coverImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Remembers the album here because the picker result in onActivityResult
					// carries only the image.
					albumsId = dataList.get(position).ID;
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(intent, IMAGE_REQUEST_CODE);
				}
			});
			
			// Tapping anywhere else on the row opens the album's AlbumUrl in the web view screen.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("url", dataList.get(position).AlbumUrl);
					goOtherActivity(MyAlbumWebViewActivity.class, intent);
					
				}
			});

			return convertView;
		}

		class ViewHolder {
			protected TextView description;
			protected ImageView editImg;
			protected ImageView coverImg;
			protected TextView time;
			protected TextView vaildDays;
			protected LinearLayout payLayout;
			protected TextView cdDay;
			
		}
	}
	
	/**
	 * One album row parsed from the list response; fields default to an empty string (or 0 for
	 * VaildDays) when the key is missing.
	 */
	public class DataMap{
	    public String AlbumUrl;
	    public String TopId;
	    public String CoverUrl;
	    public String GrowthMessage;
	    public String PublishUrl;
	    public String CreateTime;
	    public String UpdateTime;
	    public String Fee;
	    public String FeeStatus;
	    public String OrganizationId;
	    public String UserId;
	    public String StudentId;
	    public String StudentName;
	    public String CDay;
	    public String ID;
	    public int VaildDays;
	}
}
