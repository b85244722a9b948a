/*
 * Caches home feed posts in a LiteOrm table. insert1 replaces any stored row that has the same
 * talkId with the new one, while the batch insert, upData and the delete helpers pass straight
 * through to NPOrmDBHelper.dataBase(). read gives null rather than an empty list for an empty
 * table, so callers must check for null, as insert1 does.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("user_home_data")
public class HomeFragmentListInfo {
    @Ignore
    private static final String TAG = "HomeFragmentListMap";
    /**
     * The id is assigned on insert, so a newly built info passed to insert1 gets a fresh id
     * instead of reusing the id of the row it replaces.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)//设置主键自增
    @Column("id")
    public long id = 0;
    @Column("talkId")
    public String talkId = "";
    @Column("userName")
    public String userName = "";
    @Column("Context")
    public String Context = "";
    @Column("Video")
    public String Video = "";
    @Column("userId")
    public String userId = "";
    @Column("audioTime")
    public String audioTime = "";
    @Column("time")
    public String time = "";
    @Column("CreateTime")
    public String CreateTime = "";
    @Column("Audio")
    public String Audio = "";
    @Column("NickName")
    public String NickName = "";
    @Column("HeadImg")
    public String HeadImg = "";
    @Column("Images")
    public String Images = "";
    @Column("toTop")
    public int toTop = 0;
    @Column("SupportsNum")
    public String SupportsNum = "";
    @Column("HomeCircleSupports")
    public String HomeCircleSupports = "";
    @Column("isSupport")
    public Boolean isSupport = false;
    @Column("sendState")
    public int sendState = 0;
    @Column("lookNum")
    public int lookNum = 0;

    /**
     * Deletes every stored row whose talkId equals info.talkId, one delete call each, and then
     * inserts info, so saving a post again replaces it instead of duplicating it. The null and
     * empty checks skip the scan when read finds nothing.
     */
    public static void insert1(HomeFragmentListInfo info) {
        ArrayList<HomeFragmentListInfo> maps = read();
        if (maps != null)
            if (!maps.isEmpty()) {
                for (HomeFragmentListInfo i : maps)
                    if (i.talkId.equals(info.talkId))
                        delete(i);
            }
        NPOrmDBHelper.dataBase()
                     .insert(info);
    }

    /**
     * Inserts the whole list as given, without the talkId check, so rows with a talkId already
     * stored are kept alongside the old ones.
     */
    public static void insert(ArrayList<HomeFragmentListInfo> info) {
        NPOrmDBHelper.dataBase()
                     .insert(info);
    }

    public static ArrayList<HomeFragmentListInfo> read() {
        ArrayList<HomeFragmentListInfo> maps = NPOrmDBHelper.dataBase()
                                                                                              .query(HomeFragmentListInfo.class);
        if (maps.isEmpty())
            return null;
        return maps;
    }

    /**
     * Writes back a row previously loaded through read; the ORM matches it to the stored row by
     * its id.
     */
    public static void upData(HomeFragmentListInfo info) {
        NPOrmDBHelper.dataBase()
                     .update(info);
    }

    public static void delete(HomeFragmentListInfo info) {
        NPOrmDBHelper.dataBase()
                     .delete(info);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase()
                     .deleteAll(HomeFragmentListInfo.class);
    }
}
