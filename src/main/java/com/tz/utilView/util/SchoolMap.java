package com.tz.utilView.util;

/**
 * 类描述:学校实体类
 */
public class SchoolMap {
	//学校名称
	public String schoolName;
	//首字母
	public String sortLetters;
	//机构id
	public int organizationId;
}
