/*
 * Maps an identity string to a default-avatar strategy. Only exact, case-sensitive "teacher" and
 * "student" escape the parents fallback.
 */
package com.tz.utilView.factory.headImg;

import android.text.TextUtils;

/**
 * HeadImgInterface 工厂
 * 
 *
 */
public class HeadimgFactory {

	/**
	 *	功能:根据身份获取HeadImgInterface
	 *	
	 *	@param identity 身份
	 *	@return StudentHeadImg TeacherHeadImg ParentsHeadImg
	 */
	public static HeadImgInterface getHeadImg(String identity){
		
		if (TextUtils.isEmpty(identity)) {
			return new ParentsHeadImg();
		}
		// Removes every "null" substring, so the literal text "null" ends up empty and gets the
		// parents strategy.
		identity = identity.replace("null", "");
		if (TextUtils.isEmpty(identity)) {
			return new ParentsHeadImg();
		}
		if (identity.equals("teacher")) {
			return new TeacherHeadImg();
		}else if (identity.equals("student")) {
			return new StudentHeadImg();
		}else {
			return new ParentsHeadImg();
		}
	}
	
}
