/*
 * Orders schools by sortLetters, with "#" entries placed after every letter.
 */
package com.tz.utilView.util;

import java.util.Comparator;

/**
 * 类描述:排序
 */
public class SchoolNamePinyinComparator implements Comparator<SchoolMap> {

    @Override
    public int compare(SchoolMap o1, SchoolMap o2) {
        // Two "#" entries tie. Otherwise "#" sorts after any letter, and letters compare as
        // strings; for example, "B" against "C" is negative.
        if (o1.sortLetters.equals("#") && o2.sortLetters.equals("#")) {
            return 0;
        } else if (o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }
}
