/*
 * Records student card swipes on a school bus, each with a direction flag, a day string and a line
 * id. insert appends a row, and read(mold) keeps only rows for the given direction, the line now
 * stored in SchoolBusTeacherDataInfo, and today's string from Tools.getNowTimeToday. Rows from
 * earlier days stay in the table until deleteAll.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;
import com.tz.utilView.util.Tools.Tools;

import java.util.ArrayList;

/**
 * 校车学生保存当天已经刷卡的学生信息
 *
 */

@Table("has_swipe_student")
public class HasSwipeStudent {

    @Column("id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id = 0;
    /**
     * 学生id
     */
    @Column("studentId")
    public String studentId = "";

    /**
     * 0：上车，1：下车
     */
    @Column("mold")
    public int mold = 0;

    /**
     * 时间
     */
    @Column("dateTime")
    public String dateTime = "";

    /**
     * 用户进行判断， 老师线路选择哪一个线路的判断
     */
    @Column("lineId")
    public int lineId = 0;

    /**
     * 插入
     *
     * @param hassSwipeStudent
     */
    public static void insert(HasSwipeStudent hassSwipeStudent) {
        // A null argument is ignored instead of being passed to the database.
        if (hassSwipeStudent == null) {
            return;
        }
        NPOrmDBHelper.dataBase().insert(hassSwipeStudent);
    }


    /**
     * 获取上车或者下车今天已经刷过卡的所有学生
     *
     * @param mold
     */
    public static ArrayList<HasSwipeStudent> read(int mold) {
        ArrayList<HasSwipeStudent> result = NPOrmDBHelper.dataBase().query(
                HasSwipeStudent.class);
        ArrayList<HasSwipeStudent> resultTemp = new ArrayList<HasSwipeStudent>();
        // Matching uses exact string equality, so dateTime has to be saved in the same format as
        // this value.
        String nowTime = Tools.getNowTimeToday();
        // Read before the empty check, so the teacher data is queried even when no swipes are
        // stored.
        int lineId = SchoolBusTeacherDataInfo.read().carLineId;
        if (result.isEmpty()) {
            return resultTemp;
        }
        for (HasSwipeStudent hassSwipeStudent : result) {
            if (hassSwipeStudent.mold == mold && hassSwipeStudent.lineId == lineId &&
                    hassSwipeStudent.dateTime.equals(nowTime)) {
                resultTemp.add(hassSwipeStudent);
            }
        }
        return resultTemp;
    }

    /**
     * 删除所有数据
     */
    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(
                HasSwipeStudent.class);
    }
}
