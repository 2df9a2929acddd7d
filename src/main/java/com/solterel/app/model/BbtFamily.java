/*
 * Data holder for one family member: an int fid plus kindergarten number, relationship, name, sex,
 * birth date, phone, address and ID card number, all kept as strings. Fields are public and also
 * wrapped by getters and setters that store and return values unchanged, so either route reads the
 * same data.
 */
package com.solterel.app.model;

/**
 * 家庭信息
 */
public class BbtFamily {  
	/**
	 * 辈分
	 */
	public int fid; 
	/**
	 * 地址
	 */
	public String faddress ; 
	/**
	 * 性别
	 */
	public String fsex;  
	/** 
	 * 联系电话
	 */
	public String ftel; 
	/**
	 * 关系
	 */
	public String flink; 
	/**
	 * 姓名
	 */
	public String fname; 
	/**
	 * 出生日期
	 */
	public String fbirth; 
	/**
	 * 身份证号
	 */
	public String cardno;
	
    /** 
     * 幼儿园编号
     */
    public String kid;
    /**
     * fid is the only int field, so a record whose fid was never set reads 0, while unset string
     * fields read null.
     */
    public void setFid(int fid ){
    	this.fid = fid ;
    }
	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public int getFid() {
		return fid;
	}  
	public String getFaddress() {
		return faddress;
	}
	public void setFaddress(String faddress) {
		this.faddress = faddress;
	}
	public String getFsex() {
		return fsex;
	}
	public void setFsex(String fsex) {
		this.fsex = fsex;
	}
	public String getFtel() {
		return ftel;
	}
	public void setFtel(String ftel) {
		this.ftel = ftel;
	}
	public String getFlink() {
		return flink;
	}
	public void setFlink(String flink) {
		this.flink = flink;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getFbirth() {
		return fbirth;
	}
	public void setFbirth(String fbirth) {
		this.fbirth = fbirth;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	} 
}
