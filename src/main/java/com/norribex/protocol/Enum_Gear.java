/*
 * Maps the selector-position byte of a frame (offset 5 in MeterAllObj) to a gear constant.
 * MeterBaseObj.getGearMark exposes the result. Each label simply repeats its constant's name.
 */
package com.norribex.protocol;

public enum Enum_Gear {
 	None(0x0,""),
 	CH_DCV(0x01,"CH_DCV"),
 	CH_OHM_BZ_DIO_CAP(0x02,"CH_OHM_BZ_DIO_CAP"),
 	CH_HZ(0x03, "CH_HZ"),
 	CH_TYPE_K(0x04, "CH_TYPE_K"),
 	CH_10A(0x05, "CH_10A"),
 	CH_MA(0x06, "CH_MA"),
 	CH_UA(0x07, "CH_UA"),
 	CH_FLEXIBLE_COIL(0x08,"CH_FLEXIBLE_COIL"),
 	CH_ACV(0x09, "CH_ACV");
    
    private int datavalue=0;
	private String valueStr="";
	Enum_Gear(int value,String str)
	{
		this.datavalue=value;
		this.valueStr=str;
	}
	/**
	 * Codes 1 to 9 match a constant; 0 and any other value return None.
	 */
	public  static Enum_Gear valueOf(int datavalue)
    {
		Enum_Gear returnEnum =null;
    	 for (Enum_Gear temp : Enum_Gear.values()) {
    	      			 if (temp.Value() == datavalue) {
    	      				returnEnum = temp;
    	      				break;
    	    		          }
    	    		    }
    	 if(returnEnum==null)
    	 {
    		 returnEnum=Enum_Gear.None;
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
