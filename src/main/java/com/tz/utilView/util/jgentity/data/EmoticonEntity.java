package com.tz.utilView.util.jgentity.data;

/**
 * One emoticon: the text it puts in.
 */
public class EmoticonEntity {

    private String content;

    public EmoticonEntity(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
