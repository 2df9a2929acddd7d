/*
 * Holds every server endpoint as BASE_URL plus a path, and one static builder per endpoint that
 * turns Java arguments into RequestParams. Each builder lists its fields as name, value pairs for
 * params; the two file overloads then attach an image with putFile. Callers pair a URL with its
 * builder and choose GET or POST themselves, as LoginActivity and PasswordSettingActivity do.
 */
package com.solterel.app.constans;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 接口地址及请求参数
 */
public class HttpConstants {

	/**
	 * All endpoint constants are built from this prefix at class load, so changing the host here
	 * changes every request URL, including the update package.
	 */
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

	/**
	 * LoginActivity sends these two fields to LOGIN_IN with GET, so they travel in the query
	 * string.
	 */
	public static RequestParams getLoginInfo(String phone, String password) {
		return params("phone", phone, "password", password);
	}

	/**
	 * Pairs the phone number with the push client id; a null id would simply leave that field out.
	 */
	public static RequestParams savePushClientID(String phone, String clientID) {
		return params("phone", phone, "clientID", clientID);
	}

	/**
	 * Paging values are strings like every other field, so a caller passes page 2 of 20 as "2" and
	 * "20".
	 */
	public static RequestParams getComeinfo(String position, String kid, String key,
			String pageNo, String pageSize) {
		return params("position", position, "kid", kid, "key", key,
				"pageNo", pageNo, "pageSize", pageSize);
	}

	/**
	 * Same paging pair as getComeinfo, plus content and phone; any null argument is left out of
	 * the request.
	 */
	public static RequestParams searchComeinfo(String position, String kid, String content,
			String phone, String pageNo, String pageSize) {
		return params("position", position, "kid", kid, "content", content,
				"phone", phone, "pageNo", pageNo, "pageSize", pageSize);
	}

	/**
	 * A null pubclass or position is dropped by params, so the request carries only the filters
	 * that were given.
	 */
	public static RequestParams getInfo(String kid, String ctitle, String position,
			String pubclass, String pageNo, String pageSize) {
		return params("kid", kid, "ctitle", ctitle, "position", position,
				"pubclass", pubclass, "pageNo", pageNo, "pageSize", pageSize);
	}

	/**
	 * Text-only publish; pubpic here is a string value, whereas the File overload below sends an
	 * uploaded image under the same name.
	 */
	public static RequestParams saveInfo(String kid, String ctitle, String title,
			String content, String pubclass, String pubpic, String pubuser, String phone) {
		return params("kid", kid, "ctitle", ctitle, "title", title,
				"content", content, "pubclass", pubclass, "pubpic", pubpic,
				"pubuser", pubuser, "phone", phone);
	}

	/**
	 * Builds the text fields through the String overload with pubpic null, which params drops,
	 * then adds the file as the pubpic part. The (String) cast is needed because a bare null would
	 * match both overloads and not compile.
	 */
	public static RequestParams saveInfo(String kid, String ctitle, String title,
			String content, String pubclass, File pubpic, String pubuser, String phone) {
		RequestParams params = saveInfo(kid, ctitle, title, content, pubclass, (String) null, pubuser, phone);
		putFile(params, pubpic);
		return params;
	}

	public static RequestParams deleteInfo(String id, String type) {
		return params("id", id, "type", type);
	}

	public static RequestParams setSum(String id, String sum, String type) {
		return params("id", id, "sum", sum, "type", type);
	}

	public static RequestParams checkArticle(String id, String flag) {
		return params("id", id, "flag", flag);
	}

	/**
	 * Three filter fields, then the paging pair in the same string form as getComeinfo.
	 */
	public static RequestParams getArticle(String kid, String position, String phone,
			String pageNo, String pageSize) {
		return params("kid", kid, "position", position, "phone", phone,
				"pageNo", pageNo, "pageSize", pageSize);
	}

	public static RequestParams getResource(String ctitle, String pageNo, String pageSize) {
		return params("ctitle", ctitle, "pageNo", pageNo, "pageSize", pageSize);
	}

	/**
	 * card sits between position and the paging pair; a null card is simply not sent.
	 */
	public static RequestParams getChildren(String kid, String position, String card,
			String pageNo, String pageSize) {
		return params("kid", kid, "position", position, "card", card,
				"pageNo", pageNo, "pageSize", pageSize);
	}

	/**
	 * Seven child fields keyed by cno; the birth date goes as whatever string the caller formats.
	 */
	public static RequestParams setChildren(String cno, String cname, String cardno,
			String csex, String cclass, String cbirth, String caddress) {
		return params("cno", cno, "cname", cname, "cardno", cardno,
				"csex", csex, "cclass", cclass, "cbirth", cbirth,
				"caddress", caddress);
	}

	public static RequestParams getComment(String kid, String cno, String pageNo,
			String pageSize) {
		return params("kid", kid, "cno", cno, "pageNo", pageNo, "pageSize", pageSize);
	}

	/**
	 * Four text fields; the overload below reuses this builder and appends an image.
	 */
	public static RequestParams saveComment(String kid, String cno, String title,
			String content) {
		return params("kid", kid, "cno", cno, "title", title, "content", content);
	}

	/**
	 * Unlike saveInfo, the text builder has no pubpic field, so only the file part carries that
	 * name.
	 */
	public static RequestParams saveComment(String kid, String cno, String title,
			String content, File pubpic) {
		RequestParams params = saveComment(kid, cno, title, content);
		putFile(params, pubpic);
		return params;
	}

	public static RequestParams getTeacherinfo(String kid, String pageNo, String pageSize) {
		return params("kid", kid, "pageNo", pageNo, "pageSize", pageSize);
	}

	public static RequestParams getTeacher(String tno) {
		return params("tno", tno);
	}

	/**
	 * kid is sent along with tno on update, though getTeacher sends tno alone.
	 */
	public static RequestParams setTeacherinfo(String kid, String tno, String tname,
			String tclass, String tsex, String tmobile, String tbirth, String taddress) {
		return params("kid", kid, "tno", tno, "tname", tname,
				"tclass", tclass, "tsex", tsex, "tmobile", tmobile,
				"tbirth", tbirth, "taddress", taddress);
	}

	public static RequestParams getFamily(String fid) {
		return params("fid", fid);
	}

	/**
	 * Mirrors setTeacherinfo for a parent: kid plus the record key fid and six profile fields.
	 */
	public static RequestParams setFamilyInfo(String kid, String fid, String fname,
			String flink, String ftel, String fsex, String fbirth, String faddress) {
		return params("kid", kid, "fid", fid, "fname", fname,
				"flink", flink, "ftel", ftel, "fsex", fsex,
				"fbirth", fbirth, "faddress", faddress);
	}

	public static RequestParams getManage(String kid, String phone) {
		return params("kid", kid, "phone", phone);
	}

	/**
	 * Keyed by id, not kid; setKidname below updates the kindergarten record by kid.
	 */
	public static RequestParams setManage(String id, String kname, String ktel) {
		return params("id", id, "kname", kname, "ktel", ktel);
	}

	public static RequestParams setKidname(String kid, String kname, String kmanage,
			String ktel) {
		return params("kid", kid, "kname", kname, "kmanage", kmanage, "ktel", ktel);
	}

	public static RequestParams setTelephone(String phone, String newphone, String position) {
		return params("phone", phone, "newphone", newphone, "position", position);
	}

	/**
	 * Both the old and new passwords are sent; PasswordSettingActivity has already compared the
	 * old one with the stored value.
	 */
	public static RequestParams setPassword(String phone, String oldPassword,
			String newPassword) {
		return params("phone", phone, "oldPassword", oldPassword, "newPassword", newPassword);
	}

	public static RequestParams getFeedBack(String kid, String phone, String position,
			String title, String pageNo, String pageSize) {
		return params("kid", kid, "phone", phone, "position", position,
				"title", title, "pageNo", pageNo, "pageSize", pageSize);
	}

	public static RequestParams saveFeedBack(String kid, String phone, String pubclass,
			String spantime, String title, String content) {
		return params("kid", kid, "phone", phone, "pubclass", pubclass,
				"spantime", spantime, "title", title, "content", content);
	}

	public static RequestParams replyFeedBack(String id, String reply) {
		return params("id", id, "reply", reply);
	}

	/**
	 * 按 名称, 值, 名称, 值... 组装请求参数，值为null的不发送
	 */
	private static RequestParams params(String... nameValues) {
		RequestParams params = new RequestParams();
		// Steps two at a time, so callers must pass an even count; a trailing name with no value
		// would read past the end and throw ArrayIndexOutOfBoundsException. For example,
		// params("id", "7", "type", "a") puts id=7 then type=a.
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		return params;
	}

	private static void putFile(RequestParams params, File pubpic) {
		try {
			// Sent under the same pubpic name the text overloads use. If the file is missing, the
			// exception is only printed and the params go back without an image part.
			params.put("pubpic", pubpic);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
