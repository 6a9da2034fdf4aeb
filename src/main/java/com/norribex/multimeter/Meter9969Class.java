/*
 * Decodes DT-9969 frames into Meter9969Obj for the callback and builds the meter's key commands.
 * Each command is the four-byte frame 0xB0, code, 0, 0xB1, and its second byte picks the key.
 */
package com.norribex.multimeter;

/**
 * 数字万用表DT-9969数据解析类
 *
 */
public class Meter9969Class extends MultimeterPossData1 {
	@Override
	void analysisMeterData(byte[] data) {
		Meter9969Obj obj = new Meter9969Obj(data);
		callBackMeterData(obj);
	}

	@Override
	void initCMD() {
		// Six commands are registered in this order; Init and the _LONG values are not added.
		cmdList.add(getCMDObj(Meter9969CMD.MODE));
		cmdList.add(getCMDObj(Meter9969CMD.HOLD));
		cmdList.add(getCMDObj(Meter9969CMD.MAXMIN));
		cmdList.add(getCMDObj(Meter9969CMD.PEAK));
		cmdList.add(getCMDObj(Meter9969CMD.REL));
		cmdList.add(getCMDObj(Meter9969CMD.RANGE));
	}

	/**
	 * 转换成通用命令对象
	 */
	private MultimeterCMDObj getCMDObj(Meter9969CMD cmd) {
		MultimeterCMDObj obj = new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
		return obj;
	}

	/**
	 * 生成单条命令的字节
	 */
	private byte[] SendCMD(Meter9969CMD cmd) {
		// Init and the six keys set byte 1, while every _LONG value falls to default and keeps
		// byte 1 at 0.
		byte[] bytes = {(byte) 0xb0, 0, 0, (byte) 0xb1};
		switch (cmd) {
			case Init:
				bytes[1] = (byte) 0xa0;
				break;
			case HOLD:
				bytes[1] = (byte) 0x90;
				break;
			case MAXMIN:
				bytes[1] = (byte) 0x91;
				break;
			case REL:
				bytes[1] = (byte) 0x92;
				break;
			case PEAK:
				bytes[1] = (byte) 0x93;
				break;
			case RANGE:
				bytes[1] = (byte) 0x94;
				break;
			case MODE:
				bytes[1] = (byte) 0x97;
				break;
			default:
				break;
		}
		return bytes;

	}

	public static enum Meter9969CMD {
		Init,
		RANGE,
		MAXMIN,
		MODE,
		HOLD,
		REL,
		PEAK,
		RANGE_LONG,
		MAXMIN_LONG,
		MODE_LONG,
		HOLD_LONG,
		REL_LONG,
		PEAK_LONG,
		;
	}
}
