/*
 * Envelope of each server reply parsed in the shown screens: callers compare resultCode with "1",
 * show resultMsg, and take the payload from resultValue.
 */
package com.solterel.app.model;

/**
 * 返回数据
 */
public class ResponseData { 

	/**
	 * 返回码，"1"为成功
	 */
	private String resultCode;

	public String getResultCode() {
		return resultCode;
	}

	/**
	 * 返回信息
	 */
	private String resultMsg;

	public String getResultMsg() {
		return resultMsg;
	}

	/**
	 * 返回对象
	 */
	private ResultValue resultValue;

	public ResultValue getResultValue() {
		return resultValue;
	}

}
