/*
 * Holds one mailbox message and its reply. Unlike BbtComment, id here is a String, and pubtel
 * keeps the sender's phone as text.
 */
package com.solterel.app.model;

/**
 * 计划，总结
 */
public class BbtFeedback { 

	/**
	 * 编号
	 */
	private String id;

	public String getId() {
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
	 * 发布时间
	 */
	private String pubtime;

	public String getPubtime() {
		return pubtime;
	}

	/**
	 * 发布人电话
	 */
	private String pubtel;

	public String getPubtel() {
		return pubtel;
	}

	/**
	 * 回复内容
	 */
	private String reply;

	/**
	 * reply and replytime are both plain strings with no flag; nothing here marks whether a reply
	 * exists.
	 */
	public String getReply() {
		return reply;
	}

	/**
	 * 回复时间
	 */
	private String replytime;

	public String getReplytime() {
		return replytime;
	}

}
