/*
 * Shows the message list of one public account, identified by the URL extra, in a pull-to-refresh
 * list filled page by page from GetNPublicAccountHttp. It also offers a drop-down menu of links.
 * onCreate reads the stored menu to decide whether the menu button starts visible. It then
 * requests the menu from the server, and only that reply triggers the first getData call. Each
 * later pull increments pageindex before fetching. A successful page is prepended to the shared
 * list, while a failure or an empty page steps pageindex back. Tapping an item or a menu entry
 * opens MyWebViewActivity with the chosen link.
 */
package com.tz.utilView.actView;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.NPublicAccountListViewAdapter;
import com.tz.utilView.db.util.PublicAccountMenuInfo;
import com.tz.utilView.dialog.popupwindow.ChooseMenuPopWindow;
import com.tz.utilView.http.util.GetNPublicAccountHttp;
import com.tz.utilView.http.util.GetNPublicAccountMenuHttp;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 公众号详情
 * 
 * 
 */
public class NPublicAccountActivity extends BaseActivity implements
		NPublicAccountListViewAdapter.IOnClickItemListener, ChooseMenuPopWindow.IChooseMenulickListener {
	public static final String URL = "ACCOUNT_URL";
	public static final String TITLE = "ACCOUNT_TITLE";

	private String url;
	private String title;

	private RelativeLayout nextLayout;
	private RelativeLayout backLayout;
	private ImageView nextImg;
	private TextView titleText;

	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * Backing list shared with the adapter. It is changed in place and followed by
	 * notifyDataSetChanged, so it must not be replaced by a new list.
	 */
	private ArrayList<GetNPublicAccountHttp.PublicAccountList> list;

	private NPublicAccountListViewAdapter adapter;

	/**
	 * Page number of the latest request, starting at 1 and never left below 1 by the callbacks;
	 * each page asks for 20 items.
	 */
	private int pageindex = 1;
	private int pagesize = 20;

	private ArrayList<PublicAccountMenuInfo> menuList;
	private ChooseMenuPopWindow pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.np_public_account_activity);
		url = getIntent().getStringExtra(URL);
		title = getIntent().getStringExtra(TITLE);
		nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
		backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		pullListView = (PullToRefreshListView) findViewById(R.id.np_public_account_pull_refresh_list);
		nextImg = (ImageView) findViewById(R.id.title_next_image);
		titleText = (TextView) findViewById(R.id.title_text);

		nextImg.setImageResource(R.drawable.title_more_icon);
		// The stored menu only decides the button's initial visibility; the server reply below can
		// change it.
		menuList = PublicAccountMenuInfo
				.read(url);
		list = new ArrayList<GetNPublicAccountHttp.PublicAccountList>();
		adapter = new NPublicAccountListViewAdapter(this, list);
		adapter.setOnClickItemListener(this);
		titleText.getPaint().setFakeBoldText(true);
		// Only a pull from the end of the list starts a load.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView = pullListView.getRefreshableView();

		if (menuList.isEmpty()) {
			nextLayout.setVisibility(View.GONE);
		} else {
			nextLayout.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(title)) {
			title = "公众号";
		}
		titleText.setText(title);

		// The loading indicator stays on until onRefreshComplete runs in one of the getData
		// callbacks.
		pullListView.setRefreshing();
		listView.setAdapter(adapter);
		// getData is first called from this callback, so page 1 loads only after the menu request
		// replies. The reply's list, not menuList, decides the button's visibility at that point.
		GetNPublicAccountMenuHttp.getNPublicAccountMenu(url,
				new GetNPublicAccountMenuHttp.IGetNPublicAccountMenuListener() {

					@Override
					public void getMenu(ArrayList<PublicAccountMenuInfo> list) {
						getData();
						if (list.isEmpty()) {
							nextLayout.setVisibility(View.GONE);
						} else {
							nextLayout.setVisibility(View.VISIBLE);
						}
					}
				});
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NPublicAccountActivity.this.onBackPressed();
			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu is re-read on every tap, so entries stored since onCreate are included;
				// menuOnclick later searches this same menuList.
				menuList = PublicAccountMenuInfo
						.read(url);

				ArrayList<String> menuNameList = new ArrayList<String>();
				for (PublicAccountMenuInfo menuInfo : menuList) {
					menuNameList.add(menuInfo.menu);
				}
				pop = new ChooseMenuPopWindow(NPublicAccountActivity.this,
						menuNameList);
				pop.setChooseMenuListener(NPublicAccountActivity.this);
				pop.showAsDropDown(nextLayout);
			}
		});

		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both pull directions request the next page. With Mode.PULL_FROM_END,
						// only the pull-up callback is reached by gesture.
						pageindex++;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageindex++;
						getData();
					}
				});
	}

	private void getData() {
		GetNPublicAccountHttp.getInstance().getNPublicAccount(
				pageindex,
				pagesize,
				url,
				new GetNPublicAccountHttp.IGetNPublicAccountHttpListener() {

					@Override
					public void success(ArrayList<GetNPublicAccountHttp.PublicAccountList> list) {
						pullListView.onRefreshComplete();
						// An empty page means there is no more data. The increment made before the
						// request is undone, with a floor of 1; for example, pageindex 3 goes back
						// to 2.
						if (list.isEmpty()) {
							pageindex--;
							if (pageindex < 1) {
								pageindex = 1;
							}
							showToast("没有数据了");
						} else {
							// Each page is inserted at the top, so older messages sit above newer
							// ones. For page 1 the list is cleared and the view jumps to the last
							// row. For later pages it selects lastItem, the bottom row of the
							// inserted block; for example, a 20-item page selects row 19.
							int lastItem = list.size() - 1;
							if (pageindex == 1) {
								NPublicAccountActivity.this.list.clear();
							}
							NPublicAccountActivity.this.list.addAll(0, list);
							adapter.notifyDataSetChanged();
							if (pageindex == 1) {
								listView.setSelection(listView.getCount() - 1);
							} else {
								listView.setSelection(lastItem);
							}
						}
					}

					@Override
					public void fail(String msg) {
						pullListView.onRefreshComplete();
						// The same rollback as for an empty page, so the next pull asks for the
						// failed page again.
						pageindex--;
						if (pageindex < 1) {
							pageindex = 1;
						}
						showToast(msg);
					}
				});
	}

	@Override
	public void onClickItem(String url, String act, String info) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		goOtherActivity(MyWebViewActivity.class, intent);
	}

	@Override
	public void menuOnclick(String menu) {
		// The first entry whose name matches wins. If none matches, newUrl stays "" and that empty
		// string is what gets passed to the web activity.
		String newUrl = "";
		for (PublicAccountMenuInfo menuInfo : menuList) {
			if (menuInfo.menu.equals(menu)) {
				newUrl = menuInfo.url;
				break;
			}
		}
		Intent intent = new Intent();
		intent.putExtra("url", newUrl);
		goOtherActivity(MyWebViewActivity.class, intent);
	}
}
