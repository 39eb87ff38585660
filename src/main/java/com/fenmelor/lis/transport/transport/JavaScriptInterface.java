/*
 * Exposes login and logout to page JavaScript through Android's @JavascriptInterface; both methods
 * only write to the log under the tag "myapp", and login logs the login id but not the user name.
 */
package com.fenmelor.lis.transport.transport;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
	  private Activity activity;

	 public JavaScriptInterface(Activity activity) {
	   this.activity=activity;
	 }

	  @JavascriptInterface
	  public void login(String loginid,String username){
	    Log.i("myapp", "----------------------on login--------------------------");
	    Log.i("myapp", loginid);
	  }
	  
	  @JavascriptInterface
	  public void logout(){
	    Log.i("myapp", "----------------------on logout--------------------------");
	  }
}
