// Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: newInstance is the only member called.
package com.litesuits.orm;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.DataBaseConfig;

public final class LiteOrm {

    public static DataBase newInstance(DataBaseConfig config) {
        return new DataBase(config);
    }
}
