/*
 * Adds a bill entry by posting to MobileAddBill; the entry carries an amount, category id and
 * name, income flag, remarks, image addresses and date. setDate stores these with the listener and
 * starts the post, and setJson copies them into the signed body. The reply string goes unchanged
 * to the listener's success or fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherLeaveApprovalListHttp extends BaseHttpJson {
    private String Amount;//金额
    private int SubjectId;//分类id
    private int IsIncome;//是否是收入
    private String SubjectName;//分类名称
    private String Remarks;//备注
    private String Images;//图片地址
    /**
     * The date is sent as given, with no formatting applied here.
     */
    private String Date;

    public static TeacherLeaveApprovalListHttp getInstance(){
        return new TeacherLeaveApprovalListHttp();
    }

    /**
     * The values must be assigned before httpPost because setJson reads them.
     */
    public void setDate(String Amount,int SubjectId,int IsIncome,String SubjectName
            ,String  Remarks,String Images,String Date,IHttpListener listener){
        this.Amount = Amount;
        this.SubjectId = SubjectId;
        this.IsIncome = IsIncome;
        this.SubjectName = SubjectName;
        this.Remarks = Remarks;
        this.Images = Images;
        this.Date = Date;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/MobileAddBill");
    }

    private IHttpListener listener;

    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();

        try {
            json.put("Amount", Amount);
            json.put("SubjectId", SubjectId);
            // IsIncome goes as a number, and this class does not restrict its values.
            json.put("IsIncome", IsIncome);
            json.put("SubjectName", SubjectName);
            json.put("Remarks", Remarks);
            json.put("Images", Images);
            json.put("Date", Date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void success(String result) {
        listener.success(result);
    }

    @Override
    protected void fail(String result) {
        listener.fail(result);
    }

    public interface IHttpListener{
        void success(String data);
        void fail(String msg);
    }
}
