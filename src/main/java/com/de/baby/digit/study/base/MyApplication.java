package com.de.baby.digit.study.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;

import com.de.baby.digit.study.activity.SplashAdActivity;

import app.util.WeChatShare;

public class MyApplication extends Application{
	
	private static Context appContext;
	
	/** Milliseconds after a restart in which a crash is taken as the restarted start failing. */
	private static final long RESTART_GAP = 5000;
	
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
		
		// An uncaught exception on any thread is logged and restarts the app rather than showing
		// the system crash dialog. One within RESTART_GAP of the last restart, as when the
		// restarted screen crashes as it starts, goes to the system's handler, so it cannot
		// restart forever.
		final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("MyApplication", "uncaught exception in " + thread.getName(), ex);
                try {
                    SharedPreferences crash = getSharedPreferences("crash", Context.MODE_PRIVATE);
                    long now = System.currentTimeMillis();
                    if (now - crash.getLong("restart_time", 0) < RESTART_GAP) {
                        if (systemHandler != null) systemHandler.uncaughtException(thread, ex);
                        return;
                    }
                    crash.edit().putLong("restart_time", now).commit();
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
