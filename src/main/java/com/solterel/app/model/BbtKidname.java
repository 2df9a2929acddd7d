/*
 * Holds a kindergarten record; kid and kmanage have no getters, so only the name and phone are
 * readable from outside.
 */
package com.solterel.app.model;

/**
 * 幼儿园信息
 */
public class BbtKidname { 

	/**
	 * 幼儿园编号
	 */
	private String kid;

	/**
	 * 幼儿园名称
	 */
	private String kname;

	public String getKname() {
		return kname;
	}

	/**
	 * 负责人
	 */
	private String kmanage;

	/**
	 * 联系电话
	 */
	private String ktel;

	public String getKtel() {
		return ktel;
	}

}
