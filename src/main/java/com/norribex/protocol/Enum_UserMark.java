/*
 * Maps a frame's user-type byte (offset 10 in MeterAllObj) to a constant. Only code 1, Time, is
 * named; everything else becomes None.
 */
package com.norribex.protocol;

public enum Enum_UserMark {
    None(0x0,""),
	Time(0x01,"Time");

	
    private int datavalue=0;
	private String valueStr="";
	Enum_UserMark(int value,String str)
	{
		this.datavalue=value;
		this.valueStr=str;
	}
	/**
	 * Returns Time for 1 and None for every other value.
	 */
	public  static Enum_UserMark valueOf(int datavalue)
    {
		Enum_UserMark returnEnum =null;
    	 for (Enum_UserMark temp : Enum_UserMark.values()) {
    	      			 if (temp.Value() == datavalue) {
    	      				returnEnum = temp;
    	      				break;
    	    		          }
    	    		    }
    	 if(returnEnum==null)
    	 {
    		 returnEnum=Enum_UserMark.None;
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
