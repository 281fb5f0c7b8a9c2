/*
 * Application subclass that, as the process starts, stores the application context in a static
 * field for getAppContext and registers CrashHandler with that context.
 */
package com.selnerio.play.majiang;

import android.app.Application;
import android.content.Context;

import permissiondialog.CrashHandler;

public class MMUApplication extends Application {
	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		CrashHandler.getInstance().init(appContext);
	}

	public static Context getAppContext() {
		return appContext;
	}
}
