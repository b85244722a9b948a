/*
 * Student avatar: a usable URL is returned as is. A null, empty or "null" URL falls back to the
 * girl, boy or child asset for 女, 男 or any other gender.
 */
package com.tz.utilView.factory.headImg;

import android.text.TextUtils;

public class StudentHeadImg implements HeadImgInterface{

	@Override
	public String getHeadImg(String gender, String url) {
		if (url == null || url.equals("null")) {
			url = "";
		}
		if (!TextUtils.isEmpty(url) ) {
			return url;
		}
		if (TextUtils.isEmpty(gender)) {
			gender = "";
		}
		if (gender.equals("女")) {
			return "assets://gril.png";
		}else if (gender.equals("男")) {
			return "assets://boy.png";
		}else {
			return "assets://child.png";
		}
	}
}
