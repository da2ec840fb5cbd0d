/*
 * Abstract bridge through which WebView scripts pass a method name and parameters.
 */
package cn.miletec.tool;

import android.webkit.JavascriptInterface;

public abstract class InJavaScript {  
    //该注解用于注明js可以调用的方法  
    @JavascriptInterface  
    public abstract void runOnAndroidJavaScript(String methodName, String params);  
     
}
