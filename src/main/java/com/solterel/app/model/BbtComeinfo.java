/*
 * Holds one arrival record, with temperature and time kept as raw strings.
 */
package com.solterel.app.model;

/**
 * 来园信息
 */
public class BbtComeinfo { 

	/**
	 * 幼儿姓名
	 */
	private String cname;

	public String getCname() {
		return cname;
	}

	/**
	 * 班级
	 */
	private String class_;

	/**
	 * Named class_ because class is a reserved word and Object.getClass() is final, so neither
	 * plain name is available.
	 */
	public String getClass_() {
		return class_;
	}

	/**
	 * 时间
	 */
	private String time;

	public String getTime() {
		return time;
	}

	/**
	 * 状态
	 */
	private String mark;

	public String getMark() {
		return mark;
	}

	/**
	 * 体温
	 */
	private String temp;

	public String getTemp() {
		return temp;
	}

	/**
	 * 照片文件名
	 */
	private String photo;

	public String getPhoto() {
		return photo;
	}

}
