/*
 * Shows a paged, month-filtered album of photos grouped by day and lets the user select photos and
 * delete them on the server. Every reload path (changeClass, setMonth, onMySelfClickListener)
 * resets pageIndex to 1, clears pathList, then calls lazyLoad, which requests one page for the
 * current class, month, type and isMyself filter and appends it; load-more raises pageIndex first.
 * The adapter and this fragment share pathList and its per-photo isShowDel and isCheck flags. A
 * long press enters selection mode (only when choseImg is true), each click recounts the checked
 * photos into the confirm button, and confirming sends the checked photos for removal and leaves
 * the screen.
 */
package com.tz.utilView.actView.hoc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tz.utilView.XListView.XListView;
import com.tz.utilView.XListView.XListView.IXListViewListener;
import com.tz.utilView.adapter.HomeCriclePhotographListViewAdapter;
import com.tz.utilView.fragment.BaseFragment;
import com.tz.utilView.http.util.HomeCricleAlbumImgHttp;
import com.tz.utilView.http.util.HomeCricleAlbumImgHttp.HomeCriclePhotographPathMap;
import com.tz.utilView.http.util.HomeCricleAlbumImgHttp.TimeStreamingPhotographMap;
import com.tz.utilView.http.util.RemoveHomeCriclePhotographHttp;
import com.tz.utilView.util.Tools.Tools;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈相册
 * 
 */
public class HomeCriclePhotographFragment extends BaseFragment implements HomeCriclePhotographListViewAdapter.IHomeCricleListViewAdapterListener {
	
	
	/**
	 * Renders pathList and reports long clicks, clicks and the "myself" toggle back through this
	 * fragment.
	 */
	private HomeCriclePhotographListViewAdapter adapter;
	
	/**
	 * Day groups, each holding photo entries; the same list is handed to the adapter, so it must
	 * be changed in place rather than replaced.
	 */
	private ArrayList<TimeStreamingPhotographMap> pathList;
	
	private XListView mPullRefreshListView;
	
	/**
	 * 1-based page of the current query; pages after the first are appended to pathList.
	 */
	private int pageIndex = 1;
	
	private String classId;
	
	/**
	 * Month filter; lazyLoad sends null when it equals the current month.
	 */
	private String month;
	
	private String type;
	
	private boolean isShowDel = false;
	
	private RelativeLayout yesOrNoLayout;
	private Button yesButton;
	private Button noButton;
	
	/**
	 * Passed to the request as-is; set from the adapter through onMySelfClickListener.
	 */
	private int isMyself = 0;
	
	/**
	 * Selection mode on long press is only entered when this is true; set through setType.
	 */
	private boolean choseImg = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_cricle_photograph, container,false);
		pathList = new ArrayList<HomeCricleAlbumImgHttp.TimeStreamingPhotographMap>();
		mPullRefreshListView = (XListView) view.findViewById(R.id.activity_home_cricle_photograph_listview);
		adapter = new HomeCriclePhotographListViewAdapter(getContext(),pathList);
		yesOrNoLayout = (RelativeLayout) view.findViewById(R.id.activity_home_cricle_photograph_yes_or_no_layout);
		yesButton = (Button) view.findViewById(R.id.activity_home_cricle_photograph_yes_btn);
		noButton = (Button) view.findViewById(R.id.activity_home_cricle_photograph_no_btn);
		adapter.setListener(this);
		// Only load-more is used; pulling down to refresh does nothing.
		mPullRefreshListView.setPullRefreshEnable(false);
		mPullRefreshListView.setPullLoadEnable(true);
		mPullRefreshListView.setAdapter(adapter);
		month = Tools.getNowTimeMonth2();
		mPullRefreshListView.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
				// An empty list means nothing was loaded yet, so the request starts over at page 1
				// instead of skipping ahead.
				if(pathList != null && !pathList.isEmpty()){
					pageIndex ++;
				}else{
					pageIndex = 1;
				}
				lazyLoad();
			}
		});
		
		yesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				for(TimeStreamingPhotographMap t:pathList){
					for(HomeCriclePhotographPathMap m :t.list){
						if(m.isCheck){
							list.add(m.path);
						}
					}
				}
				// Runs before the back press so the checked flags and views still exist when the
				// request body is built.
				removeCheckedImages(getActivity().getIntent().getIntExtra("studentId", 0));
				getActivity().onBackPressed();
			}
		});
		
		noButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears every checkbox as well as hiding the delete icons.
				showDelIcon(false);
				yesOrNoLayout.setVisibility(View.GONE);
			}
		});
		return view;
	}
	
	/**
	 * Ends both the refresh and the load-more spinners and stamps the refresh time.
	 */
	private void onLoad() {
		mPullRefreshListView.stopRefresh();
		mPullRefreshListView.stopLoadMore();
		mPullRefreshListView.setRefreshTime(Tools.getNowTime());
	}

	public void setType(String type,boolean choseImg){
		this.type = type;
		this.choseImg = choseImg;
	}
	
	/**
	 * Stores the class id without clearing or reloading, unlike changeClass.
	 */
	public void setClassId(String classId){
		this.classId = classId;
	}
	
	/**
	 * Unlike setClassId, this restarts from page 1 of the current month and reloads at once.
	 */
	public void changeClass(String classId){
		this.classId = classId;
		month = Tools.getNowTimeMonth2();
		pageIndex = 1;
		pathList.clear();
		lazyLoad();
	}
	
	/**
	 * Restarts at page 1 and reloads for the given month.
	 */
	public void setMonth(String month){
		this.month = month;
		pageIndex = 1;
		pathList.clear();
		lazyLoad();
	}
	
	/**
	 * 显示或者删除图片的DEL图标
	 */
	private void showDelIcon(boolean isShow){
		// Resets isCheck on every photo, so any open selection is lost whenever the mode is
		// switched.
		isShowDel = isShow;
		for(TimeStreamingPhotographMap t:pathList){
			for(HomeCriclePhotographPathMap m :t.list){
				m.isShowDel = isShowDel;
				m.isCheck = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void lazyLoad() {
		// A load on a class or month change counts as the page's first load, so showing the page
		// later does not append the same days again.
		isLoaded = true;
		// An empty month falls back to the current month, so a null left by an earlier call is
		// restored here.
		if(TextUtils.isEmpty(month)){
			month = Tools.getNowTimeMonth2();
		}
		// The current month is sent as null; e.g. when the month equals Tools.getNowTimeMonth2(),
		// the field itself becomes null until the next call.
		if(month.equals(Tools.getNowTimeMonth2())){
			month = null;
		}
		HomeCricleAlbumImgHttp.getInstance().setDate(pageIndex,isMyself,classId,month,type,new HomeCricleAlbumImgHttp.IHttpListener() {
			
			@Override
			public void success(ArrayList<TimeStreamingPhotographMap> list) {
				onLoad();
				// An empty page leaves pathList unchanged and only shows a toast.
				if(list.isEmpty()){
					Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
				}else{
					pathList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void fail(String message) {
				// Undoes the increment made by onLoadMore, so the next load-more asks for the same
				// page again.
				if(pageIndex > 1){
					pageIndex --;
				}
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemLongClickListener() {
		// Shows the confirm bar, turns on the checkboxes, then sets the button count (0 at this
		// point).
		if(choseImg){
			yesOrNoLayout.setVisibility(View.VISIBLE);
			showDelIcon(true);
			onItemClickListener();
		}
	}

	@Override
	public void onItemClickListener() {
		// Counts checked photos across all day groups; e.g. 2 checked in one day and 1 in another
		// gives "确定（3）".
		int i = 0;
		for(TimeStreamingPhotographMap t:pathList){
			for(HomeCriclePhotographPathMap m :t.list){
				if(m.isCheck){
					++i;
				}
			}
		}
		yesButton.setText("确定（" + i + "）");
	}
	
	@Override
	public void onMySelfClickListener(int isMyself) {
		// Switching the filter restarts at the current month, page 1.
		this.isMyself = isMyself;
		month = Tools.getNowTimeMonth2();
		pageIndex = 1;
		pathList.clear();
		lazyLoad();
	}
	
	/**
	 * 删除选中的图片
	 * @param requestId
	 */
	private void removeCheckedImages(int requestId){
		// Builds one JSON object per checked photo; a photo whose JSON fails to build is skipped.
		JSONArray array = new JSONArray();
		for(TimeStreamingPhotographMap t:pathList){
			for(HomeCriclePhotographPathMap m :t.list){
				if(m.isCheck){
					try {
						JSONObject obj = new JSONObject();
						obj.put("ImageUrl", m.path);
						// A photo with no time is sent with the current time as CreateTime.
						if(TextUtils.isEmpty(m.time)){
							obj.put("CreateTime", Tools.getNowTime());
						}else{
							obj.put("CreateTime", m.time);
						}
						obj.put("HomeCircleId", m.homeCricleId);
						array.put(obj);
					} catch (JSONException e) {
					}
				}
			}
		}
		// Runs after the array is built, because showDelIcon clears the isCheck flags the loop
		// reads.
		yesOrNoLayout.setVisibility(View.GONE);
		showDelIcon(false);
		
		// The application context is captured up front because the fragment is left right after
		// this call and the failure toast may show later.
		final Context appContext = getContext().getApplicationContext();
		RemoveHomeCriclePhotographHttp.removeHomeCriclePhotograp(requestId, array, new RemoveHomeCriclePhotographHttp.IHttpListener(){
			@Override
			public void fail(String message) {
				Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void success(String requestId) {
			}
		});
	}
}
