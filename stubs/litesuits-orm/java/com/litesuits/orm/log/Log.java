// Stand-in for LiteOrm's log.Log (com.litesuits.orm): writes to android.util.Log.
package com.litesuits.orm.log;

public class Log {

    public static int i(String tag, Object msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }
}
