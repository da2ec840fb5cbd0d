/*
 * Holds the server addresses, request tags, response status codes, page sizes and parameter names
 * shared by the request classes. Most are constants, though the address fields are public and
 * assignable, so any code can retarget them at run time.
 */
package cn.miletec.request;

/**
 * 网络请请求静态参数
 */
public class StaticParametr {
	/* ---------------------------- url -------------------------------- */
	public static String URL_PHP_HOST = "http://portal.example";
	/**
	 * URL and URL_POST are built from URL_PHP_HOST when the class loads, so assigning a new host
	 * later leaves them on the old one. URL ends with "?" for query strings and URL_POST with "/".
	 */
	public static String URL = URL_PHP_HOST + "/appinterface/App3?";
	public static String URL_POST = URL_PHP_HOST + "/appinterface/App3/";
	/**
	 * Default host of UrlPathBuilder, which appends path parts after it.
	 */
	public static String URL_JAVA = "http://api.service.example/v1";
	public static String URL_JAVA_USER = "http://user.api.service.example";
	public static String URL_JAVA_OPERATION = "http://operation.api.service.example";
	public static String URL_JAVA_PRODUCT = "http://product.api.service.example";
	public static final String URL_AGREEMENT = URL_PHP_HOST
			+ "/Public/Html/agreement.html";
	public static final String HTMLURL = "http://portal.example";
	public static String VOICEVERIFICATIONCCODE_URL = "http://sms.service.example/";
	public static String LOG = "http://logstore.service.example/";

	public static final String IMAGE_UNSPECIFIED = "image/*";

	public static final String LOG_REQUESTTAG = "LOG_REQUESTTAG";

	public final static String MESSAGE_JUMP = "Message_jump";// 消息的跳转参数

	public final static String Oakbarrel_Registered= "OAKBARREL_REGISTERED";
	
	public final static String Oakbarrel_Login= "OAKBARREL_LOGIN";
	
	public final static String Oakbarrel_Message_Details= "Oakbarrel_Message_Details";
	
	/* -------------------------- 请求标签 ------------------------ */
	public static final String REQUEST_TAG = "REQUEST_SIGN_TAG";
	public static final String REQUEST_TAG_2 = "REQUEST_SIGN_TAG_2";
	public static final String REQUEST_TAG_3 = "REQUEST_SIGN_TAG_3";

	/* -------------------------- 返回结果数据报 ------------------------ */
	public static final int REQUEST_OUT_TIME = 8000;
	/** 网络请求成功 */
	public static final int REQUEST_SUCCESS = 0;
	/** 网络请求失败 */
	public static final int REQUEST_FAIL = 1;

	/** 服务器错误 */
	public static final int REQUEST_ERROR = 2;

	public static final int REQUEST_NULL = 3;

	/**
	 * Matched against the "status" string in JsonRequestNoDialogBase.deliverResponse: "0" and "1"
	 * go to the listener, "3" opens the remote-login dialog and "4" the token dialog.
	 */
	public static final String STATUS_SUCCESS = "0";
	public static final String STATUS_FAILURE = "1";
	public static final String STATUS_OTHERLOGIN = "3";
	public static final String STATUS_TOKENLOSE = "4";

	public static final int PAGE_NUM = 10;// 默认分页时当页记录数量
	public static final int PAGE_NUM_20 = 20;

	/** 广播接收者的Action */
	public static final String BroadcastReceive_OakbarrelMain = "cn.miletec.activity.OakBarrel_MainRefreshMainReceive";

	/** 主界面，跳转到投资界面action */
	public final static String Main_Fragment_Trading = "MAIN_FRAGMENT_TRADING";

	/* --------------------------- 请求基础参数 -------------------- */
	public static final String Userid = "userId";
	/**
	 * Query keys that UrlPathBuilder's base builders and the POST factory add.
	 */
	public static final String Token = "token";
	/**
	 * UUID and Uuid hold the same key, as do Fa_Id and Faid, so either constant names the same
	 * parameter.
	 */
	public static final String UUID = "uuid";
	public static final String Login_Token = "loginToken";
	public static final String Fa_Id = "faId";
	public static final String Version = "version";
	public static final String Ip = "ip";
	public static final String a = "a";

	public static final String App = "app";
	public static final String Client = "client";
	public static final String Uuid = "uuid";
	public static final String Sid = "sid";
	public static final String Faid = "faId";
}
