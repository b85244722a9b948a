/*
 * Shows one approval record and lets the user approve or reject it. onCreate binds the views,
 * reads the record number from the launching intent and calls getApprovalDetailHttp. That
 * request's callback fills the text fields and the image grid, and sets applyType from the
 * record's Status. For Status 4 the approval controls appear, and getObject loads the category
 * list that the type picker reads. Only the picker sets CategoryId, so approving needs a choice
 * first; setApproval sends that choice with the record Id and the remark, then closes the screen
 * on success.
 */
package com.tz.utilView.actView.Approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.dialog.popupwindow.ChooseApprovalTypePopWindow;
import com.tz.utilView.dialog.popupwindow.ChooseApprovalTypePopWindow.IChooseTypeListener;
import com.tz.utilView.http.util.ApprovalHttp;
import com.tz.utilView.http.util.FeeApplicationListDetailHttp;
import com.tz.utilView.http.util.FeeApplicationListDetailHttp.IHttpListener;
import com.tz.utilView.http.util.GetBookKeepingObjectHttp;
import com.tz.utilView.http.util.GetBookKeepingObjectHttp.BKOMap;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyGridView;
import com.tz.utilView.util.Tools.DateUtil;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CostApprovalDetailActivity extends BaseActivity {

	private TextView nameTextView, causeTextView, amountTextView, timeTextView, descriptionTextView,typeTextView;
	private MyGridViewAdapter gridViewAdapter;
	private MyGridView gridView;
	private LinearLayout btnLayout,editLayout;
	private EditText editText;
	private Button okbtn,noBtn;
	
	private TextView titleTextView;
	private RelativeLayout exitLayout;
	/**
	 * Record number taken from the NUMBER intent extra; it is the only key passed to the detail
	 * request.
	 */
	private String number;
	/**
	 * Id comes from the detail response and identifies the record in setApproval; CategoryId stays
	 * 0 until the user picks a type, and the approve button will not proceed while it is 0.
	 */
	private int Id,CategoryId=0;
	private String CategoryName;
	/**
	 * Set from the record Status in the detail callback: 0 makes the type view ignore taps, while
	 * 1 or 2 let it open the chooser; the value is also sent with the approval.
	 */
	private int applyType;
	/**
	 * Image URLs backing the grid adapter and handed whole to the image pager, so both use the
	 * same order.
	 */
	private ArrayList<String> imgUrl;
	
	/**
	 * getObject refills this list in place, so the field keeps the same list object.
	 */
	private ArrayList<BKOMap> inComeList;
	private ChooseApprovalTypePopWindow popWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost_approval_detail);
		
		nameTextView = (TextView)findViewById(R.id.activity_cost_approval_detail_name);
		gridView = (MyGridView)findViewById(R.id.activity_cost_approval_detail_approval_gridview);
		causeTextView = (TextView)findViewById(R.id.activity_cost_approval_detail_cause);
		amountTextView = (TextView)findViewById(R.id.activity_cost_approval_detail_amount);
		timeTextView = (TextView)findViewById(R.id.activity_cost_approval_detail_time);
		descriptionTextView = (TextView)findViewById(R.id.activity_cost_approval_detail_description);
		editLayout = (LinearLayout)findViewById(R.id.activity_cost_approval_detail_approval_edit_layout);
		editText = (EditText)findViewById(R.id.activity_cost_approval_detail_approval_edit);
		btnLayout = (LinearLayout)findViewById(R.id.activity_cost_approval_detail_approval_btn_layout);
		typeTextView =(TextView)findViewById(R.id.activity_cost_approval_detail_type);
		
		okbtn = (Button)findViewById(R.id.activity_cost_approval_detail_ok_btn);
		noBtn = (Button)findViewById(R.id.activity_cost_approval_detail_no_btn);

		titleTextView = (TextView) findViewById(R.id.title_text);
		exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		
		imgUrl = new ArrayList<String>();
		inComeList = new ArrayList<BKOMap>();
		gridViewAdapter = new MyGridViewAdapter();
		gridView.setAdapter(gridViewAdapter);
		
		exitLayout.setVisibility(View.VISIBLE);
		titleTextView.setText("入账审批详情");
		number = getIntent().getStringExtra("NUMBER");
		getApprovalDetailHttp();
		
		typeTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With applyType 0 (Status 2, 3, 5 or 6, or before the detail has arrived) the
				// category cannot be changed.
				if(applyType==0){
					return;
				}
				// An empty list means getObject has not returned yet or has failed; the tap
				// reports this and requests the list again, so the user taps once more after it
				// loads.
				if(inComeList.isEmpty()){
					showToast("类型请求失败");
					getObject();
					return;
				}
				// The chosen entry's name and id become the values that setApproval sends.
				popWindow = new ChooseApprovalTypePopWindow(context,inComeList,new IChooseTypeListener() {
					
					@Override
					public void chooseTypeListener(BKOMap v) {
						CategoryName = v.object;
						CategoryId = v.objectId;
						typeTextView.setText(CategoryName);
					}
				});
				popWindow.showPopupWindow(typeTextView);
			}
		});
		exitLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		okbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only approval (status 1) requires a category; the reject button below sends
				// whatever category values are currently set.
				if(CategoryId==0){
					showToast("请选择入账类型");
					return;
				}
				setApproval(1);
			}
		});
		noBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setApproval(2);
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pager gets every URL plus the tapped position, so it opens on the picture
				// that was touched.
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putStringArrayListExtra("path", imgUrl);
				intent.putExtra("image_index", position);
				startActivity(intent);
			}
		});
	}
	/**
	 * Shows the progress dialog for the request; both callbacks dismiss it, and a JSON parse error
	 * keeps whatever views were already filled before the failure.
	 */
	protected void getApprovalDetailHttp() {
		progressDialog.show();
		FeeApplicationListDetailHttp.getInstance().setDate(number, new IHttpListener() {

			@Override
			public void success(String date) {
				progressDialog.dismiss();
				try {
					JSONObject dateObject = new JSONObject(date);
					nameTextView.setText(dateObject.optString("Name"));
					causeTextView.setText(dateObject.optString("Cause"));
					amountTextView.setText(dateObject.optString("Amount"));
					// optString yields the text null for a JSON null; replace removes every
					// occurrence of that text, and an empty result shows a placeholder instead.
					String categoryName = dateObject.optString("CategoryName").replace("null","");
					if(TextUtils.isEmpty(categoryName)){
						typeTextView.setText("无");
					}else{
						typeTextView.setText(categoryName);
					}
					String times = DateUtil.stringToString(dateObject.optString("CreateTime"));
					timeTextView.setText(times);
					descriptionTextView.setText(dateObject.optString("Description").replace("null",""));
					
					Id = dateObject.optInt("Id");
					int Status = dateObject.optInt("Status");
					
					
					// Image holds URLs joined by semicolons; for example "a.jpg; b.jpg" splits
					// into "a.jpg" and " b.jpg", and stripping spaces gives a.jpg and b.jpg.
					String images = dateObject.optString("Image").replace("null", "");
					if(!TextUtils.isEmpty(images)){
						String[] imageArr = images.split(";");
						// Clearing first keeps a repeated response from adding duplicate entries;
						// notifyDataSetChanged then lets getCount report the new size.
						imgUrl.clear();
						for (String path : imageArr) {
							imgUrl.add(path.replaceAll(" ", ""));
						}
						gridViewAdapter.notifyDataSetChanged();
						gridView.setVisibility(View.VISIBLE);
						findViewById(R.id.activity_fee_application_detail_certificate).setVisibility(View.GONE);
					}else{
						findViewById(R.id.activity_fee_application_detail_certificate).setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
					}
					
					editLayout.setVisibility(View.GONE);
					btnLayout.setVisibility(View.GONE);
					
					// only status 4 shows the approval input and buttons
					switch (Status) {
					case 0:
						applyType = 1;
						break;
					case 1:
						applyType = 1;
						break;
					case 2:
						applyType = 0;
						break;
					case 3:
						applyType = 0;
						break;
					case 4:
						// The categories load in the background, so the list can still be empty if
						// the user taps the type view right away.
						getObject();
						editLayout.setVisibility(View.VISIBLE);
						btnLayout.setVisibility(View.VISIBLE);
						applyType = 2;
						break;
					case 5:
						applyType = 0;
						break;
					case 6:
						applyType = 0;
						break;

					// A Status not listed keeps the previous applyType, and the controls hidden
					// above stay hidden.
					default:
						break;
					}
					
				} catch (JSONException e) {
					showToast("数据错误");
				}
			}

			@Override
			public void fail(String status) {
				progressDialog.dismiss();
				showToast(status);
			}
		});
	}
	
	/**
	 * Requests both category lists but keeps only the income one; a failure just shows the
	 * message.
	 */
	private void getObject() {
		GetBookKeepingObjectHttp.getInstance().setDate(new GetBookKeepingObjectHttp.IHttpListener() {
			
			@Override
			public void success(ArrayList<BKOMap> expendList,ArrayList<BKOMap> inComeList) {
				// The parameter shadows the field, hence the qualified name; clearing first makes
				// a retry replace the entries rather than append to them.
				CostApprovalDetailActivity.this.inComeList.clear();
				CostApprovalDetailActivity.this.inComeList.addAll(inComeList);
			}
			
			@Override
			public void fail(String msg) {
				showToast(msg);
			}
		});
	}
	/**
	 * status is 1 for approve and 2 for reject. The remark text, record Id, chosen category and
	 * applyType go in one request, and success closes this screen through onBackPressed, which
	 * finishes it.
	 */
	private void setApproval(int status){
		progressDialog.show();
		ApprovalHttp.getInstance().setDate(CategoryId,CategoryName,status,Id,editText.getText().toString(),applyType, new ApprovalHttp.IHttpListener() {
			
			@Override
			public void success(String msg) {
				progressDialog.dismiss();
				onBackPressed();
			}
			
			@Override
			public void fail(String msg) {
				progressDialog.dismiss();
				showToast(msg);
			}
		});
	}
	/**
	 * Grid adapter whose size follows imgUrl; each cell loads its URL through ImageLoader.
	 */
	public class MyGridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MyGridViewAdapter() {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
				return imgUrl.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell's ViewHolder is read back from its tag, so findViewById runs only
			// when a cell is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.gridview_add_homecricle_photo_item, null);
				holder.mIcon = (ImageView) convertView.findViewById(R.id.gridview_add_homecricle_photo_item_image);
					convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(imgUrl.get(position), holder.mIcon, ImageLoaderOptions.getDefultOptions());
		
			return convertView;
	
	}
		
		class ViewHolder {
			protected ImageView mIcon;

		}
	}
}
