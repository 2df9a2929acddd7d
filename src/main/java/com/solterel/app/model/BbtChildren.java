/*
 * Holds one child's record with getters only; every field, the birth date included, stays a String
 * exactly as received, with no parsing or checks here.
 */
package com.solterel.app.model;

/**
 * 小孩信息
 */
public class BbtChildren { 

	/**
	 * 幼儿编号
	 */
	private String cno;

	public String getCno() {
		return cno;
	}

	/**
	 * 姓名
	 */
	private String cname;

	public String getCname() {
		return cname;
	}

	/**
	 * 卡号
	 */
	private String cardno;

	public String getCardno() {
		return cardno;
	}

	/**
	 * 班级
	 */
	private String cclass;

	public String getCclass() {
		return cclass;
	}

	/**
	 * 性别
	 */
	private String csex;

	public String getCsex() {
		return csex;
	}

	/**
	 * 出生日期
	 */
	private String cbirth;

	public String getCbirth() {
		return cbirth;
	}

	/**
	 * 地址
	 */
	private String caddress;

	public String getCaddress() {
		return caddress;
	}

}
