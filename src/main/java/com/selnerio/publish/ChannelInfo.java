/*
 * Holds the platform account name as one mutable static string.
 */
package com.selnerio.publish;

public class ChannelInfo {
	//注销提示中的平台账号名称
	public static String channelName = "游戏平台";
}
