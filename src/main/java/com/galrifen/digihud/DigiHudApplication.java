package com.galrifen.digihud;

/**
 * Application subclass whose getInstance casts the app held by common.AppContext to this type.
 */
public class DigiHudApplication extends core.BaseApplication {

	public static DigiHudApplication getInstance(){
		return (DigiHudApplication)common.AppContext.getApp();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
