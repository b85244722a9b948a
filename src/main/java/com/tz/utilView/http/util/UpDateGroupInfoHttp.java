/*
 * Sends a group's name, id and creator id to the user API through the BaseHttpJson flow. setDate
 * stores the three values in fields before calling httpPost, and setJson reads those fields to
 * build the body. success and fail have empty bodies, so the outcome goes nowhere.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDateGroupInfoHttp extends BaseHttpJson {
    private String groupName;
    private Long groupId;
    private int creatUserId;

    public static  UpDateGroupInfoHttp getInstance (){
        return new UpDateGroupInfoHttp();
    }

    public void setDate(String groupName,Long groupId,int creatUserId){
        this.groupName = groupName;
        this.groupId = groupId;
        this.creatUserId = creatUserId;
        UserInfo info = UserInfo.read();
        httpPost(info.WebUrl+"/api/user/UpDateGroupInfo");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("GroupName", groupName);
            // groupId is a boxed Long; with Android's org.json, putting null removes the key, so a
            // null id or name is left out of the body.
            object.put("GroupId", groupId);
            object.put("CreatUserId", creatUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void success(String result) {

    }

    @Override
    protected void fail(String msg) {

    }
}
