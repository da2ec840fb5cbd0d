/*
 * Stateless helpers shared across the app: unit conversions from the application's display
 * metrics, lookups that turn numeric codes into Chinese labels (and back), input format checks,
 * and helpers that start the keyboard, clipboard, camera, album and dialer. Most methods reach the
 * application through the SystemInstance singleton rather than a passed Context, so that singleton
 * must be set up before they run. The only shared state is screenWidth, which is fixed when the
 * class first loads, so ApplicationUtils must be able to report the width by then. Apart from
 * that, the calls do not depend on one another and need no particular order.
 */
package cn.miletec.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.miletec.activity.CustomizedMQConversationActivity;
import cn.miletec.main.R;
import cn.miletec.manager.MeiQiaManager;
import cn.miletec.statistics.StatisticsLog;

import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpUtil 
{
	/**
	 * Computed once at class initialization and never refreshed; getImageViewHeight splits this
	 * width into columns.
	 */
	public final static int screenWidth=ApplicationUtils.getScreenWidth();
	/**
	 * 获取Json文件
	 * @param url
	 * @return
	 */
	public static JSONObject getJsonFile(String url)
	{
		// Remains null if the asset cannot be opened, read or parsed, so callers must check the
		// result for null.
		JSONObject json = null;
		StringBuffer strbuffer = new StringBuffer("");
		try
		{
			InputStream fil = SystemInstance.getInstance().getApplication().getAssets().open(url);
			BufferedReader br = new BufferedReader(new InputStreamReader(fil, "UTF-8"));
			// br is never null here, so the loop ends only through the break when readLine reaches
			// end of stream.
			while (br != null)
			{
				String temp = br.readLine();
				if (temp == null)
				{
					break;
				}
				// Lines are joined without their terminators, which JSON's whitespace rules allow.
				strbuffer.append(temp);
			}
			// The joined text is encoded with the platform default charset and then decoded as
			// UTF-8 before parsing.
			json = new JSONObject(new String(strbuffer.toString().getBytes(), "UTf-8"));
			fil.close();
			br.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}
	
	
	/**
	 * dp转px
	 * @param dipValue
	 * @return 
	 */
    public static int dip2px(float dipValue) { 
		final float scale = SystemInstance.getInstance().getApplication()
				.getResources().getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: density 2.0
		// and 10.3dp give 20.6+0.5=21.1, so 21.
		return (int) (dipValue * scale + 0.5f);
    }
    /**
	 * sp转px
	 * @return 
	 */
   public static float sp2px(float sp) {
	   float fontScale= SystemInstance.getInstance().getApplication()
				.getResources().getDisplayMetrics().scaledDensity; 
		// Unlike dip2px there is no cast, so the added 0.5 stays in the result: 14sp at
		// scaledDensity 3.0 gives 42.5.
		return sp * fontScale + 0.5f;
   }

	/**
	 * px转dp
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(float pxValue) {
		final float scale = SystemInstance.getInstance().getApplication()
				.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding: 45px at density 2.0 gives 22.5+0.5=23.
		return (int) (pxValue / scale + 0.5f);
	}
    /**
     * 获取性别
     */
    public  static String getSex(String sexKey)
    {
    	String sex="";
		
		// Codes "1" to "4" each map to one label, and any other input gives "". Calling equals on
		// the literal means a null key also gives "" instead of throwing.
		if("1".equals(sexKey))
		{
			sex="先生";
		}
		else if ("2".equals(sexKey))
		{
			sex="女士";
		}
		else if ("3".equals(sexKey))
		{
			sex="未知";
		}
		else if ("4".equals(sexKey))
		{
			sex="其他";
		}
		return sex;
    }
    /**
     * 根据性别名称获取性别的key值
     * @param sexName
     * @return
     */
    public  static String getSexKey(String sexName)
    {
    	String sexKey="";
    	
    	// Exact inverse of getSex; any unmatched name, null included, gives "".
    	if("先生".equals(sexName))
		{
    		sexKey="1";
		}
		else if ("女士".equals(sexName))
		{
			sexKey="2";
		}
		else if ("未知".equals(sexName))
		{
			sexKey="3";
		}
		else if ("其他".equals(sexName))
		{
			sexKey="4";
		}
		return sexKey;
    }
   /**
    * 获取地址信息
    * @param province  省
    * @param city      市
    * @param district   县或区
    * @return
    */
   public static String getCity(String province,String city,String district)
    {
    	String result ="";
		// For the four names in this list the city is skipped and only province and district are
		// joined. All other provinces join all three parts with two spaces between each. A null
		// part appears as "null" through string concatenation.
		if ("北京".equals(province) || "上海".equals(province) || "天津".equals(province) || "重庆".equals(province))
		{
			result=province + "  " + district;
		} else
		{
			result=province + "  " + city + "  " + district;
		}
		return result;
    }
    /**
     * 判断给定地区是否属于指定城市中
     */
    public  static  boolean isSpecificCity(String cityName)
	{
    	// The first four names match those in getCity; four more names are accepted here as well.
    	return "北京".equals(cityName) || "上海".equals(cityName)||"天津".equals(cityName)||"重庆".equals(cityName)||"香港".equals(cityName)||"澳门".equals(cityName)||"台湾".equals(cityName)||"国外".equals(cityName);
	}
     /**
      * 功能:获取手机信息
      * @return
      */
     public static  String  getPhoneInfo()
	    {
		 	// Manufacturer and model joined with two spaces.
		 	return Build.MANUFACTURER+"  "+Build.MODEL;
	        
	    }
     
	
    /**
	   * 功能:获取Activity名字
	   */
	  public static  String getActivityName()
	  {
		       	ActivityManager manager=(ActivityManager)SystemInstance.getInstance().getApplication().getSystemService(Activity.ACTIVITY_SERVICE);
	            // getRunningTasks(1) returns at most the top task, and get(0) assumes the list is
	            // not empty.
	            ActivityManager.RunningTaskInfo cinfo=manager.getRunningTasks(1).get(0);
	            ComponentName component=cinfo.topActivity;
	            String className=component.getClassName();
	            // A blank class name returns the fixed tag "REQUEST_SIGN_TAG" instead of a name.
	            if(HelpString.isEmpty(className))
	            {
	            	return "REQUEST_SIGN_TAG";
	            }
	            else
	            {
	            	// Keeps only the part after the last dot, so "a.b.MainActivity" becomes
	            	// "MainActivity". With no dot, lastIndexOf returns -1 and the whole name is
	            	// kept.
	            	className=className.substring(className.lastIndexOf(".")+1, className.length());
		            return className;
	            }
	       }
	
	/**
	   * 功能:判断Activity是不是属于前台
	   *      true：前台
	   *      false：后台
	   */
	  public static  boolean isForeground(String ClassName)
	  {
		       ActivityManager manager=(ActivityManager)SystemInstance.getInstance().getApplication().getSystemService(Activity.ACTIVITY_SERVICE);
	           List<ActivityManager.RunningTaskInfo> task=manager.getRunningTasks(1);
	           ComponentName componentInfo=task.get(0).topActivity;
	           String className=componentInfo.getClassName();
	           className=className.substring(className.lastIndexOf(".")+1, className.length());
	          
	           // The comparison uses the simple class name and is case-sensitive, so callers must
	           // pass the unqualified name.
	           return className.equals(ClassName);
	       }
	 
	/**
     * 验证邮箱格式是否正确
     */
    public  static  boolean isEmail(String email)
	{
		String reg="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p =Pattern.compile(reg);
	    Matcher m = p.matcher(email);   
		return m.matches();
	}
    /**
     * 验证手机号码格式
     */
     public  static  boolean isPhone(String phone)
	  {
		// Only the length of 11 and the leading "1" are checked; the other characters are not
		// inspected. A null phone throws NullPointerException.
		if(phone.length()!=11)
		{
			return false;
		}
		if(!phone.startsWith("1"))
		{
			return false;
		}
		return true;
	}
     /**
     * 验证登录密码格式，密码最短六位
     */
     public  static  boolean isPassword(String password)
	  {
		// Six or more characters pass, after the value goes through HelpString.nullStrToEmpty; no
		// content rules are applied.
		if(HelpString.nullStrToEmpty(password).length()<6)
		{
			return false;
		}
		return true;
	}
     /**
      *验证验证码的合法性
      * @param verification
      * @return
      */
     public  static  boolean isVerification(String verification)
	  {
		// Passes only when exactly four characters remain after HelpString.nullStrToEmpty.
		if(HelpString.nullStrToEmpty(verification).length()!=4)
		{
			return false;
		}
		return true;
	}
    /**
     * 向主界面发送广播
     */
    public  static  void  senBroadcastToMain(Context context)
    {
        Intent intent = new Intent();
	    // Only receivers registered for this exact action string receive the broadcast.
	    intent.setAction("cn.miletec.activity.OakBarrel_MainRefreshMainReceive");
	    context.sendBroadcast(intent);
    }
   
    
     /***************************产品模式*********************************************/
    /**
     * 判断产品的销售状态
     */
    public static String getSaleState(String  stateKey)
    {
    	String value="";
    	// Codes "1" to "6" each map to one sale stage; anything else, null included, gives "".
    	if("1".equals(stateKey))
		{
    		value="预热";
		}
		else if ("2".equals(stateKey))
		{
			value="开放募集";
		} 
		else if ("3".equals(stateKey))
		{
			value="暂停募集";
		}
		else if ("4".equals(stateKey))
		{
			value="存续期";
		}
		else if ("5".equals(stateKey))
		{
			value="售罄";
		}
		else if ("6".equals(stateKey))
		{
			value="项目结束";
		}
    	
    	return value;
    }
    
	/**
	 * 功能：产品类型
	 * @param typeId
	 * @return
	 */
	public  static String getProductType(int typeId)
	{
	    	String value="";
	        // Ids 1 to 8 each have a label. There is no default branch, so any other id returns
	        // "".
	        switch(typeId)
			{
				case 1:
					value="信托";
					break;
				case 2:
					value="资管";
					break;
				case 3:
				    value="阳光私募";
				    break;
				case 4:
					value="其他";
					break;
				case 5:
					value="债权基金";
					break;
				case 6:
					value="股权基金";
					break;
				case 7:
					value="定增基金";
					break;
				case 8:
					value="海外配置";
					break;
			}
	    	return value;
			    
	}
	/**
	 * 显示键盘
	 * view 指点击事件所在的控件
	 */
    public  static void showSoftKeyboard(View view)
    {
    	 InputMethodManager imm = 
    	 (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
    	 // Flags of 0 make a plain show request.
    	 imm.showSoftInput(view,0);
    	 
    }
	/**
	 * 隐藏键盘
	 * view 指点击事件所在的控件
	 */
    public  static void hideSoftKeyboard(View view)
    {
    	 InputMethodManager imm = 
    	 (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
    	 // Uses the view's window token, so the view must be attached to the window whose keyboard
    	 // should close.
    	 imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 

    }
  /**
	 * 切换键盘的开启状态，隐藏键盘
	 *
	 */
   public static void SwitchSoftkeyboard(Context context)
   {
	   InputMethodManager  inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
       // Shows the keyboard if it is hidden and hides it if it is shown. HIDE_NOT_ALWAYS keeps it
       // open when it was shown with SHOW_FORCED.
       inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	   
   }
   
   /**
	 * 输入状态影响界面的话，隐藏键盘setVisibility(View.GONE);
	 * 
	 * @param v
	 */
	public  static void hideSoftkeyboard(Context context,View v) 
	{
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Same as hideSoftKeyboard, but the manager comes from the given context rather than from
		// the view.
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	/**
	 * 获取当前用户的登录状态
	 * @return
	 */
    public static boolean getLoginState()
    {
    	// Reads the flag stored under the R.string.Is_Login key in the
    	// R.string.AppBaseConfiguration store through SPFConfiguration. getLoginStateInt and
    	// LoginInterceptor branch on this value.
    	return SPFConfiguration.getBooleanValueFalse(SystemInstance.getInstance().getApplication().getString(R.string.AppBaseConfiguration), SystemInstance.getInstance()
				.getApplication().getString(R.string.Is_Login));
    }
    /**
     * 获取当前用户的登录状态
     * @return
     */
    public static int getLoginStateInt()
    {
    	boolean state = SPFConfiguration.getBooleanValueFalse(SystemInstance.getInstance().getApplication().getString(R.string.AppBaseConfiguration), SystemInstance.getInstance()
				.getApplication().getString(R.string.Is_Login));
    	
    	// Logged in maps to 1 and anything else to 2; 0 is never returned.
    	if(state)
    	{
    		return 1;
    	}else
    	{
    		return 2;
    	}
    	
    }
    /**
     * 获取主界面的action
     * @return
     */
    public  static String  getMainAction()
    {
    	// The action is taken from a string resource, so changing it needs no code change here.
    	return  SystemInstance.getInstance().getApplication().getString(R.string.OakBarrel_Main_action);
    }
    /**
     * 打开相机
     * @param requestCode
     */
    public static void openCamera(Activity activity,int requestCode,File path,String imgName)
    {
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		  		
        intent.putExtra("orientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // EXTRA_OUTPUT makes the camera app write the full image to path/imgName. The caller reads
        // that file after onActivityResult arrives with the same requestCode.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path,imgName)));
        intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
    }
    /**
     * 打开相册
     * @return
     */
    public static void openAlbum(Activity activity,int requestCode)
    {
    	Intent intentphoto=new Intent("android.intent.action.PICK",null);       
        // Limits the picker to images in the external media store; the chosen image's Uri comes
        // back in onActivityResult.
        intentphoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        activity.startActivityForResult(intentphoto, requestCode);
    }
    /**
     * 根据红包的类型id获取红包的类型
     * @param type
     * @return
     */
    public static String getPrivilgeType(int type)
    {
    	String s=null;
    	// Unlike the other label lookups, an unknown type returns null rather than "".
    	switch (type) 
    	{
		case 1:
			s="现金券";
			break;
		case 2:
			s="贴佣券";
			break;
		default:
			break;
		}
    	return s;
    }
    /**
     * 联系客服
     * @param context 当前的Context
     * @param phone_code 客服电话号码
     * @param feedback_id 当前的界id
     */
    public static void getContactCustomerService(Context context,String phone_code,String feedback_id)
    {
    	Intent intent=null;
    	// A null or empty number falls back to the fixed number, and only the first branch logs
    	// the issue id.
    	if(phone_code!=null&&!"".equals(phone_code))
    	{
    		StatisticsLog.getIntance().addLog(5)
    		.putMap("phoneNumber", phone_code).putMap("issueId", feedback_id)
    				.SubmitData();
    		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
    		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
    		intent=new Intent("android.intent.action.DIAL",Uri.parse("tel:"+phone_code));
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	}
    	else
    	{
    		StatisticsLog.getIntance().addLog(5)
    		.putMap("phoneNumber", "400-000-0000")
			.SubmitData();
    		intent=new Intent("android.intent.action.DIAL",Uri.parse("tel:400-000-0000"));
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	}
    	context.startActivity(intent);
    }
    
    
    /**
     * @param card 银行卡号
     * @return 返回基本数字四位一空格的规格
     */
    public static String convertCard(String card) {
		String s = "";
		char ch[] = card.toCharArray();
		// Inserts a space before every fourth character after the first, so "1234567890" becomes
		// "1234 5678 90". An empty card returns "", and a null card throws at toCharArray.
		if (ch != null && ch.length > 0) {
			for (int i = 0; i < ch.length; i++) {
				if (i % 4 == 0 && i > 0) {
					s = s + " ";
				}
				s = s + ch[i];
			}
			
			return s;
		}
		else {
				
			return s;
		}
    }
  
    /**
	 * 记录跳转并打开客服会话界面
	 */
	public static void startIntentMCActivity(Context context,Class<?> pageClass){
		// Logs the jump with event id 39 from pageClass to the conversation screen before the
		// conversation is opened.
		StatisticsLog.getIntance()
				.addJumpPage(39, pageClass, CustomizedMQConversationActivity.class)
				.SubmitData();
		MeiQiaManager.getInstance().startConversation();
	}
    
    
	/**
	 * 获取详情页面的id
	 * @param intent_type
	 * @return
	 */
	public static int getIntentPageId(String intent_type)
	{
		// List and detail pages map to multiples of ten from 10 to 140, and special actions map to
		// ids from 1000 to 1004. For example, "coupon" gives 100, and any unmatched value, null
		// included, gives -1.
		return ("productDetail".equals(intent_type) ? 10
				: "orderDetail".equals(intent_type) ? 20
				: "reservationList".equals(intent_type) ? 30
				: "orderList".equals(intent_type) ? 40
				: "productList".equals(intent_type) ? 50
				: "search".equals(intent_type) ? 60
				: "favoriteList".equals(intent_type) ? 70
				: "editProfile".equals(intent_type) ? 80
				: "tradeSet".equals(intent_type) ? 90
				: "coupon".equals(intent_type) ? 100
				: "wallet".equals(intent_type) ? 110
				: "businessCard".equals(intent_type) ? 120
				: "login".equals(intent_type) ? 130
				: "webview".equals(intent_type) ? 140
				: "copy".equals(intent_type) ? 1000
				: "column".equals(intent_type) ? 1001
				: "shareWebview".equals(intent_type) ? 1002
				: "orgRelated".equals(intent_type) ? 1003
				: "labelRelated".equals(intent_type) ? 1004: -1);
	}
    
    
    /**
	 * @description 加入剪贴板
	 * @param content
     * @param context
	 */
	public static void copyToClipboard(String content,Context context) {
			
	    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	    // Replaces the current primary clip with plain text labelled "copy".
	    clipboard.setPrimaryClip(ClipData.newPlainText("copy", content));
			
	}
	/**
	 * @description 黏贴剪贴板
	 * @return 
	 */
	public static String pasteFromClipboard() {
		
	    ClipboardManager cmb = (ClipboardManager) SystemInstance.getInstance()
				.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
	    // 剪贴板为空时返回空字符串
	    CharSequence text = cmb.getText();
	    // trim strips leading and trailing whitespace from the pasted text.
	    return text == null ? "" : text.toString().trim();
			
	}
	/**
	 * 获取当前应用的渠道
	 * @return
	 */
	public static String getAppChannel()
	{
		String channel="";
		try 
		{
			// Any exception, including one thrown from PushAgent, leaves the result as "".
			channel=PushAgent.getInstance(SystemInstance.getInstance().getApplication()).getMessageChannel();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return channel;
	}
    /**
     * 等比计算ImageView得高度
     * @param widthSpaceDimen  父布局的左右的间隔
     * @param width            图片的宽度
     * @param height           图片的高度
     * @param averageMultiple  该行图片平均分几个
     * @return
     */
    public   static int  getImageViewHeight(int widthSpaceDimen,int width, int height,int averageMultiple)
    {
    	int imgHeight=0;
    	int widthspace=0;
    	// A value of zero or below means there is no side spacing. Otherwise the value is a
    	// dimension resource id, and getDimension returns pixels.
    	if(widthSpaceDimen>0)
    	{
    		widthspace=(int) SystemInstance.getInstance().getApplication().getResources().getDimension(widthSpaceDimen);
    	}
    	// Clamping to at least 1 prevents division by zero in the next line.
    	averageMultiple=averageMultiple<1?1:averageMultiple;
    	int imgWidth=(HelpUtil.screenWidth-widthspace)/averageMultiple;
    	if(width>0)
    	{
    		// Multiplying before dividing keeps integer precision. For example, a 1080 screen with
    		// 40px spacing and 2 per row gives 520, and a 400x300 image then gives
    		// 520*300/400=390. A width of zero or below returns 0.
    		imgHeight=imgWidth*height/width;
    	}
    	
    	return imgHeight;
    }
    /**
     * 设置该控件的margin
     * @param v
     * @param l
     * @param t
     * @param r
     * @param b
     */
    public static void setMargins (View v, int l, int t, int r, int b) 
    {
	  // A null or non-margin LayoutParams fails the instanceof check, so nothing changes.
	  if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) 
	  {
	    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	    p.setMargins(l, t, r, b);
	    // requestLayout is needed so the new margins apply in the next layout pass.
	    v.requestLayout();
	  }
	}
    
}
