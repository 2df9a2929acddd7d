/*
 * Holds one resource-centre entry; it matches BbtIntro's fields except for photo and mark, and
 * like it keeps an int id but a String read count.
 */
package com.solterel.app.model;

/**
 * 资源上传信息
 */
public class BbtResource { 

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
	 * 阅读量
	 */
	private String sum;

	/**
	 * Returned as text; parse it before comparing counts numerically.
	 */
	public String getSum() {
		return sum;
	}

}
