package com.tz.utilView.factory.headImg;

/**
 * 功能:获取默认图片的接口
 *
 */
public interface HeadImgInterface {

	/**
	 *	功能:获取图片
	 *		 
	 *	@param gender 性别
	 *	@param url 请求图片url
	 *	@return 图片地址
	 */
	String getHeadImg(String gender, String url);
}
