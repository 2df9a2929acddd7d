/*
 * Holds one comment entry; id is an int but the read count sum is a String, so it must be parsed
 * before any arithmetic.
 */
package com.solterel.app.model;

/**
 * 点评信息
 */
public class BbtComment { 

	/**
	 * 编号
	 */
	private int id;

	public int getId() {
		return id;
	}

	/**
	 * 标题
	 */
	private String title;

	public String getTitle() {
		return title;
	}

	/**
	 * 内容
	 */
	private String content;

	public String getContent() {
		return content;
	}

	/**
	 * 图片
	 */
	private String pubpic;

	public String getPubpic() {
		return pubpic;
	}

	/**
	 * 发布时间
	 */
	private String pubtime;

	public String getPubtime() {
		return pubtime;
	}

	/**
	 * 阅读量
	 */
	private String sum;

	public String getSum() {
		return sum;
	}

}
