/*
 * Lazily creates one shared LiteOrm database from NPDBConfig.dbConfig() using double-checked
 * locking, so every table class below works through the same instance.
 */
package com.tz.utilView.db;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;

public class NPOrmDBHelper {

    /**
     * 得到database
     */
    public static DataBase dataBase() {
        if (null != instance)
            return instance;
        synchronized (LOCK) {
            if (null == instance) {
                instance = LiteOrm.newInstance(NPDBConfig.dbConfig());
            }
        }
        return instance;
    }

    /**
     * Volatile so that a thread skipping the lock sees a fully built instance.
     */
    private static volatile DataBase instance;

    private static final Object LOCK = new Object();
}
