/*
 * Maps byte 5 of a reading block to a function mark with a short label. MeterAllDataShow uses the
 * mark to choose how to decode a block: Color_L, Color_A and Color_B, and Color_Dif, re-read the
 * float with reversed byte order. Biao and None both have an empty label, so ValueStr() alone
 * cannot tell them apart.
 */
package com.norribex.protocol;

public enum Enum_FunMark {
	None(0x0,""),
    A(0x01,"Auto"),
    B(0x02,"Rel"),
    C(0x03,"Max"),
    D(0x04, "Min"),
    E(0x05,"Pmax"),
    F(0x06, "Pmin"),
    G(0x07, "G"),  
    H(0x08,"H"),
    I(0x09, "I"),
    J(0x0A,"Notice"),
    K(0x0B, "Time"),
    Biao(0x0C,""),
    Fast(0x0F,"Fast"),
    Slow(0x10,"Slow"),
    TypeK(0x18, "Type K"),
    Himd(0x19, "Him"),
    Val(0x1A, "Val"),
    Light(0x1B, "Light"),
    HumdOnly(0x1C,"Humd"),
    Flow(0x1D, "Flow"), 
    Area(0x1E,"Area"),
    T_Temp(0x1F,"T Temp"),
    IR_Temp(0x20,"IR Temp"),
    Color_L(0x21,"L"),
    Color_A(0x22,"A"),
    Color_B(0x23,"B"),
    Color_Dif(0x24,"Dif")
    ;
    
    /**
     * Codes 0x0D, 0x0E and 0x11 to 0x17 are not assigned here, so they resolve to None.
     */
    private int datavalue=0;
	private String valueStr="";
	Enum_FunMark(int value,String str)
	{
		this.datavalue=value;
		this.valueStr=str;
	}
	/**
	 * Returns the first constant with the given code, or None when no code matches.
	 */
	public  static Enum_FunMark valueOf(int datavalue)
    {
		Enum_FunMark returnEnum =null;
    	 for (Enum_FunMark temp : Enum_FunMark.values()) {
    			 if (temp.Value() == datavalue) {
    				returnEnum = temp;
    				break;
    		          }
    		    }
    	 if(returnEnum==null)
    	 {
    		 returnEnum=Enum_FunMark.None;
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
