/*
 * Cuts DT9660 packets out of the shared inputbuffer and passes each one to Meter9660Obj through
 * callBackMeterData. A packet starts with 0xD5, byte 3 gives its payload length, the total is that
 * length plus 8, and the last byte must be 0x0D. PossMeterData runs possdata, and no commands are
 * registered.
 */
package com.norribex.multimeter;

public class Meter9660Class extends MultimeterBaseClass{
	

	@Override
	void PossMeterData() {
		possdata();
	}

	private int datalength = 4;
	private byte dataStartByte = (byte) 0xD5;
	private byte dataEndByte1 = 0x0D;

	@Override
	void initCMD() {
		
	}

	/**
	 * 解析串口读取的数据
	 */
	private void possdata() {
		if (inputbuffer.size() >= 5) {
			if (inputbuffer.get(0) == dataStartByte) {
				// Byte 3 = 6 gives a 14-byte packet whose byte 13 must be 0x0D.
				int lenth = inputbuffer.get(3) & 0xFF;
				// 获取数据包的长度
				datalength = lenth + 8;

				if (datalength > 0) {
					if (inputbuffer.size() >= datalength) {
						// 判断结束字节是否符合
						if (inputbuffer.get(datalength - 1) != dataEndByte1) {
							// A bad end byte discards the front of the buffer through RemoveRange.
							inputbuffer.RemoveRange(0, datalength - 1);
						} else {
							byte[] outbytes = inputbuffer.CopyTo(datalength);
							analysisMeterData(outbytes);
							// Runs again to look for another packet already in the buffer.
							possdata();
						}
					}
				} else {
					inputbuffer.clear();
				}
			} else {
				// Drops leading bytes until a 0xD5 start byte; with fewer than 5 bytes or a
				// partial packet, nothing is done and it waits for more data.
				while (inputbuffer.size() > 0
						&& inputbuffer.get(0) != dataStartByte) {
					inputbuffer.remove(0);
				}
			}
		}
	}
	
	private void analysisMeterData(byte[] bytes){
		Meter9660Obj obj =  new Meter9660Obj(bytes);
		callBackMeterData(obj);
	}

}
