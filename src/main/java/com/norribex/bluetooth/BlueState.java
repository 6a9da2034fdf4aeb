/*
 * Static fields shared across the app: a connection flag plus name, UUID and alias strings.
 */
package com.norribex.bluetooth;

public class BlueState {

	// 有邦定作业的时候，刚开始邦定的时候，是啥也没邦的，为false
	public static boolean connectBlueState=false;
	//查找到有作业数据的时候，就把当前的名称保存到这里
	public static String blueNames=null;
	public static String blueUUID=null;
	public static String blueAlias=null;
}
