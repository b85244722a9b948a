/*
 * Caches teacher leave records in the "teacher_leave_record_approval" table. A batch insert
 * replaces the whole table, so the table only ever holds the most recent list passed to insert.
 * Lookups load every row and scan for a matching leave id. There is no update path: to change
 * records, insert a new full list.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * 教师请假记录
 */
@Table("teacher_leave_record_approval")
public class TeacherLeaveRecordAndApprovalInfo {
    @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long _id = 0;
    @Column("AskID")
    public int AskID = 0;
    @Column("UserId")
    public int UserId = 0;
    @Column("AskName")
    public int AuditUserid = 0;
    @Column("AuditUserid")
    public String AskName = "";
    @Column("AskHeadImg")
    public String AskHeadImg = "";
    @Column("AskType")
    public String AskType = "";
    @Column("AskTotalNum")
    public String AskTotalNum = "";
    @Column("StartTime")
    public String StartTime = "";
    @Column("AskTypeName")
    public String AskTypeName = "";
    @Column("EndTime")
    public String EndTime = "";
    @Column("UserAskLeaveDate")
    public String UserAskLeaveDate = "";
    @Column("StartTimeStr")
    public String StartTimeStr = "";
    @Column("EndTimeStr")
    public String EndTimeStr = "";
    @Column("AskNotice")
    public String AskNotice = "";
    @Column("AskApprovalMsg")
    public String AskApprovalMsg = "";
    @Column("AuditName")
    public String AuditName = "";
    @Column("AskState")
    public int AskState = 0;
    @Column("AskReviewer")
    public String AskReviewer = "";


    /**
     * The table is cleared first, so a list that partly matches stored rows still leaves only the
     * new rows. An empty list leaves the table empty.
     */
    public static void insert(ArrayList<TeacherLeaveRecordAndApprovalInfo> data) {
//        删除所有
        deleteAll();
        NPOrmDBHelper.dataBase().insert(data);
    }

    /**
     * The method matches on AskID, not on the row key _id. It returns the first match in query
     * order. It returns null when the query yields null, no rows, or no matching id.
     */
    public static TeacherLeaveRecordAndApprovalInfo readById(int ID) {
        ArrayList<TeacherLeaveRecordAndApprovalInfo> data = NPOrmDBHelper.dataBase().query
                (TeacherLeaveRecordAndApprovalInfo.class);
        if (data == null) return null;
        if (!data.isEmpty()) {
            for (TeacherLeaveRecordAndApprovalInfo single : data
                    ) {
                if (single.AskID == ID) {
                    return single;
                }
            }
        }
        return null;
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(TeacherLeaveRecordAndApprovalInfo.class);
    }
}
