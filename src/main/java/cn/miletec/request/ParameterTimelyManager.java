/*
 * Keeps the common request values, such as the login token, id, device id, version and channel, in
 * static fields and hands them out lazily. Each getter returns the cached value, but while that
 * value is null or empty it rereads it from SPFConfiguration or its other source, so a value saved
 * after login is picked up on the next call. init fills most fields at once, and setDefaultState
 * clears the token and id so the next read goes back to storage.
 */
package cn.miletec.request;

import cn.miletec.main.R;
import cn.miletec.statistics.PublicParameter;
import cn.miletec.tool.ApplicationUtils;
import cn.miletec.tool.HelpString;
import cn.miletec.tool.HelpUtil;
import cn.miletec.tool.SPFConfiguration;
import cn.miletec.tool.SystemInstance;
import cn.cytetec.udid.OakUdid;

/**
 * 参数实时管理
 */
public class ParameterTimelyManager {
	private static String Fatoken = null;
	private static String FaId = null;
	private static String UUID = null;
	private static String Version = null;
	private static String DeviceInfo = null;
	private static String Client = "aphone";
	private static String Ip = null;
	private static String Sid = null;

	private ParameterTimelyManager() {
	}

	/**
	 * Only the token and id are cleared; UUID, version and the other values stay cached.
	 */
	public static void setDefaultState() {
		Fatoken = null;
		FaId = null;
	}

	/**
	 * Sid is not loaded here; getSid fetches it on first use.
	 */
	public static void init() {
		Fatoken = SPFConfiguration.getUserBaseInformation(SystemInstance
				.getInstance().getApplication()
				.getString(R.string.Fa_Token));
		FaId = SPFConfiguration.getUserBaseInformation(SystemInstance
				.getInstance().getApplication()
				.getString(R.string.Fa_Id));
		UUID = OakUdid.getUdid(SystemInstance.getInstance().getApplication());
		Version = SPFConfiguration.getAppBaseConfiguration(SystemInstance
				.getInstance().getApplication()
				.getString(R.string.App_Version));
		DeviceInfo = SPFConfiguration.getAppBaseConfiguration(SystemInstance
				.getInstance().getApplication()
				.getString(R.string.Device_Info));
		Ip = PublicParameter.getPublicParameter().getIpAddress();
	}

	/**
	 * 获取登陆凭证
	 */
	public static String getFatoken() {
		// While the stored token is empty this branch keeps running, so every call reads storage
		// again until a token is saved.
		if (HelpString.isEmpty(Fatoken)) {
			Fatoken = SPFConfiguration.getUserBaseInformation(SystemInstance
					.getInstance().getApplication()
					.getString(R.string.Fa_Token));
		}
		return Fatoken;
	}

	public static String getFaId() {
		if (HelpString.isEmpty(FaId)) {
			FaId = SPFConfiguration.getUserBaseInformation(SystemInstance
					.getInstance().getApplication()
					.getString(R.string.Fa_Id));
		}
		return FaId;
	}

	public static String getUUID() {
		if (HelpString.isEmpty(UUID)) {
			UUID = OakUdid.getUdid(SystemInstance.getInstance()
					.getApplication());
		}
		return UUID;
	}

	public static String getVersion() {
		if (HelpString.isEmpty(Version)) {
			Version = SPFConfiguration.getAppBaseConfiguration(SystemInstance
					.getInstance().getApplication()
					.getString(R.string.App_Version));
			// When nothing is stored, the version code is used and written back, so later reads
			// find it in the configuration.
			if (HelpString.isEmpty(Version)) {
				Version = String.valueOf(ApplicationUtils.getVersionCode());
				SPFConfiguration
						.setAppBaseConfiguration(
								SystemInstance
										.getInstance()
										.getApplication()
										.getString(
												R.string.App_Version),
								Version);
			}
		}
		return Version;
	}

	public static String getDeviceInfo() {
		if (HelpString.isEmpty(DeviceInfo)) {
			DeviceInfo = SPFConfiguration.getAppBaseConfiguration(SystemInstance
					.getInstance().getApplication()
					.getString(R.string.Device_Info));
			if (HelpString.isEmpty(DeviceInfo)) {
				// Same fallback as getVersion, with HelpUtil.getPhoneInfo as the source that is
				// then saved.
				DeviceInfo = HelpUtil.getPhoneInfo();
				SPFConfiguration.setAppBaseConfiguration(SystemInstance
						.getInstance().getApplication()
						.getString(R.string.Device_Info), DeviceInfo);
			}
		}
		return DeviceInfo;
	}

	public static String getClient() {

		// Fixed at "aphone"; nothing in this class changes it.
		return Client;
	}

	public static String getIp() {
		if (HelpString.isEmpty(Ip)) {
			Ip = PublicParameter.getPublicParameter().getIpAddress();
		}
		return Ip;
	}

	public static String getSid() {
		if (HelpString.isEmpty(Sid)) {
			Sid = HelpUtil.getAppChannel();
		}
		return Sid;
	}

}
