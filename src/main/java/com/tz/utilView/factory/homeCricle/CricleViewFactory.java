/*
 * Picks the view builder for one feed entry. A non-empty Video field wins over Images, and an
 * entry with neither yields null, so callers must check the result and must pass a non-null entry.
 * The Detail method returns the detail builders. The boolean overload forwards its flag to the
 * image builder, whose three-argument constructor keeps every image instead of the first nine.
 */
package com.tz.utilView.factory.homeCricle;

import android.content.Context;
import android.text.TextUtils;

import com.tz.utilView.db.util.HomeFragmentListInfo;

public class CricleViewFactory {

	public static CricleViewFactoryInterface getCricleViewFactory(
			Context context, HomeFragmentListInfo homeObj) {
		if (!TextUtils.isEmpty(homeObj.Video)) {
			return new HomeListViewVideo(context, homeObj.Video);
		}
		if (!TextUtils.isEmpty(homeObj.Images)) {
			return new HomeListViewImage(context, homeObj);
		}

		return null;
	}

	public static CricleViewFactoryInterface getCricleViewFactoryDetail(
			Context context, HomeFragmentListInfo homeObj) {
		if (!TextUtils.isEmpty(homeObj.Video)) {
			return new HomeListViewVideoDetail(context, homeObj.Video);
		}
		if (!TextUtils.isEmpty(homeObj.Images)) {
			return new HomeListViewImageDetail(context, homeObj);
		}
		return null;
	}

	public static CricleViewFactoryInterface getCricleViewFactory(
			Context context, HomeFragmentListInfo homeObj, boolean isinfo) {
		if (!TextUtils.isEmpty(homeObj.Video)) {
			return new HomeListViewVideo(context, homeObj.Video);
		}
		if (!TextUtils.isEmpty(homeObj.Images)) {
			return new HomeListViewImage(context, homeObj, isinfo);
		}

		return null;
	}
}
