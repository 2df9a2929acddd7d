/*
 * Data holder for one teacher: an int tno plus kindergarten number, address, birth date, mobile,
 * sex, class and name, all strings. Each private field is reached only through the getter and
 * setter beside it, which store and return values unchanged with no checks.
 */
package com.solterel.app.model;

/**
 * 教师基本信息
 */
public class BbtTeacher { 
	 
	/**
	 *教师ID 
	 */
	private int tno;  
	/**
	 * An unset tno reads 0, while every unset string field reads null.
	 */
	public int getTno() {
		return tno;
	}
	public void setTno(int tno) {
		this.tno = tno;
	}
	/** 
     * 幼儿园编号
     */
    private String kid;
    
	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	/**
     * 地址
     */
    private String taddress; 
    
	public String getTaddress() {
		return taddress;
	}

	public void setTaddress(String taddress) {
		this.taddress = taddress;
	}
 
	/**
	 * 出生日期
	 */
	private String tbirth;  
	
	public String getTbirth() {
		return tbirth;
	}
	public void setTbirth(String tbirth) {
		this.tbirth = tbirth;
	}
	/**
	 *联系电话 
	 */
	private String tmobile; 
	public String getTmobile() {
		return tmobile;
	}
	public void setTmobile(String tmobile) {
		this.tmobile = tmobile;
	}
	/**
	 * 性别
	 */
	private String tsex;  
	
	public String getTsex() {
		return tsex;
	}
	public void setTsex(String tsex) {
		this.tsex = tsex;
	}
	/**
	 *授课班级 
	 */
	private String tclass; 
	public String getTclass() {
		return tclass;
	}
	public void setTclass(String tclass) {
		this.tclass = tclass;
	}
	/**
	 * 教师姓名
	 */
	private String tname;  
	
	public String getTname() {
		return tname;
	}
	public void setTname(String tname) {
		this.tname = tname;
	}
	 
	
}
