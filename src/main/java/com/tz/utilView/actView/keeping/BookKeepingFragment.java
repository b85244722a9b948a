/*
 * Collects one income or expenditure entry (amount, category, date, remarks and photos) and
 * submits it. Categories arrive through setObjectList. They are split into pages of
 * AddBookKeepingTypeFragment, shown in a ViewPager with one dot indicator per page. A page reports
 * the chosen category back through BtnClickListener into objectMap. On save, the photo paths are
 * copied into a queue and a Qiniu token is fetched. upDataImg then uploads the local photos one
 * after another, and only once the queue is empty does addBookKeeping post the record. type must
 * be set before onCreateView, since it picks the amount label there.
 */
package com.tz.utilView.actView.keeping;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.utilView.actView.ChoosePhotosActivity;
import com.tz.utilView.actView.ImageToBigActivity;
import com.tz.utilView.adapter.MyFragmentPagerAdapter;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.dialog.CustomProgressDialog;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.util.AddBookKeepingHttp;
import com.tz.utilView.http.util.AddImageListHttp;
import com.tz.utilView.http.util.GetBookKeepingObjectHttp;
import com.tz.utilView.http.util.GetBookKeepingObjectHttp.BKOMap;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.util.CashierInputFilter;
import com.tz.utilView.util.MyGridView;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BookKeepingFragment extends Fragment implements AddBookKeepingTypeFragment.IBtnClickListener {
	/**
	 * Expected to be income or expenditure; any other value leaves the amount label unset and
	 * sends category 0.
	 */
	private String type="";
	private EditText moneyEdit,remarksEdit;
	private TextView typeTextView,dateTextView;
	private ViewPager viewPager;
	private MyFragmentPagerAdapter fragmentPagerAdapter;
	private ImageView[] tips;
	private LinearLayout tipsGroup;
	private ArrayList<Fragment> fragments;
	private MyGridView gridView;
	private Button saveBtn,addBtn;
	private Calendar date;
	private Dialog progressDialog;
	private int year, month, day;
	private ArrayList<BKOMap> list;
	/**
	 * pathList holds every photo shown in the grid, as local paths or http URLs. upPathList is a
	 * copy that upDataImg consumes as an upload queue, so pathList stays whole for addBookKeeping
	 * to resolve.
	 */
	private ArrayList<String> pathList,upPathList;
	/**
	 * Category picked on a type page; null means none is chosen, which blocks saving.
	 */
	private BKOMap objectMap;
	private MyAdapter adapter;
	/**
	 * Decides what happens after a successful submit: true resets the form for another entry,
	 * false closes the screen.
	 */
	private boolean isAdd;
	public void setType(String type){
		this.type=type;
	}
	/**
	 * Appends to any earlier list, then rebuilds the category pages once the view exists; a list
	 * that comes before onCreateView is built there.
	 */
	public void setObjectList(ArrayList<BKOMap> list){
		if(this.list==null) this.list=new ArrayList<GetBookKeepingObjectHttp.BKOMap>();
		this.list.addAll(list);
		if(tipsGroup!=null) setTypeFragmentDate();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_book_keeping, container,false);
		moneyEdit=(EditText)v.findViewById(R.id.fragment_book_keeping_money_edit);
		typeTextView=(TextView) v.findViewById(R.id.fragment_book_keeping_type_textview);
		viewPager=(ViewPager)v.findViewById(R.id.fragment_book_keeping_viewpager);
		dateTextView=(TextView)v.findViewById(R.id.fragment_book_keeping_date_textview);
		remarksEdit=(EditText)v.findViewById(R.id.fragment_book_keeping_remarks_edit);
		gridView=(MyGridView)v.findViewById(R.id.fragment_book_keeping_gridview);
		saveBtn=(Button)v.findViewById(R.id.fragment_book_keeping_save_btn);
		addBtn=(Button)v.findViewById(R.id.fragment_book_keeping_add_btn);
		tipsGroup=(LinearLayout)v.findViewById(R.id.fragment_book_keeping_tip_layout);


		// year, month and day are taken once from the current date. The picker always opens on
		// them, because onDateSet's parameters shadow these fields and never update them.
		date=Calendar.getInstance(Locale.CHINA);
		Date d1=new Date();
		date.setTime(d1);
		year=date.get(Calendar.YEAR);
		month=date.get(Calendar.MONTH);
		day=date.get(Calendar.DATE);
		pathList=new ArrayList<String>();
		progressDialog=CustomProgressDialog.createDialog(getContext());

		adapter= new MyAdapter();
		gridView.setAdapter(adapter);

		if(type.equals("income")){
            typeTextView.setText("收入金额");
        }else if(type.equals("expenditure")){
            typeTextView.setText("支出金额");
        }
		
		dateTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						// Builds year-MM-dd with zero padding. DatePicker months are 0-based, so
						// month 2 with day 5 gives "-03-05".
						String time=year+"-";
						if((month+1)<10) time=time+"0"+(month+1)+"-";
						else time=time+(month+1)+"-";
						if(day<10) time=time+"0"+day;
						else time=time+day;
						dateTextView.setText(time);
					}
				}, year, month, day);
				dialog.setTitle("时间选择");
				dialog.show();
			}
		});
		
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDate(false);
			}
		});
		
		addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike saveBtn, this button runs its checks after the confirm dialog. It sets
				// isAdd to true so that a successful submit clears the form instead of leaving the
				// screen.
				new MyDialog(getContext(), "提示", "保存后不允许删除或修改，是否进行下一笔记账？", "确定", "取消", new MyDialog.Dialogcallback() {
					@Override
					public void ok() {
						isAdd=true;
						if(TextUtils.isEmpty(moneyEdit.getText().toString())){
							Toast.makeText(getContext(), "请填写金额", Toast.LENGTH_SHORT).show();
							return;
						}
						if(objectMap==null){
							Toast.makeText(getContext(), "请选择账目分类", Toast.LENGTH_SHORT).show();
							return;
						}
						progressDialog.show();
						upPathList=new ArrayList<String>();
						upPathList.addAll(pathList);
						getQiNiuToken();
					}
					@Override
					public void cancel() {}
				}).show();
			}
		});
		
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last cell (position == pathList.size()) is the add slot and picks photos
				// (request 101); the others open the preview (request 102). Both are handled in
				// onActivityResult.
				if(position==pathList.size()){
					startActivityForResult(new Intent(getActivity(), ChoosePhotosActivity.class), 101);
				}else{
					Intent intent = new Intent();
					intent.setClass(getActivity(), ImageToBigActivity.class);
					intent.putExtra("path", pathList);// 路径集合
					intent.putExtra("position", position);// 点击位置
					intent.putExtra("isShowDel", true);// 是否带删除功能
					startActivityForResult(intent, 102);
				}
			}
		});

		InputFilter[] filters={new CashierInputFilter()};
		moneyEdit.setFilters(filters);
		// A category list that arrived before the view existed found tipsGroup null, so it is
		// paged here.
		if(list!=null) setTypeFragmentDate();

		return v;
	}

	/**
	 * Called with false from saveBtn. It validates the amount and category first, then asks for
	 * confirmation, then starts the same upload-and-submit chain that addBtn uses.
	 */
	private void saveDate(boolean isAdd){
		this.isAdd=isAdd;
		if(TextUtils.isEmpty(moneyEdit.getText().toString())){
			Toast.makeText(getContext(), "请填写金额", Toast.LENGTH_SHORT).show();
			return;
		}
		if(objectMap==null){
			Toast.makeText(getContext(), "请选择账目分类", Toast.LENGTH_SHORT).show();
			return;
		}
		new MyDialog(getContext(), "提示", "保存后不再允许修改和删除\n请再仔细检查一下", "确定", "取消", new MyDialog.Dialogcallback() {
			@Override
			public void ok() {
				progressDialog.show();
				upPathList=new ArrayList<String>();
				upPathList.addAll(pathList);
				getQiNiuToken();
			}
			@Override
			public void cancel() {}
		}).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result with no data changes nothing. Code 101 adds the picked photos. Code 102
		// replaces pathList with the edited list, and returns without refreshing if that list is
		// absent.
		if (data == null) {
			return;
		}
		switch (requestCode) {
			case 101:// 选图
				ArrayList<String> l1 = data.getStringArrayListExtra("path_list");
				if (l1 == null)
					return;
				pathList.addAll(l1);
				break;
			case 102:// 预览
				ArrayList<String> l2 = data.getStringArrayListExtra("path");
				if (l2 == null)
					return;
				pathList.clear();
				pathList.addAll(l2);
				break;
		}
		// After either kind of change, the updated path list is handed to AddImageListHttp and the
		// grid redraws with the new count.
		AddImageListHttp.getInstance(pathList).setDate();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds all category pages from the whole list. Names are packed into rows of at most 11
	 * characters (summed name lengths), with up to 4 rows per page; count is the current row's
	 * length and page works as the row number. With 2-character names, a row takes 5 names (count
	 * 10, and the 6th makes 12), so a page holds 20 and the 21st starts a new page. An empty list
	 * yields no pages and no dots.
	 */
	private void setTypeFragmentDate(){
		if(list==null) list=new ArrayList<BKOMap>();
		fragments=new ArrayList<Fragment>();
		ArrayList<BKOMap> list1=new ArrayList<BKOMap>();
		int count=0;
		int page=1;
		for(int i=0;i<list.size();i++){
			count+=list.get(i).object.length();
			if(count<=11){
				list1.add(list.get(i));
				// For the last item, the page being filled is flushed here, since no later
				// overflow would flush it.
				if(i==list.size()-1){
					setFragments(list1);
				}
				continue;
			}
			// On a row overflow while the page still has room, the item opens the next row on the
			// same page, and count restarts at its length.
			if(page<4){
				list1.add(list.get(i));
				count=list.get(i).object.length();
				page++;
				if(i==list.size()-1){
					setFragments(list1);
				}
				continue;
			}
			// When the fourth row overflows, this page is closed and a new page starts with the
			// current item as its first row.
			setFragments(list1);
			page=1;
			count=0;
			list1.add(list.get(i));
			count=list.get(i).object.length();
			if(i==list.size()-1){
				setFragments(list1);
				page=1;
				count=0;
				continue;
			}

		}
		tipsGroup.removeAllViews();
		// One dot per page, with the first highlighted to match the pager's starting page.
		tips = new ImageView[fragments.size()];
		for (int i = 0; i < tips.length; i++) {// 遍历小点图片
			ImageView imageView = new ImageView(getContext());
			LayoutParams params = new LayoutParams(30, 5);
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			if (i == 0)
				tips[i].setBackgroundResource(R.drawable.tips1);
			else
				tips[i].setBackgroundResource(R.drawable.tips0);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(20, 20));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			layoutParams.bottomMargin = 10;
			tipsGroup.addView(imageView, layoutParams);
		}
		// Each rebuild sets a fresh adapter over the new fragments, replacing the pages of any
		// earlier call.
		fragmentPagerAdapter=new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(fragmentPagerAdapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int i){
				setTipsImg(i);
			}
		});
	}
	
	private void setTipsImg(int i) {
		for (int j = 0; j < tips.length; j++) {
			if (i == j) {
				tips[j].setBackgroundResource(R.drawable.tips1);
			} else {
				tips[j].setBackgroundResource(R.drawable.tips0);
			}
		}
	}
	
	/**
	 * Wraps one page's categories in a new type fragment wired back to this listener, then empties
	 * the list so the caller can fill the next page into it.
	 */
	private void setFragments(ArrayList<BKOMap> list){
		AddBookKeepingTypeFragment f=new AddBookKeepingTypeFragment();
		f.setIBtnClickListener(this);
		f.setDateList(list);
		fragments.add(f);
		list.clear();
	}

	/**
	 * Stores the chosen category and tells every page through clearChecks. A null clears the
	 * choice, so the next save asks for a category again.
	 */
	@Override
	public void BtnClickListener(BKOMap objectMap) {
		this.objectMap=objectMap;
		for(Fragment f:fragments){
			AddBookKeepingTypeFragment fragment=(AddBookKeepingTypeFragment)f;
			fragment.clearChecks();
		}
	}

	/**
	 * Shows the chosen photos plus one trailing add cell, hence pathList.size() + 1.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = LayoutInflater.from(getContext());
		}

		@Override
		public int getCount() {
			return pathList.size() + 1;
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
			ViewHolder holder = null;
			// The add cell is always inflated fresh, so it never shows a recycled photo. A
			// recycled add cell reused for a photo position gets its image replaced below.
			if (convertView == null || position == pathList.size()) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.gridview_add_homecricle_photo_item, null);
				holder.mIcon = (ImageView) convertView.findViewById(R.id.gridview_add_homecricle_photo_item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(position!=pathList.size()){
				Tools.compressPictures(pathList.get(position).trim(), holder.mIcon);
			}

			return convertView;
		}

		class ViewHolder {
			protected ImageView mIcon;
		}
	}

	/**
	 * Runs after all uploads and builds a comma-joined image list. http entries are kept as they
	 * are, and local paths are resolved through HomecricleImageInfo.read and prefixed with the
	 * user's ImgApiUrl. A local path with no stored url aborts the whole submit. Each entry gets a
	 * leading space, then the result is trimmed and its spaces turned into commas, so " a b"
	 * becomes "a,b".
	 */
	private void addBookKeeping() {
		String images = "";
		for (int i = 0; i < pathList.size(); i++) {
			if (pathList.get(i).startsWith("http")) {
				images += " " + pathList.get(i);
				continue;
			}
			HomecricleImageInfo hinfo = HomecricleImageInfo.read(pathList.get(i));
			if (hinfo == null || TextUtils.isEmpty(hinfo.url)) {
				progressDialog.dismiss();
				Toast.makeText(getContext(), "提交失败", Toast.LENGTH_SHORT).show();
				return;
			}
			images += " " + UserData.getInstance().getUserInfo().ImgApiUrl + "/" + hinfo.url;
		}
		images=images.trim().replaceAll(" ", ",");
		// The category code sent with the record is 1 for income and 0 otherwise.
		int category=0;
		if(type.equals("income")){
            category=1;
        }else if(type.equals("expenditure")){
            category=0;
        }
		String date=dateTextView.getText().toString();
		// The 今天 label that the form is reset to is swapped for Tools.getNowTimeToday() before
		// sending.
		if(date.contains("今天")){
			date=Tools.getNowTimeToday();
		}
		AddBookKeepingHttp.getInstance().setDate(moneyEdit.getText().toString(), objectMap.objectId, category, objectMap.object, remarksEdit.getText().toString(), images, date,
				new AddBookKeepingHttp.IHttpListener() {
			@Override
			public void success(String result) {
				progressDialog.dismiss();
				Toast.makeText(getContext(), "提交完成", Toast.LENGTH_SHORT).show();
				// This branch resets the form for the next entry: BtnClickListener(null) clears
				// the category and the page checks. Result 100 is set on both branches.
				if(isAdd){
					BtnClickListener(null);
					pathList.clear();
					moneyEdit.setText("");
					remarksEdit.setText("");
					dateTextView.setText("今天");
					adapter.notifyDataSetChanged();
					getActivity().setResult(100);
				}else{
					getActivity().setResult(100);
					getActivity().onBackPressed();
				}
			}
			@Override
			public void fail(String error) {
				progressDialog.dismiss();
				Toast.makeText(getContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Entry point of the submit chain, called while the progress dialog is showing. A null or
	 * empty queue skips the token request and submits directly.
	 */
	public void getQiNiuToken() {
		if (upPathList == null) {
			addBookKeeping();
			return;
		}
		if (upPathList.isEmpty()) {
			addBookKeeping();
			return;
		}
		GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
			@Override
			public void success(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					String token=obj.optString("token");
					upDataImg(token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void fail(String error) {
				progressDialog.dismiss();
				Toast.makeText(getContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

    /**
     * Uploads the queue one path at a time. Each call removes the head and skips http entries,
     * which are already remote. On upload success it recurses for the next path, and the call that
     * finds the queue empty submits. Any upload failure dismisses the dialog and stops the chain,
     * leaving the rest of the queue unsent.
     */
    private void upDataImg(final String token) {
        if (upPathList == null) {
            addBookKeeping();
            return;
        }
        if (upPathList.isEmpty()) {
            addBookKeeping();
            return;
        }
        String path = upPathList.remove(0);
        if(path.startsWith("http")){
            upDataImg(token);
            return;
        }
        QiNiuUpLoad qiNiuUpLoad = QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener() {
            @Override
            public void success(String result) {
                upDataImg(token);
            }
            @Override
            public void fail(String error) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
        qiNiuUpLoad.upLoad(path, token);
    }
}
