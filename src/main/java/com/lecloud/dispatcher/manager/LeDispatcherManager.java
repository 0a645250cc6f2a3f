/*
 * Static start and stop points for the dispatcher's shared services: initAndStart sets the
 * context, config requests, a CDE helper and background HTTP jobs, and destory tears them down.
 */
package com.lecloud.dispatcher.manager;

import android.content.Context;

import com.lecloud.LeConstants;
import com.lecloud.dispatcher.cde.CDEHelper;
import com.lecloud.http.LeHttpJobManager;
import com.lecloud.js.config.LeConfigRequestManager;
import com.lecloud.leutils.LeLog;

/**
 * 初始化模块与设置启动接口
 * 
 */
public class LeDispatcherManager {
	
	private static String TAG = "LeCloud";

	private static CDEHelper mCdeHelper;
	
	/**
	 * Calling this again replaces the stored helper without destroying the previous one.
	 */
	public static void initAndStart(Context context){
		LeLog.d(TAG, "init");
		LeConstants.setContext(context);
		LeConfigRequestManager.init(context);
		mCdeHelper = CDEHelper.newInstance(context);
		LeHttpJobManager.getInstance().startBackground();
	}
	
	/**
	 * Destroys the helper only if initAndStart created one, but always exits the HTTP job manager.
	 */
	public static void destory(){
		if(null != mCdeHelper){
			LeLog.d(TAG, "destory");
			mCdeHelper.destroyCde();
		}
		LeHttpJobManager.getInstance().exit();
	}
	
}
