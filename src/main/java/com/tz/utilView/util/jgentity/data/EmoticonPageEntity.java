package com.tz.utilView.util.jgentity.data;

import java.util.List;

/**
 * One page of the emoticon grid: its emoticons, how many lines it has and whether its last cell
 * is a delete button.
 */
public class EmoticonPageEntity<T> {

    private List<T> emoticonList;
    private int line;
    private boolean delBtn;

    public EmoticonPageEntity(List<T> emoticonList, int line, boolean delBtn) {
        this.emoticonList = emoticonList;
        this.line = line;
        this.delBtn = delBtn;
    }

    public List<T> getEmoticonList() {
        return emoticonList;
    }

    public int getLine() {
        return line;
    }

    public boolean isDelBtn() {
        return delBtn;
    }
}
