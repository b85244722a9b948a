/*
 * Orders contact entries by their sortLetters string and puts "#" entries after all others.
 */
package com.tz.utilView.util;

import com.tz.utilView.actView.Contacts.ContactsActivity;

import java.util.Comparator;

/** 
 * 类描述:排序
 */
public class PinyinComparator implements Comparator<ContactsActivity.ContactsListMap> {

    @Override
    public int compare(ContactsActivity.ContactsListMap o1, ContactsActivity.ContactsListMap o2) {
        // Equal letters, including two "#" entries, return 0 first, so the checks below only see
        // differing letters; for example, "#" against "A" returns 1, which puts "#" last.
        if (o1.sortLetters.equals(o2.sortLetters)) {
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
