/*
 * Requests attendance for a delayed class on a target date through the BaseHttpJson subclass
 * hooks. setDate stores the delay id, the date and the listener in fields and then calls httpPost.
 * The overridden setJson builds a JSON object from those fields, while success and fail relay to
 * the stored listener.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDelayedClassStudentAttendanceHttp extends BaseHttpJson{
	
	public static GetDelayedClassStudentAttendanceHttp getInstance(){
		return new GetDelayedClassStudentAttendanceHttp();
	}
	
	private IHttpListener listener;
	private String DelayClassId;
	private String AttendDate;
	
	/**
	 * 
	 * @param DelayClassId 推延信息id
	 * @param AttendDate 推延目标日期
	 */
	public void setDate(String DelayClassId,String AttendDate,IHttpListener listener){
		// The fields are set before httpPost so that setJson, success and fail see this call's
		// values; a second setDate on the same instance replaces them, and getInstance returns a
		// new instance on every call.
		this.DelayClassId = DelayClassId;
		this.AttendDate = AttendDate;
		this.listener = listener;
		super.httpPost(UserInfo.read().WebUrl + "/api/Teacher/DelayClassAttendanceInfo");
	}
	
	@Override
	protected JSONObject setJson() {
		JSONObject jsonObject = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
		try {
			jsonObject.put("AttendDate", AttendDate);
			jsonObject.put("DelayClassId", DelayClassId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected void success(String strJson) {
		listener.success(strJson);
	}

	@Override
	protected void fail(String error) {
		listener.fail(error);
	}
	
	public interface IHttpListener{
		public void success(String strJson);
		public void fail(String error);
	}
}
