/*
 * Supplies the DT960 button commands and hands each received packet to Meter960Obj. initCMD fills
 * cmdList with six commands, each pairing the enum name with a five-byte frame built by SendCMD.
 * analysisMeterData parses a packet and passes the result to callBackMeterData.
 */
package com.norribex.multimeter;

public class Meter960Class extends MultimeterPossData1{
	
	
	
	@Override
	void initCMD() {
		cmdList.add(getCMDObj(Meter960CMD.MODE));
		cmdList.add(getCMDObj(Meter960CMD.HOLD));
		cmdList.add(getCMDObj(Meter960CMD.MAXMIN));
		cmdList.add(getCMDObj(Meter960CMD.REL));
		cmdList.add(getCMDObj(Meter960CMD.PEAK));
		cmdList.add(getCMDObj(Meter960CMD.RANGE));
	}

	@Override
	void analysisMeterData(byte[] bytes) {
		Meter960Obj obj =  new Meter960Obj(bytes);
		callBackMeterData(obj);
	}
	
	
	private MultimeterCMDObj getCMDObj(Meter960CMD cmd){
		MultimeterCMDObj obj =  new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
		return obj;
	}
	
	/**
	 * Every frame is D5 FC xx 00 0D, with only byte 2 set per command; HOLD gives D5 FC 90 00 0D.
	 * Init and RECORD are encoded but are not put in cmdList.
	 */
	private byte[] SendCMD(Meter960CMD cmd) {
		byte[] bytes = new byte[] { (byte) 0xD5, (byte) 0xFC, 0x00, 0x00,
				(byte) 0x0D, };
		switch (cmd) {
		case Init:
			bytes[2] = (byte) 0xA0;
			break;
		case HOLD:
			bytes[2] = (byte) 0x90;
			break;
		case MAXMIN:
			bytes[2] = (byte) 0x91;
			break;
		case REL:
			bytes[2] = (byte) 0x92;
			break;
		case PEAK:
			bytes[2] = (byte) 0x93;
			break;
		case RANGE:
			bytes[2] = (byte) 0x94;
			break;
		case MODE:
			bytes[2] = (byte) 0x97;
			break;
		case RECORD:
			bytes[2] = (byte) 0x9A;
			break;
		default:
			break;
		}
		return bytes;
	}
	
	public enum Meter960CMD{
		
		Init,HOLD,MAXMIN,REL,PEAK,RANGE,MODE,RECORD
	};

	
	
}
