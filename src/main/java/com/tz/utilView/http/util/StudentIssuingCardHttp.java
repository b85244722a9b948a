/*
 * Fetches the card records of the students in one class and returns them as IssuingCardMap entries
 * grouped by student. setDate stores the class id and listener, then starts the post, and setJson
 * adds ClassesId to the signed body. success parses StudentCardList, and fail forwards the
 * message. getInstance gives a new object per request, so the stored class id and listener belong
 * to that one call.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.actView.ica.IssuingCardMap;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentIssuingCardHttp extends BaseHttpJson{
    private String ClassesId;

    public static StudentIssuingCardHttp getInstance(){
        return new StudentIssuingCardHttp();
    }

    /**
     * The fields are assigned before httpPost because setJson and the result callbacks read them.
     */
    public void setDate(String ClassesId,IHttpListener listener){
        this.ClassesId = ClassesId;
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/teacher/ClassStudentCardInfo");
    }

    private IHttpListener listener;

    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();

        try {
            json.put("ClassesId", ClassesId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void success(String result) {
        try {
            ArrayList<IssuingCardMap> list = new ArrayList<>();
            JSONArray array = new JSONObject(result).optJSONArray("StudentCardList");
            // A reply lacking StudentCardList is treated as failure, and the raw reply is passed
            // to fail.
            if (array == null){
                listener.fail(result);
                return;
            }
            for (int i = 0;i<array.length();i++){
                IssuingCardMap map = new IssuingCardMap();
                map.id = array.optJSONObject(i).optInt("Id");
                map.studentId = array.optJSONObject(i).optInt("StudentId");
                map.guardianId = array.optJSONObject(i).optInt("GuardianId");
                map.studentName = array.optJSONObject(i).optString("StudentName");
                map.guardianName = array.optJSONObject(i).optString("GuardianName");
                map.cardId = array.optJSONObject(i).optString("CardId");
                map.fingerprint = array.optJSONObject(i).optString("Fingerprint");
                map.relation = array.optJSONObject(i).optString("Relation");
                // keep entries of the same student next to each other
                int index = getHasStudent(list,map);
                // add(index, map) puts the new row in front of the first existing row of the same
                // student, which keeps that student's rows together; for example, list [A(5),
                // B(7)] plus a new row for student 5 gives [new(5), A(5), B(7)].
                if (index>-1){
                    list.add(index,map);
                }else {
                    list.add(map);
                }
            }
            listener.success(list);
        } catch (JSONException e) {
            // Unparseable replies reach the listener's fail with the parser's message.
            listener.fail(e.getMessage());
        }
    }

    @Override
    protected void fail(String result) {
        listener.fail(result);
    }
    /**
     * A linear scan returns the first index whose studentId matches, or -1 if none does; across
     * all rows the grouping costs quadratic time.
     */
    private int getHasStudent(ArrayList<IssuingCardMap> list,IssuingCardMap map){
        for (int i = 0;i<list.size();i++){
            if (list.get(i).studentId == map.studentId){
                return i;
            }
        }
        return -1;
    }
    public interface IHttpListener{
        void success(ArrayList<IssuingCardMap> list);
        void fail(String msg);
    }
}
