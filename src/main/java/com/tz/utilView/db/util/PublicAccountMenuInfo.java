/*
 * Caches public account menu entries in a LiteOrm table. insert replaces the whole table with the
 * given list. read returns the entries whose type equals the argument and skips rows whose type is
 * empty or null.
 */
package com.tz.utilView.db.util;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tz.utilView.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("public_account_menu_into")
public class PublicAccountMenuInfo{
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)//设置主键自增
    @Column("id")
    public long id=0;

    @Column("menu")
    public String menu = "";

    @Column("url")
    public String url = "";

    @Column("type")
    public String type = "";

    /**
     * Because the table is cleared first, it holds only the latest list; duplicate entries within
     * infos are stored as given.
     */
    public static void insert(ArrayList<PublicAccountMenuInfo> infos){
        deleteAll();
        NPOrmDBHelper.dataBase().insert(infos);
    }

    /**
     * Returns a new list, empty when nothing matches; a null argument matches no row, since every
     * row that reaches equals has a non-empty type.
     */
    public static ArrayList<PublicAccountMenuInfo> read(String type){
        ArrayList<PublicAccountMenuInfo> maps = NPOrmDBHelper.dataBase().query(PublicAccountMenuInfo.class);
        if (maps.isEmpty())
            return new ArrayList<>();
        ArrayList<PublicAccountMenuInfo> temp=new  ArrayList<>();
        for (PublicAccountMenuInfo info:maps){
            if (TextUtils.isEmpty(info.type))
                continue;
            if (info.type.equals(type)){
                temp.add(info);
            }
        }
        return temp;
    }

    public static void delete(PublicAccountMenuInfo info){
        NPOrmDBHelper.dataBase().delete(info);
    }

    public static void deleteAll(){
        NPOrmDBHelper.dataBase().deleteAll(PublicAccountMenuInfo.class);
    }
}
