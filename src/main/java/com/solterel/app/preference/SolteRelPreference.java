/*
 * Wraps one SharedPreferences file holding login data: the signed-in user's profile, a saved phone
 * and password, and two flags. getInstance builds one shared object on first use. Every store
 * method opens an editor, puts its keys and commits, and every read supplies a default, so reads
 * never return null. storeUser(UserInfo), getUser and cleanUser work on the same profile keys, and
 * the 'phone' key is shared with the credential methods.
 */
package com.solterel.app.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.solterel.app.model.UserInfo;

/**
 * preference工具类
 */
public class SolteRelPreference {
	private Context mContext;
	private SharedPreferences settings;
	private String packName = "";
	
	/**
	 * Set on the first getInstance call; later calls return it and ignore the context they pass.
	 */
	private static SolteRelPreference prefer = null;
	
	private SolteRelPreference(Context ctx) {
		mContext = ctx;
		packName = mContext.getPackageName();
		// The file is named after the package name, so every caller in the app reads and writes
		// the same data.
		settings = mContext.getSharedPreferences(packName, Context.MODE_PRIVATE);
	}
	
	public static SolteRelPreference getInstance(Context ctx) {
		if (prefer == null){
			prefer = new SolteRelPreference(ctx);
		}
		return prefer;
	}
	public void storeString(String name, String value) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	public String getString(String name) {
		// A missing key reads as "", never null.
		return settings.getString(name, "");
	}
	/**
	 * 
	 * @Description : 保存用户信息
	 * @param user 用户实体类
	 * @return void
	 */
	public void storeUser(UserInfo user) {
		// All fifteen keys go through one editor and one commit. 'phone' is the same key
		// storeUser(phone, password) writes, so each overwrites the other's value.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("kidNo", user.getKidNo());
		editor.putString("userName", user.getUserName());
		editor.putString("position", user.getPosition());
		editor.putString("phone", user.getPhone());
		editor.putString("kidname", user.getKidname());
		editor.putString("identifier", user.getIdentifier());
		editor.putString("cardno", user.getCardno());
		editor.putString("cclass", user.getCclass());
		editor.putString("csex", user.getCsex());
		editor.putString("birth", user.getBirth());
		editor.putString("address", user.getAddress());
		editor.putString("flink", user.getFlink());
		editor.putString("fname", user.getFname());
		editor.putString("photo", user.getPhoto());
		editor.putString("agreement", user.getAgreement());
		
		editor.commit();
	}
	/**
	 * 
	 * @Description : 获取用户信息
	 * @return UserInfo
	 */
	public UserInfo getUser() {
		// Builds a new UserInfo on each call. Keys never stored come back as "", so after
		// cleanUser every getter on the result returns an empty string.
		UserInfo user = new UserInfo();
		user.setKidNo(settings.getString("kidNo", ""));
		user.setUserName(settings.getString("userName", ""));
		user.setPosition(settings.getString("position", ""));
		user.setPhone(settings.getString("phone", ""));
		user.setKidname(settings.getString("kidname", ""));
		user.setCardno(settings.getString("cardno", ""));
		user.setIdentifier(settings.getString("identifier", ""));
		user.setCclass(settings.getString("cclass", ""));
		user.setCsex(settings.getString("csex", ""));
		user.setBirth(settings.getString("birth", ""));
		user.setAddress(settings.getString("address", ""));
		user.setFlink(settings.getString("flink", ""));
		user.setFname(settings.getString("fname", ""));
		user.setPhoto(settings.getString("photo", ""));
		user.setAgreement(settings.getString("agreement", ""));
		return user;
	}
	
	public void cleanUser() {
		// Keys are set to "" rather than removed, which getUser reads the same as absent. Blanking
		// 'phone' also empties getUserPhone, while 'password', 'firstValidate' and 'auto_login'
		// keep their values. 'cno' is written here, though no read in this class uses it.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("kidNo", "");
		editor.putString("userName", "");
		editor.putString("position", "");
		editor.putString("phone", "");
		editor.putString("kidname", "");
		editor.putString("cardno", "");
		editor.putString("cclass", "");
		editor.putString("csex", "");
		editor.putString("cno", "");
		editor.putString("birth", "");
		editor.putString("address", "");
		editor.putString("flink", "");
		editor.putString("fname", "");
		editor.putString("photo", "");
		editor.putString("identifier", "");
		editor.putString("agreement", "");
		editor.commit();
	}
	
	public void storeUser(String phone, String password) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("phone", phone);
		editor.putString("password", password);
		editor.commit();
	}

	public String getUserPhone() {
		return settings.getString("phone", "");
	}

	public String getUserPassword() {
		return settings.getString("password", "");
	}
	
	public void storeFirstValidate(boolean firstValidate) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("firstValidate", firstValidate);
		editor.commit();
	}
	
	public boolean getFirstValidate() {
		// Defaults to true until storeFirstValidate(false) is called.
		return settings.getBoolean("firstValidate", true);
	}

	public void storeLoginMode(boolean login_mode) { 
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("auto_login", login_mode);
		editor.commit();
	}

	public boolean getLoginMode() {
		// Defaults to true, so auto-login counts as on until storeLoginMode(false) is stored.
		return settings.getBoolean("auto_login", true);
	}
	
}
