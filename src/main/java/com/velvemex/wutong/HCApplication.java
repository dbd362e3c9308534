/*
 * Application subclass that stores itself in a static field in onCreate, so getInstance returns
 * null until then. It keeps the activities that BaseActivity registers and unregisters, so exit
 * can finish each one before ending the process with System.exit. It also holds the service base
 * URL, and the screen height in pixels, which it reads from the default display at startup.
 */
package com.velvemex.wutong;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.LinkedList;
import java.util.List;

public class HCApplication extends Application {

	private static HCApplication INSTANCE = null;

	/**
	 * Holds activities in registration order between their onCreate and onDestroy; exit skips null
	 * entries.
	 */
	private List<Activity> activityStack = new LinkedList<Activity>();
	public boolean m_bKeyRight = true;


	float sheight=0;
	float sweight=0;

	public String baseUrl = "http://testlogin.example/service.ashx";

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public float getSheight(){
		return sheight;
	}
	public void setSheight(float s){
		sheight=s;
	}

	public float getSweight() {
		return sweight;
	}
	public void setSweight(float s) {
		sweight=s;
	}

	public static HCApplication getInstance() {
		return INSTANCE;
	}


    public void addActivity(Activity activity) {
    	activityStack.add(activity);
    }
    
    public void removeActivity(Activity activity) {
    	activityStack.remove(activity);
    }
    
    public void exit() {
		for(Activity activity:activityStack){
			if(activity != null){
				activity.finish();
			}
		}
		
		System.exit(0);
	}
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	INSTANCE = this;
		sheight= getDiviceHeight_Pixels();

    	
    }
	public  float getDiviceHeight_Pixels()
	{
		DisplayMetrics dm = new DisplayMetrics();

		WindowManager mWm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE );
		mWm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    }
    
    @Override
    public void onTerminate() {
	super.onTerminate();
    }
	
    public void exitAll() {
    	ActivityManager activityMgr= (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);        
		activityMgr.restartPackage(getPackageName());
    }
}
