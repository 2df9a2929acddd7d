package com.solterel.app.constans;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 接口地址及请求参数
 */
public class HttpConstants {

	public static final String BASE_URL = "http://app-host.example/app/";

	/** 登录 */
	public static final String LOGIN_IN = BASE_URL + "login";
	/** 保存推送ClientID */
	public static final String SAVE_PUSH = BASE_URL + "savePush";
	/** 出入信息 */
	public static final String GET_COME_INFO = BASE_URL + "getComeinfo";
	/** 搜索出入信息 */
	public static final String SEARCH_COME_INFO = BASE_URL + "searchComeinfo";
	/** 栏目信息 */
	public static final String GET_INFO = BASE_URL + "getInfo";
	/** 发布信息 */
	public static final String SAVE_INFO = BASE_URL + "saveInfo";
	/** 发布带图片的信息 */
	public static final String SAVE_INFO_PIC = BASE_URL + "saveInfoPic";
	/** 删除信息 */
	public static final String DELETE_INFO = BASE_URL + "deleteInfo";
	/** 阅读量 */
	public static final String SET_SUM = BASE_URL + "setSum";
	/** 文章审核 */
	public static final String CHECK_ARTICLE = BASE_URL + "checkArticle";
	/** 文章列表 */
	public static final String GET_ARTICLE = BASE_URL + "getArticle";
	/** 资源中心 */
	public static final String GET_RESOURCE = BASE_URL + "getResource";
	/** 幼儿信息 */
	public static final String GET_CHILDREN = BASE_URL + "getChildren";
	/** 修改幼儿信息 */
	public static final String SET_CHILDREN = BASE_URL + "setChildren";
	/** 成长档案 */
	public static final String GET_COMMENT = BASE_URL + "getComment";
	/** 发布成长档案 */
	public static final String SAVE_COMMENT = BASE_URL + "saveComment";
	/** 发布带图片的成长档案 */
	public static final String SAVE_COMMENT_PIC = BASE_URL + "saveCommentPic";
	/** 教师展示 */
	public static final String GET_TEACHER_INFO = BASE_URL + "getTeacherinfo";
	/** 教师资料 */
	public static final String GET_TEACHER = BASE_URL + "getTeacher";
	/** 修改教师资料 */
	public static final String SET_TEACHER_INFO = BASE_URL + "setTeacherinfo";
	/** 家长资料 */
	public static final String GET_FAMILY = BASE_URL + "getFamily";
	/** 修改家长资料 */
	public static final String SET_FAMILY_INFO = BASE_URL + "setFamilyinfo";
	/** 园长资料 */
	public static final String GET_MANAGE = BASE_URL + "getManage";
	/** 修改园长资料 */
	public static final String SET_MANAGE = BASE_URL + "setManage";
	/** 修改园所资料 */
	public static final String SET_KIDNAME = BASE_URL + "setKidname";
	/** 更换手机号码 */
	public static final String SET_TELEPHONE = BASE_URL + "setTelephone";
	/** 修改登录密码 */
	public static final String SET_PASSWORD = BASE_URL + "setPassword";
	/** 园长信箱 */
	public static final String GET_FEED_BACK = BASE_URL + "getFeedback";
	/** 发布留言 */
	public static final String SAVE_FEED_BACK = BASE_URL + "saveFeedback";
	/** 回复留言 */
	public static final String REPLY_FEED_BACK = BASE_URL + "replyFeedback";
	/** 新版本安装包 */
	public static final String UPDATE_APK = BASE_URL + "app-release.apk";

	public static RequestParams getLoginInfo(String phone, String password) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("password", password);
		return params;
	}

	public static RequestParams savePushClientID(String phone, String clientID) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("clientID", clientID);
		return params;
	}

	public static RequestParams getComeinfo(String position, String kid, String key,
			String pageNo, String pageSize) {
		RequestParams params = new RequestParams();
		params.put("position", position);
		params.put("kid", kid);
		params.put("key", key);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		return params;
	}

	public static RequestParams searchComeinfo(String position, String kid, String content,
			String phone, String pageNo, String pageSize) {
		RequestParams params = new RequestParams();
		params.put("position", position);
		params.put("kid", kid);
		params.put("content", content);
		params.put("phone", phone);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		return params;
	}

	public static RequestParams getInfo(String kid, String ctitle, String position,
			String pubclass, String pageNo, String pageSize) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		params.put("ctitle", ctitle);
		params.put("position", position);
		params.put("pubclass", pubclass);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		return params;
	}

	public static RequestParams saveInfo(String kid, String ctitle, String title,
			String content, String pubclass, String pubpic, String pubuser, String phone) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		params.put("ctitle", ctitle);
		params.put("title", title);
		params.put("content", content);
		params.put("pubclass", pubclass);
		params.put("pubpic", pubpic);
		params.put("pubuser", pubuser);
		params.put("phone", phone);
		return params;
	}

	public static RequestParams saveInfo(String kid, String ctitle, String title,
			String content, String pubclass, File pubpic, String pubuser, String phone) {
		RequestParams params = saveInfo(kid, ctitle, title, content, pubclass, (String) null, pubuser, phone);
		putFile(params, pubpic);
		return params;
	}

	public static RequestParams deleteInfo(String id, String type) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", type);
		return params;
	}

	public static RequestParams setSum(String id, String sum, String type) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("sum", sum);
		params.put("type", type);
		return params;
	}

	public static RequestParams checkArticle(String id, String flag) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("flag", flag);
		return params;
	}

	public static RequestParams getArticle(String kid, String position, String phone,
			String pageNo, String pageSize) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		params.put("position", position);
		params.put("phone", phone);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		return params;
	}

	public static RequestParams getResource(String ctitle, String pageNo, String pageSize) {
		RequestParams params = new RequestParams();
		params.put("ctitle", ctitle);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		return params;
	}

	public static RequestParams getChildren(String kid, String position, String card,
			String pageNo, String pageSize) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		params.put("position", position);
		params.put("card", card);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		return params;
	}

	public static RequestParams setChildren(String cno, String cname, String cardno,
			String csex, String cclass, String cbirth, String caddress) {
		RequestParams params = new RequestParams();
		params.put("cno", cno);
		params.put("cname", cname);
		params.put("cardno", cardno);
		params.put("csex", csex);
		params.put("cclass", cclass);
		params.put("cbirth", cbirth);
		params.put("caddress", caddress);
		return params;
	}

	public static RequestParams getComment(String kid, String cno, String pageNo,
			String pageSize) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		params.put("cno", cno);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		return params;
	}

	public static RequestParams saveComment(String kid, String cno, String title,
			String content) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		params.put("cno", cno);
		params.put("title", title);
		params.put("content", content);
		return params;
	}

	public static RequestParams saveComment(String kid, String cno, String title,
			String content, File pubpic) {
		RequestParams params = saveComment(kid, cno, title, content);
		putFile(params, pubpic);
		return params;
	}

	public static RequestParams getTeacherinfo(String kid) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		return params;
	}

	public static RequestParams getTeacher(String tno) {
		RequestParams params = new RequestParams();
		params.put("tno", tno);
		return params;
	}

	public static RequestParams setTeacherinfo(String kid, String tno, String tname,
			String tclass, String tsex, String tmobile, String tbirth, String taddress) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		params.put("tno", tno);
		params.put("tname", tname);
		params.put("tclass", tclass);
		params.put("tsex", tsex);
		params.put("tmobile", tmobile);
		params.put("tbirth", tbirth);
		params.put("taddress", taddress);
		return params;
	}

	public static RequestParams getFamily(String fid) {
		RequestParams params = new RequestParams();
		params.put("fid", fid);
		return params;
	}

	public static RequestParams setFamilyInfo(String kid, String fid, String fname,
			String flink, String ftel, String fsex, String fbirth, String faddress) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		params.put("fid", fid);
		params.put("fname", fname);
		params.put("flink", flink);
		params.put("ftel", ftel);
		params.put("fsex", fsex);
		params.put("fbirth", fbirth);
		params.put("faddress", faddress);
		return params;
	}

	public static RequestParams getManage(String kid, String phone) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		params.put("phone", phone);
		return params;
	}

	public static RequestParams setManage(String id, String kname, String ktel) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("kname", kname);
		params.put("ktel", ktel);
		return params;
	}

	public static RequestParams setKidname(String kid, String kname, String kmanage,
			String ktel) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		params.put("kname", kname);
		params.put("kmanage", kmanage);
		params.put("ktel", ktel);
		return params;
	}

	public static RequestParams setTelephone(String phone, String newphone, String position) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("newphone", newphone);
		params.put("position", position);
		return params;
	}

	public static RequestParams setPassword(String phone, String oldPassword,
			String newPassword) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		return params;
	}

	public static RequestParams getFeedBack(String kid, String phone, String position,
			String title, String pageNo, String pageSize) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		params.put("phone", phone);
		params.put("position", position);
		params.put("title", title);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		return params;
	}

	public static RequestParams saveFeedBack(String kid, String phone, String pubclass,
			String spantime, String title, String content) {
		RequestParams params = new RequestParams();
		params.put("kid", kid);
		params.put("phone", phone);
		params.put("pubclass", pubclass);
		params.put("spantime", spantime);
		params.put("title", title);
		params.put("content", content);
		return params;
	}

	public static RequestParams replyFeedBack(String id, String reply) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("reply", reply);
		return params;
	}

	private static void putFile(RequestParams params, File pubpic) {
		try {
			params.put("pubpic", pubpic);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
