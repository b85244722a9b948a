/*
 * Keeps the user's permission entries in the "user_competence_data" table. Each insert replaces
 * the full set. The read call returns the stored rows, or a new empty list when none exist.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

/**
 * 权限信息
 */
@Table("user_competence_data")
public class UserCompetenceInfo {
    @Column("id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id = 0;
    /**
     * The default of -1 marks an entry whose permission id was never set.
     */
    @Column("competenceId")
    public int competenceId = -1;
    @Column("competenceName")
    public String competenceName = "";
    @Column("IsAllow")
    public boolean isAllow = false;
    @Column("ParentId")
    public int ParentId;
    public boolean isExpansion = false;

    /**
     * Existing rows are deleted first, so after this call the table holds exactly the passed list.
     */
    public static void insert(ArrayList<UserCompetenceInfo> userCompetenceInfos) {
        deleteAll();
        NPOrmDBHelper.dataBase().insert(userCompetenceInfos);
    }

    /**
     * An empty query result is swapped for a new list.
     */
    public static ArrayList<UserCompetenceInfo> read() {
        ArrayList<UserCompetenceInfo> infos = NPOrmDBHelper.dataBase().query(UserCompetenceInfo.class);
        if (infos.isEmpty()) return new ArrayList<>();
        else {
            return infos;
        }
    }

    public static void delete(UserCompetenceInfo info) {
        //           本地删除
        NPOrmDBHelper.dataBase().delete(info);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase().deleteAll(UserCompetenceInfo.class);
    }
}
