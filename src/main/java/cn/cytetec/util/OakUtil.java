/*
 * Static helpers that return the device's OS release, brand and model, the app's own version name
 * and code from the package manager, and the Wi-Fi IPv4 address as dotted text; the helpers that
 * take a Context catch any exception and return a fallback instead.
 */
package cn.cytetec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class OakUtil {
		
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public static String getOsBrand() {
		return Build.BRAND;
	}
	public static String getOsModel() {
		return Build.MODEL;
	}
	
	public static String getVersionName(Context context) {
		// Stays empty if the package lookup throws.
		String versionName = "";
		PackageManager mgr;
		try{
			mgr = context.getPackageManager();
			versionName = mgr.getPackageInfo(context.getPackageName(), 0).versionName;
		}catch(Exception e){
		}
		return versionName;
	}
	 
	public static int getVersionCode(Context context) {
		// Stays 0 if the package lookup throws.
		int versionCode = 0;
		PackageManager mgr;
		try{
			mgr = context.getPackageManager();
			versionCode = mgr.getPackageInfo(context.getPackageName(), 0).versionCode;
		}catch(Exception e){
		}
		return versionCode;
	}
	
	public static String getIPAdress(Context context){
		try{
			WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi=wifiManager.getConnectionInfo();
			if(null != wi){
				int ip=wi.getIpAddress();

				// the address is stored with its lowest byte first
				int section1,section2,section3,section4;
				section1=(ip>>24)&0xFF;
				section2=(ip>>16)&0xFF;
				section3=(ip>>8)&0xFF;
				section4=ip&0xFF;
				
				return ""+Integer.toString(section4)+"."+Integer.toString(section3)+"."+Integer.toString(section2)+"."+Integer.toString(section1);
			}else{
				return "0.0.0.0";
			}
			
		}catch(Exception e){	
		}
		// Reached only when an exception was caught.
		return "0.0.0.0";
	}
}
