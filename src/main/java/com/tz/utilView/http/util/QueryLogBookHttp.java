/*
 * Posts a paged work-log query for a user and turns the reply into a flat list of log entries,
 * each with its marks. queryLogBook adds the query fields to the signed base JSON and posts it to
 * the QueryWorklog path under the stored web URL, then checks Code in the reply. A reply with Code
 * 200 goes through parseListData, which walks each dated group and each entry inside it, so every
 * LogBookSummaryMap carries its group's date and its own MarkMap list. The listener gets that list
 * through success. Other codes pass Msg to fail, and transport failures pass their info text
 * through unchanged.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryLogBookHttp {
    /**
     * Returns a fresh instance on each call, and no state is kept between queries.
     */
    public static QueryLogBookHttp getQueryLogBookHttp(){
        return new QueryLogBookHttp();
    }
    /**
     * PageSize is sent as the string given, while SysUserid and PageIndex are sent as JSON
     * numbers; the other values go out under the keys shown.
     */
    public void queryLogBook(int SysUserid,String starTime,String type,String Name,String pageSize,int pageIndex,final IQueryLogBookHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("SysUserid",SysUserid);
            json.put("StarTime",starTime);
            json.put("Type",type);
            json.put("Name",Name);
            json.put("PageSize",pageSize);
            json.put("PageIndex",pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The address is the stored WebUrl plus a fixed path, so a changed WebUrl applies to the
        // next query.
        HttpRequestPost.getRequest().post(UserInfo.read().WebUrl + "/api/User/QueryWorklog", json, new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String data) {
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    // optInt yields 0 when Code is absent or not numeric, so such replies also go
                    // to fail, with the Msg text or an empty string if Msg is missing.
                    if (json.optInt("Code")!= 200) {
                        listener.fail(json.optString("Msg"));
                    }else{
                        // The body is parsed again inside parseListData rather than reusing this
                        // object.
                        ArrayList<LogBookSummaryMap> list = parseListData(data);
                        listener.success(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void HttpRequestFailListener(String info) {
                listener.fail(info);
            }
        });

    }
    /**
     * Flattens the nested reply: WorkLog holds groups by date, each group's WorkList holds
     * entries, and each entry's Mark holds comments. For example, two groups with 3 and 1 entries
     * give a list of 4 in reply order. A missing WorkLog or WorkList is skipped by the null checks
     * in the loop conditions, giving an empty or shorter list.
     */
    private ArrayList<LogBookSummaryMap> parseListData(String response){
        ArrayList<LogBookSummaryMap> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.optJSONArray("WorkLog");
            for(int a = 0;jsonArray != null && a < jsonArray.length();a++){
                JSONObject jsonObject = jsonArray.optJSONObject(a);
                // optString gives an empty string when WorkDate is missing, and the value is
                // copied into every entry of this group.
                String WorkDate = jsonObject.optString("WorkDate");

                JSONArray workListarray = jsonObject.optJSONArray("WorkList");
                for(int i = 0;workListarray != null && i< workListarray.length();i++){
                    JSONObject obj = workListarray.optJSONObject(i);
                    LogBookSummaryMap map = new LogBookSummaryMap();
                    // Missing numeric fields read as 0 and missing text fields as empty strings.
                    map.workId = obj.optInt("Id");
                    map.cohere = obj.optString("cohere");
                    map.complete = obj.optString("Complete");
                    map.headImg = obj.optString("Headimg");
                    map.memo = obj.optString("memo");
                    map.logTime = obj.optString("LogTime");
                    map.nickName = obj.optString("NickName");
                    map.photoList = obj.optString("PhotoList");
                    map.plan = obj.optString("Plan");
                    map.type = obj.optString("type");
                    map.unComplete = obj.optString("Uncomplete");
                    map.userId = obj.optInt("Userid");
                    map.workDate = WorkDate;
                    // Marks are appended to the entry's own list, which each LogBookSummaryMap
                    // starts as empty, so an entry without Mark has an empty list rather than
                    // null.
                    JSONArray markJson = obj.optJSONArray("Mark");
                    for(int z = 0;markJson != null && z<markJson.length();z++){
                        JSONObject markOb = markJson.optJSONObject(z);
                        MarkMap markMap = new MarkMap();
                        markMap.nickName = markOb.optString("NickName");
                        markMap.headImgUrl = markOb.optString("Headimg");
                        markMap.markText = markOb.optString("MarkText");
                        markMap.markTime = markOb.optString("MarkTime");
                        markMap.userId = markOb.optInt("SysUserid");
                        markMap.workId = markOb.optInt("WorkId");
                        map.markList.add(markMap);
                    }
                    list.add(map);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    public interface IQueryLogBookHttpListener{
        void success(ArrayList<LogBookSummaryMap> list);
        void fail(String fail);
    }
    /**
     * This is an inner class, not a static one. Instances need an enclosing QueryLogBookHttp,
     * which parseListData supplies.
     */
    public class LogBookSummaryMap{
        public String workDate;
        public int workId;
        public String cohere;
        public String logTime;
        public String headImg;
        public String nickName;
        public int userId;
        public String type;
        public String memo;
        public String photoList;
        public String plan;
        public String complete;
        public String unComplete;
        public ArrayList<MarkMap> markList = new ArrayList<>();
    }
    /**
     * One comment from an entry's Mark array. Its workId comes from the mark's own WorkId key, not
     * from the parent entry.
     */
    public class MarkMap{
        public String nickName;
        public String headImgUrl;
        public String markTime;
        public String markText;
        public int userId;
        public int workId;
    }
}
