/*
 * Holds one column post with author, picture and review state; it adds photo and mark to the
 * fields BbtResource also carries.
 */
package com.solterel.app.model;

/**
 * 活动概貌
 */
public class BbtIntro { 

	/**
	 * 编号
	 */
	private int id;

	public int getId() {
		return id;
	}

	/**
	 * 栏目名
	 */
	private String ctitle;

	public String getCtitle() {
		return ctitle;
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
	 * 发布人
	 */
	private String pubuser;

	public String getPubuser() {
		return pubuser;
	}

	/**
	 * 发布人头像
	 */
	private String photo;

	public String getPhoto() {
		return photo;
	}

	/**
	 * 阅读量
	 */
	private String sum;

	public String getSum() {
		return sum;
	}

	/**
	 * 是否已审核
	 */
	private boolean mark;

	/**
	 * mark is a primitive boolean, so it reads false whenever it was never set; the getter uses
	 * the get prefix rather than is.
	 */
	public boolean getMark() {
		return mark;
	}

}
