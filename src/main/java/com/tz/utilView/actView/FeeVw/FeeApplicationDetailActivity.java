/*
 * Shows one fee application fetched with the key passed in the "ID" extra, and lets the user
 * revoke it or submit an accounting entry for it, depending on the status the server returns.
 * getDetailHttp fills the text views, the image grid's pathList and the audit list's dateList, and
 * stores status and Id. The button, both adapters and the long-click deletion read those values
 * afterwards. In status 0 the button opens a confirm dialog that leads to CostBudgetRevoke. In
 * statuses 2 and 6 it runs getQiNiuToken, then upDataImg uploads queued local images one at a
 * time, and addFeeApplication finally sends amount, description and the joined image addresses.
 */
package com.tz.utilView.actView.FeeVw;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.ChoosePhotosActivity;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.util.AddCostBudgetAccountEntryRequestHttp;
import com.tz.utilView.http.util.AddImageListHttp;
import com.tz.utilView.http.util.CostBudgetRevokeHttp;
import com.tz.utilView.http.util.FeeApplicationListDetailHttp;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.util.ImageView.XCRoundRectImageView;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyGridView;
import com.tz.utilView.util.Tools.DateUtil;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用申请详情
 */
public class FeeApplicationDetailActivity extends BaseActivity {
	/**
	 * Key sent to the detail request; the numeric Id below comes back in that response and is what
	 * the revoke and entry requests send.
	 */
	private String applicationNumber;
	/**
	 * Status from the last detail response; it stays 0 until that response arrives, so the grid
	 * has no add cell before then.
	 */
	private int status;
	private int Id;

	private TextView nameTextView, typeTextView, causeTextView, amountTextView,
			timeTextView, certificateTextView, descriptionTextView;
	private MyGridView gridView;
	private ListView listView;
	private Button btn;
	private MyGridviewAdapter gridViewadapter;
	/**
	 * The images the grid shows: server entries starting with "http" and local paths picked on the
	 * device.
	 */
	private ArrayList<String> pathList;
	/**
	 * Upload queue that upDataImg consumes from the front; it is rebuilt from pathList when an
	 * image is deleted.
	 */
	private ArrayList<String> UppathList;

	private MyAdapter adapter;
	/**
	 * Audit rows parsed from the "Result" array and shown by MyAdapter.
	 */
	private ArrayList<DateMap> dateList;

	private TextView titleTextView;
	private RelativeLayout exitLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_application_detail);

		nameTextView = (TextView) findViewById(R.id.activity_fee_application_detail_name);
		typeTextView = (TextView) findViewById(R.id.activity_fee_application_detail_type);
		causeTextView = (TextView) findViewById(R.id.activity_fee_application_detail_cause);
		amountTextView = (TextView) findViewById(R.id.activity_fee_application_detail_amount);
		timeTextView = (TextView) findViewById(R.id.activity_fee_application_detail_time);
		certificateTextView = (TextView) findViewById(R.id.activity_fee_application_detail_certificate);
		descriptionTextView = (TextView) findViewById(R.id.activity_fee_application_detail_description);
		gridView = (MyGridView) findViewById(R.id.activity_fee_application_detail_gridview);
		listView = (ListView) findViewById(R.id.activity_fee_application_detail_listview);
		btn = (Button) findViewById(R.id.activity_fee_application_detail_btn);

		titleTextView = (TextView) findViewById(R.id.title_text);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);

		exitLayout.setVisibility(View.VISIBLE);

		titleTextView.setText("费用申请详情");

		// The lists must exist before the adapters are set, because each adapter's getCount reads
		// them.
		pathList = new ArrayList<String>();
		UppathList = new ArrayList<String>();
		gridViewadapter = new MyGridviewAdapter();
		gridView.setAdapter(gridViewadapter);

		dateList = new ArrayList<DateMap>();
		adapter = new MyAdapter();

		// Read before getDetailHttp runs, since that request sends it.
		applicationNumber = getIntent().getStringExtra("ID");

		listView.setAdapter(adapter);

		getDetailHttp();

		exitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the status stored by the detail response; 0 asks to revoke, and
				// any other value starts the upload-then-submit chain.
				if ((Integer) btn.getTag() == 0) {
					showDialog("是否撤销该申请单？");
				} else
					getQiNiuToken();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position pathList.size() is the extra "add" cell that exists only in statuses 2
				// and 6: it picks photos, answered under 102 as the list with them added.
				if (position == pathList.size()) {
					startActivityForResult(new Intent(context, ChoosePhotosActivity.class)
							.putStringArrayListExtra("path", pathList), 102);
				} else {
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putStringArrayListExtra("path", pathList);
					intent.putExtra("image_index", position);
					startActivity(intent);
				}

			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Deletion is offered only in the editable statuses and never on the trailing add
				// cell.
				if (status == 2 || status == 6) {
					if (position != pathList.size()) {
						new MyDialog(context, "温馨提示", "删除这张图片？",
								new MyDialog.Dialogcallback() {
									@Override
									public void ok() {
										// Rebuilding UppathList from pathList keeps the upload
										// queue equal to what the grid now shows, e.g. deleting
										// index 1 of [a, b, c] leaves both lists as [a, c].
										pathList.remove(position);
										UppathList.clear();
										UppathList.addAll(pathList);
										gridViewadapter.notifyDataSetChanged();
									}

									@Override
									public void cancel() {

									}
								}, false).show();
					}
				}
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, such as a cancelled picker, changes nothing.
		if (data == null)
			return;

		// Only request 102 replaces the shown list; for other codes that return data, the lines
		// below still run on the current list.
		if (requestCode == 102) {
			ArrayList<String> temppath = data
					.getStringArrayListExtra("path");
			if (temppath == null)
				return;
			pathList.clear();
			pathList.addAll(temppath);
		}

		// Queues every shown path for upload; upDataImg later skips the ones that start with
		// "http".
		UppathList.addAll(pathList);

		AddImageListHttp.getInstance(pathList).setDate();

		gridViewadapter.notifyDataSetChanged();
	}

	@Override
	public void showDialog(String notes) {
		MyDialog myDialog = new MyDialog(context, "温馨提示", notes,
				new MyDialog.Dialogcallback() {
					@Override
					public void ok() {
						CostBudgetRevoke();
					}

					@Override
					public void cancel() {

					}
				}, true);
		myDialog.show();
	}

	/**
	 * Sends the Id taken from the detail response; success closes the screen, and failure stays on
	 * it with the server's message.
	 */
	private void CostBudgetRevoke() {
		progressDialog.show();
		CostBudgetRevokeHttp.getInstance().setDate(Id,
				new CostBudgetRevokeHttp.IHttpListener() {

					@Override
					public void success(String result) {
						progressDialog.dismiss();
						
						onBackPressed();
					}

					@Override
					public void fail(String message) {
						progressDialog.dismiss();

						showToast(message);
					}
				});
	}

	/**
	 * Every path out of this request dismisses the progress dialog; parse errors and request
	 * failures also close the screen after a toast.
	 */
	protected void getDetailHttp() {
		progressDialog.show();
		FeeApplicationListDetailHttp.getInstance().setDate(applicationNumber,
				new FeeApplicationListDetailHttp.IHttpListener() {
					@Override
					public void success(String result) {

						progressDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(result);
							nameTextView.setText(jsonObject.optString("Name"));
							causeTextView
									.setText(jsonObject.optString("Cause"));
							amountTextView.setText(jsonObject
									.optString("Amount"));
							// Removes every occurrence of the text "null", so a JSON null, which
							// optString returns as that text, counts as empty.
							String Image = jsonObject.optString("Image").replace("null", "");
							if(!TextUtils.isEmpty(Image)){
								// Images arrive as one ';'-separated string, and each piece has
								// its spaces stripped, e.g. "a.jpg; b.jpg" gives [a.jpg, b.jpg].
								String[] Pic = Image.split(";");
								pathList.clear();
								for(String img:Pic){
									pathList.add(img.replaceAll(" ", ""));
								}
								gridViewadapter.notifyDataSetChanged();
								
								gridView.setVisibility(View.VISIBLE);
								certificateTextView.setVisibility(View.GONE);
							}else{
								gridView.setVisibility(View.GONE);
								certificateTextView.setVisibility(View.VISIBLE);
							}
							String categoryName = jsonObject
									.optString("CategoryName").replace("null",
											"");
							if (TextUtils.isEmpty(categoryName))
								typeTextView.setText("无");
							else
								typeTextView.setText(categoryName);
							String time = DateUtil.stringToString(jsonObject
									.optString("CreateTime"));
							timeTextView.setText(time);
							descriptionTextView.setText(jsonObject.optString(
									"Description").replace("null", ""));
							
							status = jsonObject.optInt("Status");
							Id = jsonObject.optInt("Id");
							
							// Everything is first reset to hidden and read-only, and the switch
							// reopens only what the current status allows; any other status stays
							// read-only with no button.
							btn.setVisibility(View.GONE);
							amountTextView.setEnabled(false);
							descriptionTextView.setEnabled(false);
							
							// The click listener reads this tag to choose between revoking and
							// submitting.
							btn.setTag(status);
							
							switch (status) {
							case 0:
								btn.setVisibility(View.VISIBLE);
								btn.setText("申请撤销");
								break;

							// The editable statuses show the grid even when there are no images,
							// so its add cell can still be reached.
							case 2:
							case 6:
								amountTextView.setEnabled(true);
								descriptionTextView.setEnabled(true);
								btn.setVisibility(View.VISIBLE);
								gridView.setVisibility(View.VISIBLE);
								btn.setVisibility(View.VISIBLE);
								btn.setText("申请入账");
								break;
							}

							JSONArray result2 = jsonObject
									.optJSONArray("Result");

							dateList.clear();

							// The null check covers a response with no "Result" array, which
							// leaves the audit list empty.
							for (int i = 0; result2 != null && i < result2.length(); i++) {
								DateMap dateMap = new DateMap();
								dateMap.headImg = result2.optJSONObject(i)
										.optString("HeadImage");
								dateMap.name = result2.optJSONObject(i)
										.optString("AuditorName");
								dateMap.remarks = result2.optJSONObject(i)
										.optString("Remarks")
										.replace("null", "");
								dateMap.state = result2.optJSONObject(i)
										.optInt("Status");
								dateList.add(dateMap);
							}

							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							showToast("数据错误");
							onBackPressed();
						}
					}

					@Override
					public void fail(String message) {
						progressDialog.dismiss();
						showToast(message);
						onBackPressed();
					}
				});

	}

	/**
	 * Builds a space-joined list and converts it at the end. Entries starting with "http" are kept
	 * as they are. A local path is replaced by ImgApiUrl + "/" + the url stored for it in
	 * HomecricleImageInfo. Example: [http-A, /sd/b.jpg] with stored url "k" gives " http-A
	 * base/k", then "http-A;base/k". If any local path has no stored url, nothing is sent.
	 */
	private void addFeeApplication() {

		String PicStr = "";

		for (String picPath : pathList) {
			if (picPath.startsWith("http")) {
				PicStr = PicStr + " " + picPath;
			} else {
				HomecricleImageInfo info = HomecricleImageInfo.read(picPath);
				if (info == null || TextUtils.isEmpty(info.url)) {
					progressDialog.dismiss();
					showToast("提交失败");
					return;
				}
				PicStr = PicStr + " " + UserData.getInstance().getUserInfo().ImgApiUrl + "/" + info.url;
			}

		}
		// trim drops the leading space, and every remaining space becomes ';'; server entries
		// already had their spaces stripped in getDetailHttp.
		PicStr = PicStr.trim().replaceAll(" ", ";");

		// Amount and description are read from the text views, which are enabled for editing only
		// in statuses 2 and 6.
		AddCostBudgetAccountEntryRequestHttp.getInstance().setDate(
				amountTextView.getText().toString(), Id,
				descriptionTextView.getText().toString(), PicStr,
				new AddCostBudgetAccountEntryRequestHttp.IHttpListener() {

					@Override
					public void success(String result) {
						progressDialog.dismiss();

						onBackPressed();
					}

					@Override
					public void fail(String message) {
						progressDialog.dismiss();

						showToast(message);
					}
				});
	}

	/**
	 * With no images there is nothing to upload, so no token is fetched and the entry is submitted
	 * directly.
	 */
	public void getQiNiuToken() {

		if (pathList == null) {
			addFeeApplication();
			return;
		} else if (pathList.isEmpty()) {
			addFeeApplication();
			return;
		}

		progressDialog.show();
		GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
			@Override
			public void success(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The token from the response's "token" field is handed to every upload in the
					// chain.
					String token = jsonObject.optString("token");
					upDataImg(token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String message) {
				progressDialog.dismiss();
				showToast("提交失败");
			}
		});
	}

	/**
	 * Works through the queue recursively, one image per call. Each call removes the head and
	 * skips it if it starts with "http". Otherwise it uploads the image and calls itself again
	 * only after that upload succeeds, so uploads never overlap. Example: [http-A, /sd/b.jpg]
	 * skips A, uploads b, then finds the queue empty and submits. A failed upload stops the chain
	 * with the rest left in the queue.
	 */
	private void upDataImg(final String token) {
		if (UppathList == null) {
			addFeeApplication();
			return;
		} else if (UppathList.isEmpty()) {
			addFeeApplication();
			return;
		}

		String top = UppathList.remove(0);

		// Already uploaded images are skipped
		if (top.startsWith("http")) {
			upDataImg(token);
			return;
		}

		QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener() {
			@Override
			public void success(String result) {
				upDataImg(token);
			}

			@Override
			public void fail(String message) {
				progressDialog.dismiss();
				showToast("提交失败");
			}
		}).upLoad(top, token);
	}

	/**
	 * One audit row holding the auditor's head image, name, remarks (with "null" text removed) and
	 * status.
	 */
	public class DateMap {
		private String headImg;
		private String name;
		private String remarks;
		private int state;
	}

	/**
	 * Lists the audit rows; getView inflates a fresh row on every call and does not reuse
	 * convertView.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return dateList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.listview_fee_application_detail_audit_activity_item,
					null);

			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.listview_fee_application_detail_audit_activity_item_name);
			holder.headImg = (XCRoundRectImageView) convertView
					.findViewById(R.id.listview_fee_application_detail_audit_activity_item_head);
			holder.stateTextView = (TextView) convertView
					.findViewById(R.id.listview_fee_application_detail_audit_activity_item_state);
			holder.remarksTextView = (TextView) convertView
					.findViewById(R.id.listview_fee_application_detail_audit_activity_item_remarks);

			holder.nameTextView.setText(dateList.get(position).name);
			holder.remarksTextView.setText(dateList.get(position).remarks);
			ImageLoader.getInstance().displayImage(dateList.get(position).headImg, holder.headImg, ImageLoaderOptions.getDefultOptions());

			// States 0, 1 and 2 each get a label and a colour; any other value keeps the label and
			// colour from the layout.
			switch (dateList.get(position).state) {
			case 0:
				holder.stateTextView.setText("待审核");
				holder.stateTextView
						.setTextColor(getResources().getColor(R.color.fb_unchecked));
				break;

			case 1:
				holder.stateTextView.setText("已审核");
				holder.stateTextView
						.setTextColor(getResources().getColor(R.color.fb_done));
				break;

			case 2:
				holder.stateTextView.setText("拒绝");
				holder.stateTextView
						.setTextColor(getResources().getColor(R.color.fb_rejected));
				break;
			}

			return convertView;
		}

		class ViewHolder {
			protected TextView nameTextView, stateTextView, remarksTextView;
			protected XCRoundRectImageView headImg;
		}
	}

	/**
	 * Shows pathList and, in statuses 2 and 6, one extra trailing cell that the click listener
	 * treats as "add photos".
	 */
	public class MyGridviewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyGridviewAdapter() {
			super();
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// An extra cell for adding images while the entry can still be edited
			if (status == 2 || status == 6)
				return pathList.size() + 1;
			return pathList.size();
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
		public View getView(int location, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled cells keep their holder in the view's tag, so the image view is looked up
			// once per cell.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.gridview_add_homecricle_photo_item, null);
				holder.mIcon = (ImageView) convertView
						.findViewById(R.id.gridview_add_homecricle_photo_item_image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The add cell sits at index pathList.size() and gets no image loaded; only real
			// entries are passed to ImageLoader.
			if (location != pathList.size())
				ImageLoader.getInstance().displayImage(pathList.get(location), holder.mIcon, ImageLoaderOptions.getDefultOptions());

			return convertView;
		}

		class ViewHolder {
			protected ImageView mIcon;
		}
	}
}
