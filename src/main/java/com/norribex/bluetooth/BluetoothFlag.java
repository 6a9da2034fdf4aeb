package com.norribex.bluetooth;

/**
 * ** <br/>概要描述：蓝牙连接状态 <br/> 详细描述：
 */
public enum BluetoothFlag {
	/**
	 * Declaration order fixes ordinals; append new constants to keep existing ones.
	 */
	connecting,// 正在连接
	connectSuccess,// 连接成功
	connectDisconnect,// 连接断开
	connectfails, // 连接失败
	searching,// 正在搜索
	searchOver,// 搜索完成
	paring,// 正在配对
	parSuccess,// 成功
	openSuccess// 打开蓝牙
}
