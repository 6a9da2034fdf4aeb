/*
 * Drives a DT3383 meter: it registers button commands and passes each received packet to
 * callBackMeterData as a Meter3383Obj. initCMD builds five MultimeterCMDObj entries, each named
 * after its enum constant and holding the frame from SendCMD.
 */
package com.norribex.multimeter;

public class Meter3383Class extends MultimeterPossData1 {

	@Override
	void initCMD() {
		cmdList.add(getCMDObj(Meter3383CMD.MODE));
		cmdList.add(getCMDObj(Meter3383CMD.HOLD));
		cmdList.add(getCMDObj(Meter3383CMD.MAXMIN));
		cmdList.add(getCMDObj(Meter3383CMD.PEAK));
		cmdList.add(getCMDObj(Meter3383CMD.RANGE));
	}

	@Override
	void analysisMeterData(byte[] bytes) {
		Meter3383Obj obj = new Meter3383Obj(bytes);
		callBackMeterData(obj);
	}
	
	private MultimeterCMDObj getCMDObj(Meter3383CMD cmd) {
		// The command name comes from the enum constant's toString, so renaming a constant changes
		// the label the entry carries.
		MultimeterCMDObj obj= new MultimeterCMDObj(cmd.toString(),SendCMD(cmd));
		return obj;
	}

	private byte[] SendCMD(Meter3383CMD cmd) {

		// Each command starts from the same six-byte frame. Byte 4 receives the key code, and the
		// _LONG variants also change byte 3 from 2 to 34. ZERO and ZERO_LONG fall to default,
		// which leaves byte 4 at 0.
		byte[] bytes = new byte[]{(byte) 0xd5, (byte) 0xFC, (byte) 0x01, 2, 0, 13};
		switch (cmd) {
			case Init:
				bytes[4] = (byte) 0xA0;
				break;
			case RANGE:
				bytes[4] = (byte) 0xF7;
				break;
			case MAXMIN:
				bytes[4] = (byte) 0xEF;
				break;
			case MODE:
				bytes[4] = (byte) 0xBF;
				break;
			case HOLD:
				bytes[4] = (byte) 0xDF;
				break;
			case LAMP:
				bytes[4] = (byte) 0x7F;
				break;
			case PEAK:
				bytes[4] = (byte) 0xF7;
				break;
			case RANGE_LONG:
				bytes[3] = (byte) 34;
				bytes[4] = (byte) 0xF7;
				break;
			case MAXMIN_LONG:
				bytes[3] = (byte) 34;
				bytes[4] = (byte) 0xEF;
				break;
			case MODE_LONG:
				bytes[3] = (byte) 34;
				bytes[4] = (byte) 0xBF;
				break;
			case HOLD_LONG:
				bytes[3] = (byte) 34;
				bytes[4] = (byte) 0xDF;
				break;
			case LAMP_LONG:
				bytes[3] = (byte) 34;
				bytes[4] = (byte) 0x7F;
				break;
			case PEAK_LONG:
				bytes[3] = (byte) 34;
				bytes[4] = (byte) 0xF7;
				break;
			default:
				break;

		}
		return bytes;
	}



	public enum Meter3383CMD {
		// 初始化
		Init,
		// 量程
		RANGE,
		// 最大最小值
		MAXMIN,
		// 功能，电器件参数
		MODE,
		// HOLD键
		HOLD,
		// 背光灯
		LAMP,
		// 峰谷值
		PEAK,
		// 清空数据置零
		ZERO,
		// 量程长按
		RANGE_LONG,
		// 最大最小值长按
		MAXMIN_LONG,
		// 功能，电器件参数长按
		MODE_LONG,
		// HOLD键长按
		HOLD_LONG,
		// 背光灯长按
		LAMP_LONG,
		// 峰谷值长按
		PEAK_LONG,
		// 置零长按
		ZERO_LONG
	}
}
