/*
 * Teacher avatar: returns the URL unless it is null, empty or "null". In that case 女 maps to the
 * woman-teacher asset, 男 to the man-teacher asset, and other values to the generic man image.
 */
package com.tz.utilView.factory.headImg;

import android.text.TextUtils;

public class TeacherHeadImg implements HeadImgInterface{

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
			return "assets://woman_teacher.png";
		}else if (gender.equals("男")) {
			return "assets://man_teacher.png";
		}else {
			return "assets://man.png";
		}
	}


}
