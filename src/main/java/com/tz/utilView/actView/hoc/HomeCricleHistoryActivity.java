/*
 * Shows one user's home-circle posts as a paged pull-to-refresh list, with a month filter and a
 * title bar that fades in as the profile header scrolls away. onCreate reads the user from the
 * Intent, wires the list, its listeners and the month picker, measures the header, then loads page
 * one. Every load goes through getUserCricle, which posts startId, pageIndex and month and
 * rebuilds the shared list from the reply. fomatListData then blanks repeated day labels, and the
 * adapter is notified. onScroll maps the head view's offset to the title's background alpha.
 */
package com.tz.utilView.actView.hoc;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.XListView.XListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.HomeTalkAboutDetailDynamicAdapter;
import com.tz.utilView.db.util.HomeFragmentListInfo;
import com.tz.utilView.dialog.MyDatePicker.MonPickerDialog;
import com.tz.utilView.http.HttpRequestPost;
import com.tz.utilView.http.util.GetHttpRequestJson;
import com.tz.utilView.util.LogUtil;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCricleHistoryActivity extends BaseActivity implements AbsListView.OnScrollListener{

	private XListView mPullRefreshListView;
	private ArrayList<HomeFragmentListInfo> list;
	private HomeTalkAboutDetailDynamicAdapter dynamicAdapter;
	private View headView;
	
	/**
	 * 1-based page sent as PageIndex; any fresh load resets it to 1, and each load-more adds one.
	 */
	private int pageIndex=1;
	/**
	 * Paging anchor sent as StartId: 0 on a fresh load, otherwise the first held entry's talkId.
	 */
	private int startId=0;
	private String byUserId;
	private String headUrl;
	private String nickName;
	
	private LinearLayout titleLayout;
	/**
	 * Measured in initMeasure and used by onScroll as the scroll distance over which the title
	 * fades in.
	 */
	private float headerHeight;
	private float titleHeight;
	
	private TextView titleText;
	private RelativeLayout titleNextLayout,titleBackLayout;
	private ImageView nextImg;//下拉图标
	
	/**
	 * Sent as the month filter; it stays null until a month is picked in the dialog.
	 */
	private String month;
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_abtou_detail_activity);
		byUserId=getIntent().getStringExtra("id");
		headUrl=getIntent().getStringExtra("headUrl");
		nickName=getIntent().getStringExtra("nikeName");
		mPullRefreshListView=(XListView) findViewById(R.id.home_talk_about_detail_listview);
		titleText=(TextView) findViewById(R.id.title_text);
		titleNextLayout=(RelativeLayout) findViewById(R.id.title_next_layout);
		titleBackLayout=(RelativeLayout) findViewById(R.id.title_exit_layout);
		
		titleLayout=(LinearLayout) findViewById(R.id.home_talk_about_detail_title_layout);
		
		nextImg=(ImageView) findViewById(R.id.title_next_image);
		nextImg.setImageResource(R.drawable.title_data_icon);
		
		list=new ArrayList<HomeFragmentListInfo>();
		dynamicAdapter=new HomeTalkAboutDetailDynamicAdapter(context, list);
		headView=getHeadView();
		mPullRefreshListView.addHeaderView(headView);
		mPullRefreshListView.setAdapter(dynamicAdapter);
		mPullRefreshListView.setPullLoadEnable(true);
		mPullRefreshListView.setOnScrollListener(this);
		
		titleBackLayout.setVisibility(View.VISIBLE);
		titleNextLayout.setVisibility(View.VISIBLE);
		titleNextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonPickerDialog d=new MonPickerDialog(context,AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						// The picker's month is zero-based, so it is shifted and zero-padded:
						// picking the third month gives monthOfYear 2, then 3, and month becomes
						// year + "-03".
						monthOfYear=monthOfYear+1;
						if (monthOfYear<10) {
							month=year+"-0"+monthOfYear;
						}else {
							month=year+"-"+monthOfYear;
						}
						// A new month is a fresh query, so paging restarts and the success handler
						// clears the list.
						startId=0;
						pageIndex=1;
						getUserCricle();
					}
				}, year, HomeCricleHistoryActivity.super.month, day);
				
				d.show();
			}
		});
		
		titleBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mPullRefreshListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				startId=0;
				pageIndex=1;
				getUserCricle();
			}

			@Override
			public void onLoadMore() {
				startId=0;
				if (list!=null&&!list.isEmpty()) {
					// Later pages are anchored to the first entry's id, so talkId must parse as an
					// int.
					startId=Integer.parseInt(list.get(0).talkId);
					++pageIndex;
				}else {
					startId=0;
					pageIndex=1;
				}
				getUserCricle();
			}
		});
		
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int index, long id) {
				// skip the list view's own header and the added head view
				index=index-1-1;
				if (index<0) {
					return;
				}
				Intent intent=new Intent();
				intent.putExtra("homeCricleId", list.get(index).talkId);
				intent.putExtra("Audio", list.get(index).Audio);
				intent.putExtra("Context", list.get(index).Context);
				intent.putExtra("HeadImg", list.get(index).HeadImg);
				intent.putExtra("Images", list.get(index).Images);
				intent.putExtra("NickName", list.get(index).NickName);
				intent.putExtra("phoneNum", list.get(index).userName);
				intent.putExtra("time", list.get(index).time);
				intent.putExtra("Video", list.get(index).Video);
				intent.putExtra("userId", list.get(index).userId);
				goOtherActivity(HomeCricleDetailActivity.class, intent);
			}
		});
		// Must run after getHeadView has built headView, and before scrolling, so onScroll has
		// nonzero heights to work with.
		initMeasure();
		
		getUserCricle();
  	}
	
	private View getHeadView(){
		// Only the nickname is filled in; the background and portrait views are looked up but not
		// set here.
		View view=LayoutInflater.from(context).inflate(R.layout.home_cricle_detail_activity_title, null);
		ImageView bgImg=(ImageView) view.findViewById(R.id.home_bg);
		TextView nikeNameText=(TextView) view.findViewById(R.id.home_nike_name);
		ImageView headPortraitImage=(ImageView) view.findViewById(R.id.home_headportrait);
		
		nikeNameText.setText(nickName);
		
		return view;
	}
	
	/**
	 * Called on both success and failure so the pull header and footer never stay spinning.
	 */
	private void onLoad() {
		mPullRefreshListView.stopRefresh();
		mPullRefreshListView.stopLoadMore();
		mPullRefreshListView.setRefreshTime(Tools.getNowTime());
	}
	
	private void getUserCricle() {
		JSONObject json=GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			json.put("StartId", startId);
			json.put("PageSize", "20");
			json.put("PageIndex", pageIndex);
			json.put("ByUserId", byUserId);
			json.put("month", month);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The reply arrives in one of the two listener methods below. Which page it answers is
		// read from pageIndex at that time, not at the time of sending.
		HttpRequestPost.getRequest().post(userInfo.WebUrl+"/api/User/UserListHomeCircle", json, new HttpRequestPost.HttpRequestListener() {
			@Override
			public void HttpRequestSuccessListener(String result) {
				// If HomeCircleResponses is missing, the method returns after onLoad and the
				// adapter is not notified.
				onLoad();
				try {
					JSONObject json=new JSONObject(result);
					JSONArray jsonArray=json.optJSONArray("HomeCircleResponses");
					if (jsonArray==null) {
						return;
					}
					// Page one replaces the list; later pages are appended after what is already
					// held.
					if (pageIndex==1) {
						list.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object=jsonArray.optJSONObject(i);
						HomeFragmentListInfo info=new HomeFragmentListInfo();
						info.talkId=object.optString("Id");
						info.Context=object.optString("Context");
						info.Video=object.optString("Video");
						info.audioTime=object.optString("Time");
						info.Audio=object.optString("Audio");
						info.NickName=object.optString("NickName");
						info.HeadImg=object.optString("HeadImg");
						info.Images=object.optString("Images");
						String createTime=object.optString("CreateTime");
						// Keeps the text between the first "-" and the first space. A value shaped
						// "yyyy-MM-dd HH:mm:ss" gives "MM-dd", which fomatTime turns into the
						// label.
						info.time=fomatTime(createTime.substring(createTime.indexOf("-")+1, createTime.indexOf(" ")));
						// Copied before fomatListData can blank time, so CreateTime keeps the day
						// label for every entry.
						info.CreateTime=info.time;
						info.userName=object.optString("UserName");
						info.userId=object.optString("UserId");
						// A missing array counts as 0. SupportsNum ends as "supports-comments":
						// 4 supports and 2 comments give "4-2".
						JSONArray supports=object.optJSONArray("HomeCircleSupports");
						JSONArray comments=object.optJSONArray("CircleComments");
						info.SupportsNum=String.valueOf(supports==null?0:supports.length());
						info.userId=byUserId;
						info.lookNum=object.optInt("LookNum");//查看次数
						info.SupportsNum=info.SupportsNum+"-"+String.valueOf(comments==null?0:comments.length());
						list.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				fomatListData(list);
				dynamicAdapter.notifyDataSetChanged();
			}
			@Override
			public void HttpRequestFailListener(String result) {
				onLoad();
				// Undoes the increment from onLoadMore, so the next load-more asks for the same
				// page again.
				if (pageIndex>1) {
					--pageIndex;
				}
				showToast(result);
			}
		});
	}
	
	/**
	 * Expects "MM-dd" and strips one leading zero from each part: "09-05" becomes "9月5日", and
	 * "12-10" becomes "12月10日".
	 */
	protected String fomatTime(String time){
		String month=time.substring(0, time.indexOf("-"));
		String day=time.substring(time.indexOf("-")+1);
		if (month.startsWith("0")) {
			month=month.substring(1);
		}
		if (day.startsWith("0")) {
			day=day.substring(1);
		}
		
		return month+"月"+day+"日";
	}
	
	// clears the time of every entry whose date was already shown by an earlier entry
	private void fomatListData(ArrayList<HomeFragmentListInfo> highLightItemLists) {
		// Entries are copied in order into a new list, so the first entry of each day keeps its
		// label and later ones show none. It runs over the whole list after every load, and
		// entries already blanked stay blank.
		ArrayList<HomeFragmentListInfo> lists = new ArrayList<HomeFragmentListInfo>();
		
		for (int j = 0; j < highLightItemLists.size(); j++) {
			
			for (HomeFragmentListInfo tmp : lists) {
				if (tmp.time.equals(highLightItemLists.get(j).time)) {
					highLightItemLists.get(j).time = "";
					break;
				}
			}
			lists.add(highLightItemLists.get(j));
		}
		highLightItemLists.clear();
		highLightItemLists.addAll(lists);
	}
	
	private void initMeasure(){
		// UNSPECIFIED specs let the views report their natural heights before the first layout
		// pass.
		int w=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		headView.measure(w, h);
		headerHeight=headView.getMeasuredHeight();
		
		titleLayout.measure(w, h);
		titleHeight=titleLayout.getMeasuredHeight();
	}
		
	/**
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		int childTop;
		
		View c=view.getChildAt(0);
		// Positions 0 and 1 are the list's own header and the added head view. The fade is
		// computed only while one of them is the top child; further down, the title is fully
		// opaque.
		if(c!=null&&firstVisibleItem<=1){
			childTop=c.getTop();
			
			// title becomes opaque as the head view scrolls out
			float f=(childTop+headerHeight)/(headerHeight);
			// Offset becomes alpha: with headerHeight 400 and childTop -100, f is 300/400 = 0.75,
			// so alpha is 0.25 × 255 = 63. childTop 0 gives alpha 0, and past -400 the max clamps
			// f to 0, giving 255.
			f=1-Math.max(f, 0);
			LogUtil.i(""+f);
			titleLayout.setBackgroundColor(Color.argb((int) (f*255), 0xFF, 186, 0));
		}else{
			titleLayout.setBackgroundColor(Color.argb(255, 0xFF, 186, 0));
		}
	}
}
