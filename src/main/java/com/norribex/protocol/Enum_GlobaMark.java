/*
 * Maps a frame's global-mark byte (offset 9 in MeterAllObj) to a constant. Only code 1 is named,
 * and that constant, Max, carries the label "HOLD".
 */
package com.norribex.protocol;

public enum Enum_GlobaMark {
    None(0x0,""),
	Max(0x01,"HOLD"); 
	
    private int datavalue=0;
	private String valueStr="";
	Enum_GlobaMark(int value,String str)
	{
		this.datavalue=value;
		this.valueStr=str;
	}
	/**
	 * Every value other than 1, including 0, resolves to None.
	 */
	public  static Enum_GlobaMark valueOf(int datavalue)
    {
		Enum_GlobaMark returnEnum =null;
    	 for (Enum_GlobaMark temp : Enum_GlobaMark.values()) {
    	      			 if (temp.Value() == datavalue) {
    	      				returnEnum = temp;
    	      				break;
    	    		          }
    	    		    }
    	 if(returnEnum==null)
    	 {
    		 returnEnum=Enum_GlobaMark.None;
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
