package com.tz.utilView;

import com.tz.utilView.util.CharacterParser;
import com.tz.utilView.util.GetWeek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonsViewsTest {

    /** The contacts' A-Z index and search read the pinyin of the names. */
    @Test
    public void pinyinOfNames() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("zhangsan", parser.getSelling("张三"));
        assertEquals("lvxiaoA1", parser.getSelling("吕小A1"));
    }

    /** Month grids: each month starts on the weekday after the previous month's last day. */
    @Test
    public void monthGridsFollowEachOther() {
        for (int monthsAgo = 1; monthsAgo <= 24; monthsAgo++) {
            int days = GetWeek.getCurrentMonthDay(monthsAgo);
            assertTrue(days >= 28 && days <= 31);
            assertEquals((GetWeek.getWeek(monthsAgo) - 1 + days) % 7 + 1, GetWeek.getWeek(monthsAgo - 1));
        }
        assertTrue(GetWeek.getTodayNum() <= GetWeek.getCurrentMonthDay(0));
    }
}
