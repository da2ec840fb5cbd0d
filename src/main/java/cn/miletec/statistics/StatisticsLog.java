/*
 * Each instance builds exactly one event. An addXxx call fills the entry fields through event(),
 * putMap fills a separate params object, and SubmitData nests params into the entry and hands the
 * JSON text to DBService. Page names are read from the ApplicationMy.activitys stack, whose top is
 * the last element. Uploads are started by the database callback registered in the static block,
 * not by callers, and a static uploading flag keeps only one request in flight. publicParams
 * builds the common fields shared by uploads and splicingWebUrl.
 */
package cn.miletec.statistics;

import android.app.Activity;
import android.net.Uri;

import cn.cytetec.das.OakHttpCallback;
import cn.cytetec.das.OakHttpClient;
import cn.cytetec.das.OakHttpException;
import cn.cytetec.das.OakHttpParams;
import cn.miletec.activity.ApplicationMy;
import cn.miletec.database.DBService;
import cn.miletec.database.model.Statistics;
import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.request.StaticParametr;
import cn.miletec.tool.ApplicationUtils;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 统计日志（埋点）：getIntance() 开始一条日志，addXxx 设事件，putMap 加参数，SubmitData() 存入数据库。
 * 一条日志是一个 JSON 对象：eventId、page、time（毫秒）、userId、params，按事件另有 result/message、
 * toPage、fromPage。每新增 UPLOAD_COUNT 条，库中全部日志以 JSON 数组（表单字段 data，另带公共参数）
 * POST 到 StaticParametr.LOG，成功后从库中删除。
 */
public class StatisticsLog {

	/** 每新增这么多条日志上传一次 */
	private static final int UPLOAD_COUNT = 10;
	/** 应用启动事件，参数 startApp：1 冷启动，2 从后台返回，3 从消息进入 */
	private static final int EVENT_APP_START = 1;

	/**
	 * Set just before the post and cleared on success, on failure and when post throws; while it
	 * is set, further triggers return without reading the database.
	 */
	private static boolean uploading = false;

	static {
		// 在第一次 addStatistics 之前设置，DBService 对监听不做判空
		DBService.getInstance().setDatabasselogincrease(new DBService.OnDataBasseLogIncrease() {
			@Override
			public void dataBaseLogNum(long id) {
				// Uploads when the id passed in is a multiple of 10 (10, 20, 30 …), so roughly
				// every tenth insert starts one.
				if (id % UPLOAD_COUNT == 0) {
					upload();
				}
			}
		});
	}

	/**
	 * The true flag keeps insertion order, so the stored JSON lists fields in the order they were
	 * put; params joins entry only in SubmitData.
	 */
	private final JSONObject entry = new JSONObject(true);
	private final JSONObject params = new JSONObject(true);

	private StatisticsLog() {
	}

	/** 每次返回一条新的日志 */
	public static StatisticsLog getIntance() {
		// Nothing is shared between instances; calling an addXxx method twice on one instance
		// overwrites eventId, page and time instead of making two logs.
		return new StatisticsLog();
	}

	/** 当前页面（栈顶 Activity）的事件 */
	public StatisticsLog addLog(int eventId) {
		return event(eventId, pageName(0));
	}

	/** 指定页面的事件 */
	public StatisticsLog addLog(int eventId, Class<?> page) {
		return event(eventId, name(page));
	}

	/** 带结果的事件：result 1 成功，2 失败，message 为说明 */
	public StatisticsLog addLog(int eventId, int result, String message) {
		// Same fields as addLog(int) plus result and message; a null or literal "null" message is
		// stored as "".
		event(eventId, pageName(0));
		entry.put("result", result);
		entry.put("message", HelpString.nullStrToEmpty(message));
		return this;
	}

	/** 页面加载：当前页面和它下面的页面 */
	public StatisticsLog addLogActivityLoading(int eventId) {
		event(eventId, pageName(0));
		// Depth 1 is the Activity just below the top, that is, the one the current page was opened
		// from; with only one Activity in the stack it is "".
		entry.put("fromPage", pageName(1));
		return this;
	}

	/** 页面（如 Fragment）在当前 Activity 中加载 */
	public StatisticsLog addLogActivityLoading(int eventId, Class<?> page) {
		event(eventId, name(page));
		// Here page is the given class and fromPage is the top Activity that hosts it.
		entry.put("fromPage", pageName(0));
		return this;
	}

	/** 应用启动：1 冷启动，2 从后台返回，3 从消息进入 */
	public StatisticsLog addAppStartLog(int startType) {
		// Always recorded against the current top Activity; like startApp, isLogin is stored as
		// text.
		return addLog(EVENT_APP_START).putMap("startApp", startType).putMap("isLogin",
				HelpUtil.getLoginStateInt());
	}

	public StatisticsLog addJumpPage(int eventId, Class<?> to) {
		// from defaults to the name of the current top Activity.
		return addJumpPage(eventId, pageName(0), name(to));
	}

	public StatisticsLog addJumpPage(int eventId, Class<?> from, Class<?> to) {
		return addJumpPage(eventId, name(from), name(to));
	}

	public StatisticsLog addJumpPage(int eventId, String to) {
		return addJumpPage(eventId, pageName(0), to);
	}

	public StatisticsLog addJumpPage(int eventId, Class<?> from, String to) {
		return addJumpPage(eventId, name(from), to);
	}

	/**
	 * All public addJumpPage overloads end here; a null class has already become "" through name,
	 * and a null to string becomes "" through nullStrToEmpty.
	 */
	private StatisticsLog addJumpPage(int eventId, String from, String to) {
		event(eventId, from);
		entry.put("toPage", HelpString.nullStrToEmpty(to));
		return this;
	}

	/** 事件参数，值按文本保存 */
	public StatisticsLog putMap(String key, Object value) {
		// Values are stringified, so 1 is stored as "1" and null as ""; a repeated key replaces
		// the earlier value.
		params.put(key, value == null ? "" : String.valueOf(value));
		return this;
	}

	/** 存入数据库，等待上传 */
	public void SubmitData() {
		// Nested at submit time so putMap calls made after the addXxx call are included; calling
		// SubmitData twice stores two identical rows.
		entry.put("params", params);
		DBService.getInstance().addStatistics(new Statistics(entry.toJSONString()));
	}

	/** 网页地址加上公共参数 */
	public static String splicingWebUrl(String url) {
		if (HelpString.isEmpty(url)) {
			return url;
		}
		// By text: the app passes addresses without a scheme too ("host/path"), which Uri would misread.
		StringBuilder out = new StringBuilder(url);
		for (Map.Entry<String, String> param : publicParams().getAll().entrySet()) {
			// The separator is chosen per parameter: '?' when the url has none yet, '&'
			// afterwards. "a/b" becomes "a/b?k1=v1&k2=v2", and "a/b?x=1" becomes "a/b?x=1&k1=v1…".
			// Keys and values are percent-encoded by Uri.encode.
			out.append(out.indexOf("?") < 0 ? '?' : '&').append(Uri.encode(param.getKey())).append('=')
					.append(Uri.encode(param.getValue()));
		}
		return out.toString();
	}

	private StatisticsLog event(int eventId, String page) {
		entry.put("eventId", eventId);
		entry.put("page", page);
		entry.put("time", System.currentTimeMillis());
		// userId is the FaId at the moment the event is built, or "" when absent.
		entry.put("userId", HelpString.nullStrToEmpty(ParameterTimelyManager.getFaId()));
		return this;
	}

	/** Activity 栈中自顶向下第 depth 个页面的类名，没有时为 "" */
	private static String pageName(int depth) {
		List<Activity> activitys = ApplicationMy.activitys;
		// The top of the stack is the last element. With 3 Activities, depth 0 gives index 2 and
		// depth 1 gives index 1; depth 3 gives -1 and therefore "".
		int index = activitys.size() - 1 - depth;
		return index >= 0 ? activitys.get(index).getClass().getSimpleName() : "";
	}

	private static String name(Class<?> page) {
		return page == null ? "" : page.getSimpleName();
	}

	/**
	 * 公共参数（与 Java 接口的基础参数相同）。版本取安装包的 versionCode：不写入配置，
	 * 以免在欢迎页判断新安装/升级之前改动 App_Version
	 */
	private static OakHttpParams publicParams() {
		// Read once and used for both Userid and Faid, so the two always match. A fresh params
		// object is built on every call, so the data field added by upload never reaches
		// splicingWebUrl.
		String faId = HelpString.nullStrToEmpty(ParameterTimelyManager.getFaId());
		return OakHttpParams.newParams()
				.put(StaticParametr.App, "miletec")
				.put(StaticParametr.Client, ParameterTimelyManager.getClient())
				.put(StaticParametr.Version, String.valueOf(ApplicationUtils.getVersionCode()))
				.put(StaticParametr.Uuid, HelpString.nullStrToEmpty(ParameterTimelyManager.getUUID()))
				.put(StaticParametr.Ip, HelpString.nullStrToEmpty(ParameterTimelyManager.getIp()))
				.put(StaticParametr.Token, HelpString.nullStrToEmpty(ParameterTimelyManager.getFatoken()))
				.put(StaticParametr.Userid, faId)
				.put(StaticParametr.Sid, HelpString.nullStrToEmpty(ParameterTimelyManager.getSid()))
				.put(StaticParametr.Faid, faId);
	}

	/** 上传库中全部日志；上传中不重复发起，失败的留到下一次 */
	private static void upload() {
		if (uploading) {
			return;
		}
		// Loads every stored row, not only the latest ten, so rows left over from failed uploads
		// are sent again.
		final List<Statistics> list = DBService.getInstance().loadAllStatistics();
		if (list.isEmpty()) {
			return;
		}
		// Each row already holds one JSON object string written by SubmitData, so joining them
		// with commas inside brackets forms a JSON array without re-parsing.
		StringBuilder data = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				data.append(',');
			}
			data.append(list.get(i).getLogInfoCommand());
		}
		data.append(']');
		uploading = true;
		try {
			OakHttpClient.getInstance().post(StaticParametr.LOG, null,
					publicParams().put("data", data.toString()), new OakHttpCallback() {
						@Override
						public void onSuccess(Object object) {
							uploading = false;
							// Deletes exactly the rows that were sent; rows inserted while the
							// request was in flight stay for the next upload.
							DBService.getInstance().deleteAllStatisticsByList(list);
						}

						@Override
						public void onFailed() {
							uploading = false;
						}
					}, StaticParametr.LOG_REQUESTTAG);
		} catch (OakHttpException e) {
			// Cleared here as well; without it, a post that throws before any callback would leave
			// the flag set and every later upload would return early.
			uploading = false;
			e.printStackTrace();
		}
	}
}
