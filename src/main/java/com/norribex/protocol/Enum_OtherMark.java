/*
 * Maps byte 7 of a reading block to the statistic it shows, either Max (0x03), Min (0x04) or Avg
 * (0x11). MeterAllDataShow exposes the result through getOtherMark.
 */
package com.norribex.protocol;

public enum Enum_OtherMark {
	None(0,""),
	Max(0x03,"Max"),
    Min(0x04,"Min"),
    Avg(0x11,"Avg")
	;
    private int datavalue=0;
	private String valueStr="";
	Enum_OtherMark(int value,String str)
	{
		this.datavalue=value;
		this.valueStr=str;
	}
	/**
	 * Any code other than 0x03, 0x04 or 0x11 gives None, so an absent statistic and an unknown one
	 * look the same.
	 */
	public  static Enum_OtherMark valueOf(int datavalue)
    {
		Enum_OtherMark returnEnum =null;
    	 for (Enum_OtherMark temp : Enum_OtherMark.values()) {
    	      			 if (temp.Value() == datavalue) {
    	      				returnEnum = temp;
    	      				break;
    	    		          }
    	    		    }
    	 if(returnEnum==null)
    	 {
    		 returnEnum=Enum_OtherMark.None;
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
