/*
 * Stores app settings and per-user data in two private SharedPreferences files through one shared
 * instance: one file holds global values, the other user values. Each PrefID carries its key, a
 * type that picks the file, and a default kept as text. Each typed getter parses that default into
 * an int, long, float or boolean. init must run first: it opens both files and moves an account
 * number saved under a key wrapped in quote marks to the plain ACOUNT_NUM key. On any exception a
 * getter returns the default and a putter stores nothing.
 */
package cn.cytetec.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.cytetec.log.LogUtils;

/**
 * 
 * 保存所有需要保存的应用信息，如登录、版本等
 * 
 */
public class OakSharedPreference {

	/**
	 * 定义各个key根据各自所属分类不同分为，全局配置类和用户数据类；前者的数据与用户无关，全局生效，后者与用户有关，但单个用户的配置不会相互影响
	 * 定义了key的名称，默认值，以及类型，类型取值为BASE_PREF_TYPE或者USER_PREF_TYPE
	 * 
	 */
	public static enum PrefID {

		/**
		 * Defaults are strings so one field fits every getter: "false" here becomes false through
		 * getBoolean, and "0" in APP_UPDATE_TIMING becomes 0 through getInt or getLong.
		 */
		IS_LOGIN("IS_LOGIN", BASE_PREF_TYPE, "false"),//登录状态
		OAKBARREL_INSTALLATION_UUID("OAKBARREL_INSTALLATION_UUID", BASE_PREF_TYPE, ""), //UUID
		APP_UPDATE_TIMING("APP_UPDATE_TIMING", BASE_PREF_TYPE, "0"),//APP更新的通知状态
		APP_VERSION_CODE("APP_VERSION_CODE", BASE_PREF_TYPE, ""),//APP版本号
		APP_INSTALL_DATE("APP_INSTALL_DATE", BASE_PREF_TYPE, ""),//APP安装日期
		APP_CHECK_VERSION("APP_CHECK_VERSION", BASE_PREF_TYPE, ""),//APP检查版本的日期
		APP_MILETEC_CHANNEL("APP_MILETEC_CHANNEL",BASE_PREF_TYPE,""),//APP渠道标示
		APP_PUSH_SWITCH("APP_PUSH_SWITCH",BASE_PREF_TYPE,"true"),//PUSH推送开关
		APP_SID("APP_SID",BASE_PREF_TYPE,"-1"),//Sid

		/**
		 * Constants from here on use USER_PREF_TYPE, so they are read from and written to the
		 * USERBASEINFORMATION file; those above go to APPBASECONFIGURATION.
		 */
		FA_ID("FA_ID" ,USER_PREF_TYPE,"-1"),//FA_ID
		FA_TOKEN("FA_TOKEN" ,USER_PREF_TYPE,"-1"),//FA_TOKEN
		FA_NAME("FA_NAME",USER_PREF_TYPE,""),//FA_NAME
		FA_PHONE("FA_PHONE",USER_PREF_TYPE,""),//手机号
		HEAD_IMAGE_URL("HEAD_IMAGE_URL",USER_PREF_TYPE,""),//头像URL
		Sex("Sex",USER_PREF_TYPE,""),
		Email("Email",USER_PREF_TYPE,""),
		PERSON_ID_CARD("PERSON_ID_CARD",USER_PREF_TYPE,""),
		ACOUNT_NUM("ACOUNT_NUM",USER_PREF_TYPE,""),
		BANK_NAME("BANK_NAME",USER_PREF_TYPE,""),
		ACCOUNT_NAME("ACCOUNT_NAME",USER_PREF_TYPE,""),
		SUB_BANK_NAME("SUB_BANK_NAME",USER_PREF_TYPE,""),
		FA_SERVICE_MANAGER_PHONE("FA_SERVICE_MANAGER_PHONE",USER_PREF_TYPE,""),
		Fa_Service_Manager_Name("Fa_Service_Manager_Name",USER_PREF_TYPE,"");
	

		/**
		 * Selects the file: USER_PREF_TYPE means the user file, and any other value means the base
		 * file.
		 */
		private int type;

		private String key;

		private String defaultValue;

		private PrefID(String key, int type, String defaultValue) {
			this.key = key;
			this.type = type;
			this.defaultValue = defaultValue;
		}

		public String getKey() {
			return key;
		}

		public int getType() {
			return type;
		}

		public String getDefaultValue() {
			return defaultValue;
		}
	}

	public static final String PREF_BASE = "APPBASECONFIGURATION";

	public static final int BASE_PREF_TYPE = 0;

	public static final String PREF_USER = "USERBASEINFORMATION";

	public static final int USER_PREF_TYPE = 1;

	/**
	 * Both files stay null until init runs; calls made before that throw inside their try blocks,
	 * so getters return defaults and putters store nothing.
	 */
	private SharedPreferences userSp = null;

	private SharedPreferences baseSp = null;

	private static OakSharedPreference instance = null;

	/**
	 * Creates the instance on first call; init still has to be called on it before any read or
	 * write reaches storage.
	 */
	public static OakSharedPreference getInstance() {

		if (instance == null)
			instance = new OakSharedPreference();
		return instance;
	}

	public void init(Context context) {
		// MODE_PRIVATE limits both files to this app.
		userSp = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
		baseSp = context.getSharedPreferences(PREF_BASE, Context.MODE_PRIVATE);

		//把存在带引号key下的账号迁移到正确的key
		String acountNum = getString("\"ACOUNT_NUM\"", USER_PREF_TYPE, "");
		// Writing "" to the old key makes later init calls read it as empty and skip the move, so
		// the account is copied once; the old key stays with an empty value rather than being
		// removed.
		if(!TextUtils.isEmpty(acountNum)){
			putString("\"ACOUNT_NUM\"", USER_PREF_TYPE, "");
			putString(PrefID.ACOUNT_NUM, acountNum);
		}
	}

	public int getInt(PrefID iPref) {
		int i = 0;
		try {
			if (iPref.getType() == USER_PREF_TYPE) {
				// The default string is parsed before the lookup; if the stored value has another
				// type, such as String, getInt throws ClassCastException and the catch returns the
				// parsed default instead.
				i = userSp.getInt(iPref.getKey(), Integer.parseInt(iPref
						.getDefaultValue()));
			} else
				i = baseSp.getInt(iPref.getKey(), Integer.parseInt(iPref
						.getDefaultValue()));
		} catch (Exception e) {

			i = Integer.parseInt(iPref.getDefaultValue());
		}
		return i;
	}

	public long getLong(PrefID iPref) {
		long l = 0l;
		try {
			if (iPref.getType() == USER_PREF_TYPE) {
				l = userSp.getLong(iPref.getKey(), Long.parseLong(iPref
						.getDefaultValue()));
			} else
				l = baseSp.getLong(iPref.getKey(), Long.parseLong(iPref
						.getDefaultValue()));
		} catch (Exception e) {

			l = Long.parseLong(iPref.getDefaultValue());
		}
		return l;
	}

	public float getFloat(PrefID iPref) {
		float f = 0.0f;
		try {
			if (iPref.getType() == USER_PREF_TYPE) {
				f = userSp.getFloat(iPref.getKey(), Float.parseFloat(iPref
						.getDefaultValue()));
			} else
				f = baseSp.getFloat(iPref.getKey(), Float.parseFloat(iPref
						.getDefaultValue()));
		} catch (Exception e) {

			f = Float.parseFloat(iPref.getDefaultValue());
		}
		return f;
	}

	public String getString(PrefID iPref) {
		String s = "";
		try {
			if (iPref.getType() == USER_PREF_TYPE) {
				// Returns the stored text, or the PrefID default when the key is absent or holds a
				// non-string value.
				s = userSp.getString(iPref.getKey(), iPref.getDefaultValue());
			} else
				s = baseSp.getString(iPref.getKey(), iPref.getDefaultValue());
		} catch (Exception e) {

			s = iPref.getDefaultValue();
		}
		return s;
	}

	/**
	 * Takes a raw key and a file type instead of a PrefID, which lets init read a key that has no
	 * enum constant; def is returned both for a missing key and on any exception.
	 */
	public String getString(String key, int type, String def) {
		try {
			if (type == USER_PREF_TYPE) {
				return userSp.getString(key, def);
			} else
				return baseSp.getString(key, def);
		} catch (Exception e) {
		}
		return def;
	}

	public boolean getBoolean(PrefID iPref) {
		boolean s = false;
		try {
			if (iPref.getType() == USER_PREF_TYPE) {
				// Boolean.parseBoolean gives true only for "true", ignoring case, so
				// APP_PUSH_SWITCH defaults to true and IS_LOGIN to false.
				s = userSp.getBoolean(iPref.getKey(), Boolean.parseBoolean(iPref
						.getDefaultValue()));
			} else
				s = baseSp.getBoolean(iPref.getKey(), Boolean.parseBoolean(iPref
						.getDefaultValue()));
		} catch (Exception e) {

			s = Boolean.parseBoolean(iPref.getDefaultValue());
		}
		return s;
	}

	public void putInt(PrefID iPref, int value) {
		try {
			// Each put opens its own editor and calls commit, which writes to disk synchronously
			// on the calling thread; any exception, including one from a file not yet opened, is
			// swallowed.
			SharedPreferences.Editor editor = null;
			if (iPref.getType() == USER_PREF_TYPE) {
				editor = userSp.edit();
			} else
				editor = baseSp.edit();
			editor.putInt(iPref.getKey(), value);
			editor.commit();
		} catch (Exception e) {

		}
	}

	public void putLong(PrefID iPref, long value) {
		try {
			SharedPreferences.Editor editor = null;
			if (iPref.getType() == USER_PREF_TYPE) {
				editor = userSp.edit();
			} else
				editor = baseSp.edit();
			editor.putLong(iPref.getKey(), value);
			editor.commit();
		} catch (Exception e) {

		}
	}

	public void putFloat(PrefID iPref, float value) {
		try {
			SharedPreferences.Editor editor = null;
			if (iPref.getType() == USER_PREF_TYPE) {
				editor = userSp.edit();
			} else
				editor = baseSp.edit();
			editor.putFloat(iPref.getKey(), value);
			editor.commit();
		} catch (Exception e) {

		}
	}

	public void putString(PrefID iPref, String value) {
		// Delegates with the constant's key and type, so both putString forms share one write
		// path.
		putString(iPref.getKey(), iPref.getType(), value);
	}

	/**
	 * Any type other than USER_PREF_TYPE writes to the base file; type 5, for example, lands in
	 * APPBASECONFIGURATION.
	 */
	public void putString(String key, int type, String value) {
		try {
			SharedPreferences.Editor editor = null;
			if (type == USER_PREF_TYPE) {
				editor = userSp.edit();
			} else
				editor = baseSp.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public void putBoolean(PrefID iPref, boolean value) {
		try {
			SharedPreferences.Editor editor = null;
			if (iPref.getType() == USER_PREF_TYPE) {
				editor = userSp.edit();
			} else
				editor = baseSp.edit();
			editor.putBoolean(iPref.getKey(), value);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Calls init itself, then logs each PrefID through the same getters the app uses: booleans
	 * through getBoolean, everything else through getString.
	 */
	public static void test(Context context) {
		OakSharedPreference.getInstance().init(context);
		LogUtils
				.d("pref", "IS_LOGIN: "
						+ OakSharedPreference.getInstance().getBoolean(
								PrefID.IS_LOGIN));

		LogUtils.d("pref", "OAKBARREL_INSTALLATION_UUID: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.OAKBARREL_INSTALLATION_UUID));

		LogUtils.d("pref", "APP_UPDATE_TIMING: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.APP_UPDATE_TIMING));

		LogUtils.d("pref", "APP_VERSION_CODE: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.APP_VERSION_CODE));

		LogUtils.d("pref", "APP_INSTALL_DATE: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.APP_INSTALL_DATE));

		LogUtils.d("pref", "APP_CHECK_VERSION: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.APP_CHECK_VERSION));

		LogUtils.d("pref", "APP_MILETEC_CHANNEL: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.APP_MILETEC_CHANNEL));

		LogUtils.d("pref", "APP_PUSH_SWITCH: "
				+ OakSharedPreference.getInstance().getBoolean(
						PrefID.APP_PUSH_SWITCH));
		
	
		LogUtils.d("pref", "FA_ID: "
				+ OakSharedPreference.getInstance().getString(PrefID.FA_ID));

		// 令牌只记录是否存在，不输出明文
		LogUtils.d("pref", "FA_TOKEN: "
				+ (TextUtils.isEmpty(OakSharedPreference.getInstance().getString(PrefID.FA_TOKEN)) ? "" : "***"));

		LogUtils.d("pref", "FA_NAME: "
				+ OakSharedPreference.getInstance().getString(PrefID.FA_NAME));

		LogUtils.d("pref", "FA_PHONE: "
				+ OakSharedPreference.getInstance().getString(PrefID.FA_PHONE));

		LogUtils.d("pref", "HEAD_IMAGE_URL: "
				+ OakSharedPreference.getInstance().getString(PrefID.HEAD_IMAGE_URL));

		LogUtils.d("pref", "Sex: "
				+ OakSharedPreference.getInstance().getString(PrefID.Sex));

		LogUtils.d("pref", "Email: "
				+ OakSharedPreference.getInstance().getString(PrefID.Email));

		LogUtils.d("pref", "PERSON_ID_CARD: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.PERSON_ID_CARD));

		LogUtils.d("pref", "ACOUNT_NUM: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.ACOUNT_NUM));

		LogUtils.d("pref", "BANK_NAME: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.BANK_NAME));

		LogUtils.d("pref", "ACCOUNT_NAME: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.ACCOUNT_NAME));

		LogUtils.d("pref", "SUB_BANK_NAME: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.SUB_BANK_NAME));

		LogUtils.d("pref", "FA_SERVICE_MANAGER_PHONE: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.FA_SERVICE_MANAGER_PHONE));
		
		LogUtils.d("pref", "Fa_Service_Manager_Name: "
				+ OakSharedPreference.getInstance().getString(
						PrefID.Fa_Service_Manager_Name));
		
	}

}
