package com.galrifen.digihud;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sampledev.hud";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "3.17";
  public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
  public static final String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
  public static final String REMOTE_CONF_URL = "https://sampledev.example/hud/hud-1.0.bs";
  public static final String REMOTE_PP_URL = "http://demohost.example/privacy_policy.html";
  public static final String REMOTE_TERMS_URL = "http://demohost.example/hud_terms_of_use.html";
  public static final String SKU_PRO_INAPP = "hud_pro_upgrade";
  public static final String SKU_PRO_SUB_MONTHLY = "sku_pro_sub_monthly";
  public static final String SKU_PRO_SUB_WEEKLY = "sku_pro_sub_weekly";
  public static final String SKU_PRO_SUB_YEARLY = "sku_pro_sub_yearly";
  public static final String SUPPORT_EMAIL = "feedback@sampledev.example";
}
