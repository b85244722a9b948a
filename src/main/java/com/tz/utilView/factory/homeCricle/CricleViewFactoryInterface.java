package com.tz.utilView.factory.homeCricle;

import android.view.View;

/**
 * 朋友圈,获取VIEW接口
 *
 */
public interface CricleViewFactoryInterface {

	/**
	 * 
	 *	功能:获取视图
	 *	
	 *	@return View 
	 */
	View getView();
}
