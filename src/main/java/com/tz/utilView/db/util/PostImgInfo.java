/*
 * Keeps a list of image paths in a LiteOrm table. insert skips a path that is already stored, so
 * rows added through it have distinct paths. delete removes the stored row with a matching path
 * rather than the passed object itself. read returns an empty list for an empty table.
 */
package com.tz.utilView.db.util;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("post_img_data")
public class PostImgInfo {
    /**
     * path has no default, so a new instance holds null until it is set.
     */
    @Column("path")
    public String path;
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    public long _id = 0;

    public static void insert(PostImgInfo info) {
        ArrayList<PostImgInfo> maps = NPOrmDBHelper.dataBase()
                                                                               .query(PostImgInfo.class);
        if (!maps.isEmpty()) {
            for (PostImgInfo i : maps) {
                if (i.path.equals(info.path))
                    return;
            }
        }
        NPOrmDBHelper.dataBase()
                     .insert(info);
    }

    public static ArrayList<PostImgInfo> read() {
        ArrayList<PostImgInfo> maps = NPOrmDBHelper.dataBase()
                                                                               .query(PostImgInfo.class);
        if (maps.isEmpty())
            return new ArrayList<>();
        return maps;
    }

    /**
     * Matching by path lets a caller pass a new object that carries only a path; the loaded row
     * supplies the _id the ORM deletes by. Only the first matching row is removed.
     */
    public static void delete(PostImgInfo info) {
        ArrayList<PostImgInfo> maps = NPOrmDBHelper.dataBase()
                                                                               .query(PostImgInfo.class);
        if (maps.isEmpty())
            return;
        PostImgInfo info1 = null;
        for (PostImgInfo i : maps)
            if (i.path.equals(info.path)) {
                info1 = i;
                break;
            }
        if (info1 == null)
            return;
        NPOrmDBHelper.dataBase()
                     .delete(info1);
    }

    public static void deleteAll() {
        NPOrmDBHelper.dataBase()
                     .deleteAll(PostImgInfo.class);
    }
}
