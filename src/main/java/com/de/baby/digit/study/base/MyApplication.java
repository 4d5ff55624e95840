package com.de.baby.digit.study.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.de.baby.digit.study.activity.SplashAdActivity;

import app.util.WeChatShare;

public class MyApplication extends Application{
	
	private static Context appContext;
	
	public static Context getAppContext() {
		return appContext;
	}
	
	/**
	 * Opens the pattern chooser in a fresh task, then kills this process, so the activity starts
	 * in a new process instead of inheriting the crashed state.
	 */
	private void restartApp(){
		
		Intent intent = new Intent(this,SplashAdActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
		Process.killProcess(Process.myPid());
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		WeChatShare.getInstance().register(this);
		
		// Every uncaught exception on any thread restarts the app rather than showing the system
		// crash dialog.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                	restartApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
