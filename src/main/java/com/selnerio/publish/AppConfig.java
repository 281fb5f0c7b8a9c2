/*
 * Holds shared configuration strings as mutable static fields: the preference file and consent key
 * names, an app id, ad slot keys, and the two rule pages' asset URLs.
 */
package com.selnerio.publish;

public class AppConfig {
	//设置、积分与隐私同意标志所在的SharedPreferences文件名
	public static String packageName = "majiang_config";
	//隐私政策同意标志的键
	public static String channelId = "privacy_agreed";
	public static String appId = "majiang_app";
	//开屏广告位
	public static String appKey = "majiang_splash";
	public static String rewardKey = "majiang_reward";
	public static String interstitialKey = "majiang_interstitial";
	/**
	 * Any URL given to RuleActivity as its url extra must start with exactly this prefix, because
	 * it cuts that many characters off before opening the asset.
	 */
	public static String userRulesUrl = "file:///android_asset/user_rules.html";
	public static String privacyRulesUrl = "file:///android_asset/privacy_rules.html";
}
