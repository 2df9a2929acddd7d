/*
 * Mutable profile of the signed-in user. LoginActivity takes it from the login reply's resultValue
 * and stores it in preference; screens read it back, for example the home screen shows kidname as
 * its title and passes kidNo on as kid. All fields are strings with plain setters and no checks.
 */
package com.solterel.app.model;

/**
 * 用户信息
 */
public class UserInfo { 

	/**
	 * 幼儿园编号
	 */
	private String kidNo;

	/**
	 * Sent onward as the kid extra when the home screen opens the teacher list.
	 */
	public String getKidNo() {
		return kidNo;
	}

	public void setKidNo(String kidNo) {
		this.kidNo = kidNo;
	}

	/**
	 * 用户名
	 */
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 职位：家长、教师、园长
	 */
	private String position;

	/**
	 * Which kind of number identifier holds follows from this value, so read the two together.
	 */
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * 手机号码
	 */
	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 幼儿园名称
	 */
	private String kidname;

	/**
	 * A display name, separate from kidNo; MainActivity uses it only as the screen title.
	 */
	public String getKidname() {
		return kidname;
	}

	public void setKidname(String kidname) {
		this.kidname = kidname;
	}

	/**
	 * 用户编号（家长fid、教师tno、园长id）
	 */
	private String identifier;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * 学生卡号
	 */
	private String cardno;

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	/**
	 * 班级
	 */
	private String cclass;

	public String getCclass() {
		return cclass;
	}

	public void setCclass(String cclass) {
		this.cclass = cclass;
	}

	/**
	 * 性别
	 */
	private String csex;

	public String getCsex() {
		return csex;
	}

	public void setCsex(String csex) {
		this.csex = csex;
	}

	/**
	 * 出生日期
	 */
	private String birth;

	/**
	 * birth and address drop the c prefix that cclass and csex keep.
	 */
	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	/**
	 * 地址
	 */
	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 关系
	 */
	private String flink;

	public String getFlink() {
		return flink;
	}

	public void setFlink(String flink) {
		this.flink = flink;
	}

	/**
	 * 家长姓名
	 */
	private String fname;

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	/**
	 * 头像
	 */
	private String photo;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * 用户协议
	 */
	private String agreement;

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

}
