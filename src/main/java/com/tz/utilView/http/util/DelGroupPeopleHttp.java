/*
 * Removes members from a group by posting the signed user JSON, with GroupId and the member list
 * added, to the QuitGroup endpoint. The parsed reply is mapped onto the listener: any Code other
 * than 200 fails with the reply's Msg, and 200 succeeds with the whole body.
 */
package com.tz.utilView.http.util;

import android.content.Context;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import org.json.JSONException;
import org.json.JSONObject;

public class DelGroupPeopleHttp {
    public static void delGroupMember(Context mContext, String groupMemberList, long groupID, IDelGroupMemberHttpListener listener) {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("GroupId", groupID);
            // groupMemberList is stored as one string exactly as given; nothing here splits or
            // formats it.
            json.put("UserIdList",groupMemberList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/QuitGroup", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String httpRequestList) {
                try {
                    JSONObject json = new JSONObject(httpRequestList);
                    int code = json.optInt("Code");
                    // A missing Code reads as 0 and so takes the failure branch.
                    if (code != 200) {
                        String msg = json.optString("Msg");
                        listener.fail(msg);
                    } else {

                        listener.success(httpRequestList);
                    }


                } catch (JSONException e) {
                    // An unparseable reply stops here without calling either listener method.
                    e.printStackTrace();
                }


            }

            @Override
            public void HttpRequestFailListener(String httpRequestData) {
                // A transport failure passes its text through unchanged, so fail receives either a
                // server Msg or this raw text.
                listener.fail(httpRequestData);
            }
        });
    }

    public interface IDelGroupMemberHttpListener {
        void fail(String erroMsg);

        void success(String msg);
    }


}
