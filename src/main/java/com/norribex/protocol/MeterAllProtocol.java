/*
 * Protocol variant that turns a complete frame into a MeterAllObj and builds its button-command
 * list. analysisMeterData checks the frame's version byte against pVersionCode. It then either
 * reports the parsed object or passes the raw bytes on as data from another version. initCMD runs
 * from the MeterBaseClass constructor and fills cmdList with six ready-to-send frames built by
 * SendCMD.
 */
package com.norribex.protocol;

public class MeterAllProtocol extends MeterPossData1 {

	
	@Override
	void analysisMeterData(byte[] Protocollist) {
		// The version byte is read unsigned. A frame at or below pVersionCode (1 by default) is
		// parsed. A frame with byte 0x02, for example, goes unparsed to callBackVerData.
		cpVersionCode=Protocollist[1]&0xFF;
		if(cpVersionCode<=pVersionCode)
		{
			MeterAllObj MeterData=new MeterAllObj(Protocollist);
			callBackMeterData(MeterData);
		}
		else
		{
			callBackVerData(this.pVersionCode,cpVersionCode,Protocollist);
		}
	}

	@Override
	void initCMD() {
		// The order added here is the order returned by getCmdList.
		cmdList.add(getCMDObj(Enum_CMD.HOLD));
		cmdList.add(getCMDObj(Enum_CMD.MaxMin));
		cmdList.add(getCMDObj(Enum_CMD.Mode));
		cmdList.add(getCMDObj(Enum_CMD.Range));
		cmdList.add(getCMDObj(Enum_CMD.INRUSH));
		cmdList.add(getCMDObj(Enum_CMD.Light));
		
	}
	private MeterCMD getCMDObj(Enum_CMD e)
	{
		// The name is the constant's name, such as "MaxMin", not its ValueStr label "Max Min".
		MeterCMD obj=new MeterCMD(e.toString(), SendCMD(e));
		return obj;
	}
	
	private byte[] SendCMD(Enum_CMD e)
	{
		// Eight-byte template in which only byte 4 changes per command. Any other Enum_CMD
		// constant leaves byte 4 at zero.
		byte[] cmd={(byte)0xD5,1,0,2,0,0,0,0x0D};
		switch (e) {
		case HOLD:
			cmd[4]=(byte)0x90;
			break;
		case MaxMin:
			cmd[4]=(byte)0x91;
			break;
		case Mode:
			cmd[4]=(byte)0xBA;
			break;
		case Light:
			cmd[4]=(byte)0xB7;
			break;
		case Range:
			cmd[4]=(byte)0xBB;
			break;
		case INRUSH:
			cmd[4]=(byte)0xBC;
			break;
		default:
			break;
		}
		
		return cmd;
	}
	
	



}
