/*
 * Names Bluetooth states from adapter open and close through connecting, service, search and
 * disconnect.
 */
package com.norribex.bluetooth;

/**
 * ** <br/>概要描述：蓝牙状态 <br/> 详细描述：
 */
public enum BluetoothStateClass {
	
	Open, Close,Connecting, Connected, Service, Search,Disconnect

}
