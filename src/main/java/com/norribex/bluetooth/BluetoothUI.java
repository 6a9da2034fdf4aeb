package com.norribex.bluetooth;

/**
 * ** <br/>概要描述：  识别通知界面类型<br/> 详细描述：
 */
public enum BluetoothUI {
	/**
	 * Identifies which control raised an event; one constant per control.
	 */
	searchbutton, // 搜索按钮
	listviewitem, // 列表中设备的单击事件
	listviewitemlongclick// 列表中设备的长按事件
}
