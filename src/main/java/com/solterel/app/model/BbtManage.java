/*
 * Holds a manager record; kid has no getter, so only id, name and phone can be read from outside.
 */
package com.solterel.app.model;

/**
 * 管理人员信息
 */
public class BbtManage { 

	/**
	 * 编号
	 */
	private String id;

	public String getId() {
		return id;
	}

	/**
	 * 幼儿园编号
	 */
	private String kid;

	/**
	 * 姓名
	 */
	private String kname;

	public String getKname() {
		return kname;
	}

	/**
	 * 联系电话
	 */
	private String ktel;

	public String getKtel() {
		return ktel;
	}

}
