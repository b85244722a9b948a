/*
 * Renames a group. setDate keeps the group id, the new name and the listener, then posts to
 * UpdateGroup under the user's WebUrl. setJson adds GroupName and GroupId to the user-id-and-sign
 * body. The reply text or failure message goes to IHttpListener without being checked here.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeGroupNameHttp extends BaseHttpJson {

    public static ChangeGroupNameHttp getInstance() {
        ChangeGroupNameHttp request = new ChangeGroupNameHttp();
        return request;
    }

    private IHttpListener listener;
    private String groupName;
    private String groupId;

    /**
     * The id comes first and the name second, and both are sent as strings exactly as given.
     */
    public void setDate(String groupId, String groupName, IHttpListener listener) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.listener = listener;
        String httpUrl = UserInfo.read().WebUrl + "/api/User/UpdateGroup";
        httpPost(httpUrl);
    }

    @Override
    protected JSONObject setJson() {
        JSONObject object = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            object.put("GroupName", groupName);
            object.put("GroupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void success(String result) {
        listener.success(result);
    }

    @Override
    protected void fail(String msg) {
        listener.fail(msg);
    }

    public interface IHttpListener {
        public void success(String result);

        public void fail(String msg);
    }
}
