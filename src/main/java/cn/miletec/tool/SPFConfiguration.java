/*
 * Static helpers that read and write SharedPreferences through the application context from
 * SystemInstance, which must be set up before most calls; init and the screen setters take an
 * explicit context instead. Two named files hold most data: AppBaseConfiguration for device and
 * app settings such as screen sizes, and UserBaseInformation for the signed-in user's profile,
 * payment account and token. Every write uses apply, which updates the in-memory copy at once and
 * saves it to disk in the background, so a read right after a write sees the new value. String
 * reads default to an empty string for missing keys.
 */
package cn.miletec.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.miletec.main.R;
import cn.miletec.mode.ConfigurationText;
import cn.miletec.mode.FaInformation;
import cn.miletec.mode.PaymentAccount;

public class SPFConfiguration {

	/**
	 * Writes screen metrics, a true push switch, device info, the current date, the channel and
	 * the service-manager phone; each call overwrites these keys.
	 */
	public static void init(Context context){
		setScreenHeight(context);
		setScreenWidth(context);
		setScreenHeightNoStatusBar(context);
		setBooleanValue(context.getString(R.string.AppBaseConfiguration),context.getString(R.string.App_Push_Switch),true);//开关
		setAppBaseConfiguration(context.getString(R.string.Device_Info), HelpUtil.getPhoneInfo());
		setAppBaseConfiguration(context.getString(R.string.App_Install_Date), HelpDate.getNowDateString());//安装时间
		setAppBaseConfiguration(context.getString(R.string.App_Miletec_Channel), HelpUtil.getAppChannel());//统计推广

		//免登陆服务经理电话
		setUserBaseInformation(context.getString(R.string.Fa_Service_Manager_Phone), ConfigurationText.configurationText.servicePhone);
	}
	public static void setFaInformation(FaInformation infor){
		// Profile fields go into the UserBaseInformation file, so clearing that file also removes
		// them.
		SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(SystemInstance.getInstance().getApplication().getString(R.string.UserBaseInformation),Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(SystemInstance.getInstance().getApplication().getString(R.string.Fa_Name), infor.getName());
		et.putString(SystemInstance.getInstance().getApplication().getString(R.string.Fa_Phone), infor.getPhone());
		et.putString(SystemInstance.getInstance().getApplication().getString(R.string.E_Mail), infor.getEmail());
		et.putString(SystemInstance.getInstance().getApplication().getString(R.string.Sex), infor.getSex());
		et.putString(SystemInstance.getInstance().getApplication().getString(R.string.Head_Image_Url), infor.getHeadImgUrl());
		// apply is asynchronous; later reads in this process already see the values even before
		// the disk write ends.
		et.apply();
	}
	public static FaInformation getFaInformation(){
		SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(SystemInstance.getInstance().getApplication().getString(R.string.UserBaseInformation),Context.MODE_PRIVATE);
		// A missing key reads as "", because sp.getString is given "" as its default before
		// nullStrToEmpty.
		return new FaInformation(
                HelpString.nullStrToEmpty(sp.getString(SystemInstance.getInstance().getApplication().getString(R.string.Fa_Name), "")),
                HelpString.nullStrToEmpty(sp.getString(SystemInstance.getInstance().getApplication().getString(R.string.Fa_Phone), "")),
                HelpString.nullStrToEmpty(sp.getString(SystemInstance.getInstance().getApplication().getString(R.string.E_Mail), "")),
                HelpString.nullStrToEmpty(sp.getString(SystemInstance.getInstance().getApplication().getString(R.string.Sex), "")),
                HelpString.nullStrToEmpty(sp.getString(SystemInstance.getInstance().getApplication().getString(R.string.Head_Image_Url), ""))
                );
	}

	public static void setPaymentAccount(PaymentAccount account){
		Context context = SystemInstance.getInstance().getApplication();
		SharedPreferences sp = context.getSharedPreferences(
				context.getString(R.string.UserBaseInformation), Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		// The payment account shares the UserBaseInformation file with the profile and the token.
		et.putString(context.getString(R.string.Acount_Num), account.acountNum);
		et.putString(context.getString(R.string.Bank_Name), account.bankName);
		et.putString(context.getString(R.string.Account_Name), account.accountName);
		et.putString(context.getString(R.string.Sub_Bank_Name),account.subBankName);
		et.apply();
	}
	public static PaymentAccount getPaymentAccount(){
		Context context = SystemInstance.getInstance().getApplication();
		SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(
				SystemInstance.getInstance().getApplication().getString(R.string.UserBaseInformation),Context.MODE_PRIVATE);
		// Arguments go in the order account name, number, bank, sub-bank, which differs from the
		// write order above; keep it matched to the PaymentAccount constructor.
		return new PaymentAccount(
                HelpString.nullStrToEmpty(sp.getString(context.getString(R.string.Account_Name), "")),
                HelpString.nullStrToEmpty(sp.getString(context.getString(R.string.Acount_Num), "")),
                HelpString.nullStrToEmpty(sp.getString(context.getString(R.string.Bank_Name), "")),
                HelpString.nullStrToEmpty(sp.getString(context.getString(R.string.Sub_Bank_Name),""))
                );
	}

	/**
	 * A general setter for any file name and key; the value reaches disk later because of apply.
	 */
	public static void setBooleanValue(String fileName,String ket,boolean booleanValue){
		SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean(ket, booleanValue);
		et.apply();
	}

	/**
	 * Returns false when the key is absent.
	 */
	public static boolean getBooleanValueFalse(String fileName,String ket){
		return SystemInstance.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(ket, false);
	}

	/**
	 * Same read as above, but through the given context instead of the application instance.
	 */
	public static boolean getBooleanValueFalse(String fileName,String ket,Context context){
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(ket, false);
	}


	/**
	 * Returns true when the key is absent, so an unset switch counts as on.
	 */
	public static boolean getBooleanValueTrue(String fileName,String ket){
		return SystemInstance.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(ket, true);
	}

	public static void setStringValue(String fileName,String ket,String strValue){
		SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(ket, strValue);
		et.apply();
	}

	public static String getStringValue(String fileName,String ket){
		// A missing key gives "" rather than null.
		return HelpString.nullStrToEmpty(SystemInstance.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(ket, ""));
	}


	// 应用基本配置属性 -----------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------
	/**
	 * 获取应用基本配置属性
	 */

	public static String getAppBaseConfiguration(String ket) {
		// Reads from the AppBaseConfiguration file that init and setAppBaseConfiguration fill.
		SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(SystemInstance.getInstance().getApplication().getString(R.string.AppBaseConfiguration), Context.MODE_PRIVATE);
		return HelpString.nullStrToEmpty(sp.getString(ket, ""));
	}
	
	/**
	 * 设置应用基本配置属性
	 */
	public static void setAppBaseConfiguration(String ket, String value) {
		SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(SystemInstance.getInstance().getApplication().getString(R.string.AppBaseConfiguration), Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(ket, value);
		et.apply();
	}
	/**
	 * 获取客户基本信息属性
	 */
	public static String getUserBaseInformation(String ket) {
		SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(SystemInstance.getInstance().getApplication().getString(R.string.UserBaseInformation),Context.MODE_PRIVATE);
		return HelpString.nullStrToEmpty(sp.getString(ket, ""));
	}

	/**
	 * Reads a boolean from UserBaseInformation with false as the default; setBooleanValue called
	 * with that file name can write such values.
	 */
	public static boolean getUserBaseInformationBoolean(String ket) {
		SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(SystemInstance.getInstance().getApplication().getString(R.string.UserBaseInformation),Context.MODE_PRIVATE);
		return sp.getBoolean(ket, false);
	}

	/**
	 * 设置客户基本信息属性
	 */
	public static void setUserBaseInformation(String ket,String value){
		SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(SystemInstance.getInstance().getApplication().getString(R.string.UserBaseInformation),Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(ket, value);
		et.apply();
	}
	
	/**
	 * 设置手机屏幕的宽度
	 * @param context
	 */
	public static void setScreenWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// getMetrics fills outMetrics with the display's pixel width and height.
		wm.getDefaultDisplay().getMetrics(outMetrics);
		
		SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.AppBaseConfiguration), Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		// Stored as an int, so it must be read with getInt; getStringValue on this key would throw
		// ClassCastException.
		et.putInt(context.getString(R.string.ScreenWidth), outMetrics.widthPixels);
		et.apply();
	}
		/**
		 * 设置手机屏幕的高度
		 * @param context
		 */
	public static void setScreenHeight(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);

		SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.AppBaseConfiguration), Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putInt(context.getString(R.string.ScreenHeight), outMetrics.heightPixels);
		et.apply();
	}
	public static void setScreenHeightNoStatusBar(Context context){//屏幕除去状态栏的高度
		SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.AppBaseConfiguration), Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		// Stored as the screen height minus the status-bar height from ApplicationUtils; for
		// example, 1920 - 72 = 1848.
		et.putInt(context.getString(R.string.ScreenHeight_NoBar), ApplicationUtils.getScreenHeight() - ApplicationUtils.getBarHeight());
		et.apply();
	}
	
		/**
		 * Clears every key in the named file and prints any exception instead of throwing it;
		 * removeSharedPreferences below does the same clear without the catch.
		 */
		public static void ClearSharedPreferences(String fileName){
			try {
				SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(fileName,Context.MODE_PRIVATE);
                SharedPreferences.Editor et = sp.edit();
                et.clear();
                et.apply();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	public static void removeSharedPreferences(String fileName){
		SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.clear();
		et.apply();
	}
	public static void removeSharedPreferencesValue(String fileName,String key){
		SharedPreferences sp = SystemInstance.getInstance().getApplication().getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		// Removing a key that is absent leaves the file unchanged.
		et.remove(key);
		et.apply();
	}
}
