/*
 * Carries the result-value part of a server response: ArticleActivity parses a ResponseData with
 * GsonUtil and reads getBbtIntro() from its getResultValue(). Each member holds one kind of
 * record, either a single UserInfo or BbtKidname or a list of BbtFamily, BbtTeacher, BbtManage,
 * BbtComeinfo, BbtIntro, BbtResource, BbtChildren, BbtComment or BbtFeedback. A given response
 * fills only some members and the others stay null, so a caller must check a list before iterating
 * it.
 */
package com.solterel.app.model;

import java.util.ArrayList;

/**
 * 对象
 */
public class ResultValue {
  
	private UserInfo userInfo; 
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * 幼儿园信息
	 */
	private BbtKidname bbtKidname;
		
	public BbtKidname getBbtKidname() {
		return bbtKidname;
	}

	public void setBbtKidname(BbtKidname bbtKidname) {
		this.bbtKidname = bbtKidname;
	}

	/**
	 * 家长信息
	 */
	private ArrayList<BbtFamily> bbtFamily;
		
	/**
	 * Getters hand back the stored list itself, not a copy, so adding to the returned list changes
	 * this object.
	 */
	public ArrayList<BbtFamily> getBbtFamily() {
		return bbtFamily;
	}

	public void setBbtFamily(ArrayList<BbtFamily> bbtFamily) {
		this.bbtFamily = bbtFamily;
	}
	
	/**
	 * 教师信息
	 */
	private ArrayList<BbtTeacher> bbtTeacher;
 
	public ArrayList<BbtTeacher> getBbtTeacher() {
		return bbtTeacher;
	}

	public void setBbtTeacher(ArrayList<BbtTeacher> bbtTeacher) {
		this.bbtTeacher = bbtTeacher;
	}

	/**管理人员信息*/
	private ArrayList<BbtManage> bbtManage=null; 
	
	public ArrayList<BbtManage> getBbtManage() {
		return bbtManage;
	}

	public void setBbtManage(ArrayList<BbtManage> bbtManage) {
		this.bbtManage = bbtManage;
	}

	/**来园信息*/
	private ArrayList<BbtComeinfo> bbtComeinfo=null; 
	public ArrayList<BbtComeinfo> getBbtComeinfo() {
		return bbtComeinfo;
	}

	public void setBbtComeinfo(ArrayList<BbtComeinfo> bbtComeinfo) {
		this.bbtComeinfo = bbtComeinfo;
	}
	/**
	 * 活动概貌
	 */
	private ArrayList<BbtIntro> bbtIntro;
	
	public ArrayList<BbtIntro> getBbtIntro() {
		return bbtIntro;
	}

	public void setBbtIntro(ArrayList<BbtIntro> bbtIntro) {
		this.bbtIntro = bbtIntro;
	}

	/**
	 * 资源上传信息
	 */
	private ArrayList<BbtResource> bbtResource; 
	public ArrayList<BbtResource> getBbtResource() {
		return bbtResource;
	}

	public void setBbtResource(ArrayList<BbtResource> bbtResource) {
		this.bbtResource = bbtResource;
	}
	/**
	 *  小孩信息
	 */
	private ArrayList<BbtChildren> bbtChildren;
	public ArrayList<BbtChildren> getBbtChildren() {
		return bbtChildren;
	}

	public void setBbtChildren(ArrayList<BbtChildren> bbtChildren) {
		this.bbtChildren = bbtChildren;
	}

	/**
	 * 点评信息
	 */
	private ArrayList<BbtComment> bbtComment;

	public ArrayList<BbtComment> getBbtComment() {
		return bbtComment;
	}

	public void setBbtComment(ArrayList<BbtComment> bbtComment) {
		this.bbtComment = bbtComment;
	}
	
	/**
	 * 计划，总结
	 */
	private ArrayList<BbtFeedback> bbtFeedback;
	/**
	 * Unlike the other accessors these are named getFeedback and setFeedback, not after the field
	 * bbtFeedback.
	 */
	public ArrayList<BbtFeedback> getFeedback() {
		return bbtFeedback;
	}

	public void setFeedback(ArrayList<BbtFeedback> bbtFeedback) {
		this.bbtFeedback = bbtFeedback;
	} 
}
