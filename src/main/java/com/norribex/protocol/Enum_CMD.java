/*
 * Names the command codes that a frame's command byte can carry, each with a readable label.
 * MeterBaseObj.getCmdMark resolves a frame's byte through valueOf(int). MeterAllProtocol.SendCMD
 * writes six of these codes (0x90, 0x91, 0xBA, 0xB7, 0xBB, 0xBC) as literals into outgoing frames,
 * so changing a value here also needs that table changed.
 */
package com.norribex.protocol;

public enum Enum_CMD {
	None(0x0,""),
	Real(0xC3,"Real"),
	Battery(0xC5,"Battery"),
	VEL_TEMP_TYPE_K(0xA2,"VEL TEMP TYPE K"),
	Backlight(0xA3, "Backlight"),
	UP(0xA4, "UP"),
	Down(0xA5, "Down"),
	Sound (0xA6, "Sound"),
	PowerOff(0xA7,"PowerOff"), 
	DeviceName(0xAC,"Device Name"),
	DeviceSerialNumber(0xAE,"Device Serial Number"),
	DeviceVersion(0xAF,"Device Version"),
	LogGroupAll(0xB0,"Log Group All"),
	LogGroupInfo(0xB1,"Log Group Info"),
	LogGroupData(0xB2,"Log Group Data"),
	LogClear(0xB3,"Log Clear"),
	Buzz(0xB4,"Buzz"),
	StorageFull(0xB5,"Storage Full"),
	HOLD(0x90,"HOLD"),
	MaxMin(0x91,"Max Min"),
	Max(0xB6,"Max"),
	Light(0xB7,"Light"),
	Mode(0xBA,"Mode"),
	Range(0xBB,"Range"),
	INRUSH(0xBC,"INRUSH")
	;
	/**
	 * Wire code for the command; every constant's code is distinct, so declaration order never
	 * affects a lookup.
	 */
	private int datavalue=0;
	private String valueStr="";
	Enum_CMD(int value,String str)
	{
		this.datavalue=value;
		this.valueStr=str;
	}
	
	 /**
	  * Linear scan for an exact int match, returning None for any code that is not listed. Because
	  * of this, callers always get a constant back.
	  */
	 public static Enum_CMD valueOf(int datavalue)
	    {
		 	Enum_CMD returnEnum =null;
		   	 for (Enum_CMD temp : values()) {
		      			 if (temp.Value() == datavalue) {
		      				returnEnum = temp;
		      				break;
		    		          }
		    		    }
		   	 if(returnEnum==null)
		   	 {
		   		returnEnum =Enum_CMD.None; 
		   	 }
		    	   return returnEnum;

	    }
	public  int Value()
	{
		return this.datavalue;
	}
	public  String ValueStr()
	{
		return this.valueStr;
	}

}
