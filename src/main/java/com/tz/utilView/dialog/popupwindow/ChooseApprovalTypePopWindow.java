/*
 * A ChooseListPopWindow over BKOMap entries that labels each row with its object field and
 * forwards the tapped entry to the listener.
 */
package com.tz.utilView.dialog.popupwindow;

import android.content.Context;
import android.view.View;

import com.tz.utilView.http.util.GetBookKeepingObjectHttp.BKOMap;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * Drop-down list of the account entry categories. A tap closes it and hands that category to the
 * listener.
 */
public class ChooseApprovalTypePopWindow extends ChooseListPopWindow<BKOMap> {

	private final IChooseTypeListener listener;

	public ChooseApprovalTypePopWindow(Context context, ArrayList<BKOMap> list, IChooseTypeListener listener) {
		super(context, R.layout.pop_choose_list, R.id.pop_choose_list_listview, R.layout.pop_choose_list_item, list);
		// The listener is stored after the super constructor runs; this works because it is first
		// used only when a row is tapped.
		this.listener = listener;
	}

	@Override
	protected String name(BKOMap map) {
		return map.object;
	}

	@Override
	protected void onChoose(BKOMap map) {
		listener.chooseTypeListener(map);
	}

	public void showPopupWindow(View anchor) {
		// Opens below the anchor view; a second call while it is showing does not close it.
		showAsDropDown(anchor);
	}

	public interface IChooseTypeListener {
		void chooseTypeListener(BKOMap map);
	}
}
