/*
 * Loads the signed-in user's profile from UserBasic and saves it locally: the UserInfo record,
 * delayed classes, students, app permissions and contact book groups, then calls UserData. setData
 * starts the post. success runs setUserBaseData on the reply, then tells the listener success, or
 * fail with a fixed message if parsing throws. Writes happen in order, so a throw midway leaves
 * earlier tables already updated.
 */
package com.tz.utilView.http.util;

import android.text.TextUtils;

import com.tz.utilView.db.util.ConactBookInfo;
import com.tz.utilView.db.util.DelayedClassesInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.db.util.UserCompetenceInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.BaseHttpJson;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserBaseData extends BaseHttpJson {

    private IGetUserBaseListener listener;

    public static GetUserBaseData getInstance() {
        return new GetUserBaseData();
    }

    public void setData(IGetUserBaseListener listener) {
        this.listener = listener;
        httpPost(UserInfo.read().WebUrl + "/api/User/UserBasic");
    }

    /**
     * Missing keys mostly yield defaults, but a reply or contact book string that cannot be parsed
     * throws JSONException to the caller.
     */
    protected static void setUserBaseData(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        UserInfo userInfo = UserInfo.read();
        // Reset first, so a reply with no ClassType 0 entry and no TeacherClassName key keeps no
        // class from the stored record.
        userInfo.TeacherClassName = "";
        userInfo.TeacherClassId = 0;
        JSONArray TeacherClassInfo = jsonObject.optJSONArray("TeacherClassInfo");
        // The old delayed class table is cleared only when the array is present, so a reply
        // without it keeps the stored rows.
        if (TeacherClassInfo != null) {
            DelayedClassesInfo.deleteAll();
            for (int i = 0; i < TeacherClassInfo.length(); i++) {
                JSONObject object = TeacherClassInfo.optJSONObject(i);
                DelayedClassesInfo delayedClassesInfo = new DelayedClassesInfo();
                delayedClassesInfo.TeacherClassName = object.optString("TeacherClassName");
                delayedClassesInfo.TeacherClassId = object.optInt("TeacherClassId");
                delayedClassesInfo.ClassType = object.optInt("ClassType");
                // A ClassType 0 entry is copied onto UserInfo instead of being stored; every other
                // type is inserted. With entries of type 0 then 1, the first sets the user's class
                // and only the second is inserted. If several have type 0, the last one wins.
                if (delayedClassesInfo.ClassType == 0) {
                    userInfo.TeacherClassName = delayedClassesInfo.TeacherClassName;
                    userInfo.TeacherClassId = delayedClassesInfo.TeacherClassId;
                } else {
                    DelayedClassesInfo.insert(delayedClassesInfo);
                }
            }
        }
        userInfo.userState = jsonObject.optInt("UserState");
        userInfo.UserName = jsonObject.optString("UserName");
        // These overwrite any class set from a ClassType 0 entry above. A missing key keeps the
        // class from that entry, or an empty name and id 0 when there is none.
        userInfo.TeacherClassName = jsonObject.optString("TeacherClassName", userInfo.TeacherClassName);//班级名称
        userInfo.TeacherClassId = jsonObject.optInt("TeacherClassId", userInfo.TeacherClassId);//班级id

        userInfo.NickName = getString(jsonObject.optString("NickName"));
        userInfo.HeadPortrait = getString(jsonObject.optString("HeadPortrait"));
        userInfo.OrganizationId = jsonObject.optInt("OrganizationId");
        userInfo.Role = jsonObject.optString("Role");
        userInfo.teacherId = jsonObject.optInt("TeacherId");
        userInfo.IsInvestor = jsonObject.optInt("IsInvestor");
        userInfo.homeCricleBg = jsonObject.optString("HomeCircleBackgroundImage");
        userInfo.OrganizationName = jsonObject.optString("OrganizationName");   //机构名称
        userInfo.teacherHomeId = jsonObject.optInt("TeacherHomeCircleId");    //home
        userInfo.teacherPhotoId = jsonObject.optInt("TeacherTimeFlowsShadowId");  //photo
        userInfo.OrganizationDynamic = jsonObject.optString("OrganizationDynamic"); //训练营的动态链接
        userInfo.VideoType = jsonObject.optInt("VideoType");
        Tools.setSharedPreferences(userInfo.UserName, userInfo.HeadPortrait);
        // UserInfo is saved before students, permissions and contact book are parsed, so it
        // persists even if the contact book parse below throws.
        UserInfo.insert(userInfo);
        JSONArray StudentsArray = jsonObject.optJSONArray("Students");
        // Unlike the class table, students are cleared on every reply, so a reply without Students
        // leaves that table empty.
        StudentSInfo.deleteAll();
        if (StudentsArray != null) {
            for (int i = 0; i < StudentsArray.length(); i++) {
                JSONObject stuObject = StudentsArray.optJSONObject(i);
                StudentSInfo studentSInfo = new StudentSInfo();
                studentSInfo.studentClassName = stuObject.optString("ClassName");
                studentSInfo.StudentId = stuObject.optInt("StudentId");
                studentSInfo.StudentName = stuObject.optString("StudentName");
                studentSInfo.studentClassId = stuObject.optString("ClassId");
                studentSInfo.studentHead = stuObject.optString("StudentPhoto");
                studentSInfo.studentHomeId = stuObject.optString("homeCricleId");    //home
                studentSInfo.studentPhotoId = stuObject.optString("photoId");  //photo
                StudentSInfo.insert(studentSInfo);
            }
        }

        JSONArray AppAuthoritiesArray = jsonObject.optJSONArray("AppAuthorities");
        ArrayList<UserCompetenceInfo> listCompetence = new ArrayList<>();
        if (AppAuthoritiesArray != null) {
            for (int i = 0; i < AppAuthoritiesArray.length(); i++) {
                UserCompetenceInfo competenceInfo = new UserCompetenceInfo();
                competenceInfo.competenceId = AppAuthoritiesArray.optJSONObject(i).optInt("Id");
                competenceInfo.competenceName = AppAuthoritiesArray.optJSONObject(i).optString("Name");
                competenceInfo.isAllow = AppAuthoritiesArray.optJSONObject(i).optBoolean("HaveAuthority");
                // The entry with Id 39 is stored as allowed, whatever HaveAuthority says.
                if (competenceInfo.competenceId == 39) {
                    competenceInfo.isAllow = true;
                }
                listCompetence.add(competenceInfo);
            }
            UserCompetenceInfo.insert(listCompetence);
        }
        // A missing key gives an empty string. new JSONArray then throws, and success reports a
        // login failure after the earlier data is already saved.
        String jsonArrayStr = jsonObject.optString("ConactBookDescript");
        // Single quotes are swapped for double quotes before parsing, so [{'Type':1}] becomes
        // [{"Type":1}].
        jsonArrayStr = jsonArrayStr.replaceAll("'", "\"");
        JSONArray conactBookJsonArray = new JSONArray(jsonArrayStr);

        ArrayList<ConactBookInfo> lis = new ArrayList<>();
        for (int i = 0; i < conactBookJsonArray.length(); i++) {
            ConactBookInfo conactBookInfo = new ConactBookInfo();
            conactBookInfo.type = conactBookJsonArray.getJSONObject(i).optInt("Type");
            conactBookInfo.name = conactBookJsonArray.getJSONObject(i).optString("CName");
            conactBookInfo.parentType = conactBookJsonArray.getJSONObject(i).optString("GroupType");
            // GroupType is preferred, and ContactGroupType is the fallback when GroupType is
            // absent or empty. If both are missing, parentType is an empty string.
            if (TextUtils.isEmpty(conactBookInfo.parentType)){
                conactBookInfo.parentType = conactBookJsonArray.optJSONObject(i).optString("ContactGroupType");
            }
            lis.add(conactBookInfo);
        }

        ConactBookInfo.insert(lis);

        // Reached only after every table is written, and skipped when any parse above throws.
        UserData.getInstance().getUserInfo();
    }

    /**
     * Returns an empty string for null or empty input; otherwise it removes every occurrence of
     * the text null, so "null" gives "" and "nullName" gives "Name".
     */
    protected static String getString(String raw) {
        String cleaned = "";
        if (TextUtils.isEmpty(raw)) {
            return cleaned;
        }
        cleaned = raw.replaceAll("null", "");
        return cleaned;
    }

    @Override
    protected JSONObject setJson() {
        return GetHttpRequestJson.getInstance().getUserIdAndSignJson();
    }

    /**
     * Any JSONException from parsing becomes the fixed login-failure message, not the exception
     * text. The listener may be null in either branch.
     */
    @Override
    protected void success(String result) {
        try {
            setUserBaseData(result);
            if (listener != null) {
                listener.success();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.fail("登录失败，请重试");
            }
        }
    }

    @Override
    protected void fail(String error) {
        if (listener != null) {
            listener.fail(error);
        }
    }

    public interface IGetUserBaseListener {
        void success();

        void fail(String error);
    }


}
