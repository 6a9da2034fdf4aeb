/*
 * Maps each measurement-unit code in a reading block to a constant carrying its display label.
 * MeterAllDataShow looks up byte 6 of a block through valueOf(int) and pairs ValueStr() with the
 * formatted number. Codes run from 0 to 60 with no gaps, and None covers every code that is not
 * listed.
 */
package com.norribex.protocol;

public  enum Enmu_Unit {
	None(0,""),
	KV_DC(1,"KV"),
	V_DC(2,"V"),
	mV_DC(3,"mV"),
	A_DC(4,"A"),
	mA_DC(5,"mA"),
	μA_DC(6,"μA"),
	KV_AC(7,"KV~"),
	V_AC(8,"V~"),
	mV_AC(9,"mV~"),
	A_AC(10,"A~"),
	mA_AC(11,"mA~"),
	μA_AC(12,"μA~"),
	KV_ACDC(13,"kV AC+DC"),
	V_ACDC(14,"V AC+DC"),
	mV_ACDC(15,"mV AC+DC"),
	A_ACDC(16,"A AC+DC"),
	mA_ACDC(17,"mA AC+DC"),
	μA_ACDC(18,"μA AC+DC"),
	MHz(19,"MHz"),
	KHz(20,"KHz"),
	Hz(21,"Hz"),
	MΩ(22,"MΩ"),
	KΩ(23,"KΩ"),
	Ω(24,"Ω"),
	F(25,"F"),
	mF(26,"mF"),
	uF(27,"uF"),
	nF(28,"nF"),
	pF(29,"pF"),
	Sign(30,"%"),
	S(31,"S"),
	At(32,"@"),
	E(33,"E"),
	Temp_C(34,"°C"),
	Temp_F(35,"°F"),
	Temp_K(36,"K"),
	VFD(37,"VDF"),
	Speed_ms(38,"m/s"),
	Speed_kmh(39,"km/h"),
	Speed_ftmin(40,"ft/min"),
	Speed_mph(41,"MPH"),
	Speed_knots(42,"knots"),
	Humidity(43,"%RH"),
	Noise_dba(44,"dBA"),
	Noise_dbc(45,"dbC"),
	Pressure(46,"kPa"),
	ms(47,"ms"),
	Lux(48,"Lux"),
	Fc(49,"Fc"),
	CMM(50,"CMM"),
	CFM(51,"CFM"),
	CM2(52,"cm²"),
	Ft2(53,"ft²"),
	in2(54,"in²"),
	KWH(55,"KW/h"),
	KWF(56,"PF"),
	THD(57,"THD"),
	Ramp(58,"||||"),
	ActivePower(59,"KW"),
	ApparentPower(60,"kVA"),
	;
	
	/**
	 * Wire code matched by valueOf(int); each constant's code is distinct, so each code maps to
	 * one constant.
	 */
	private int datavalue=0;
	private String valueStr="";
	Enmu_Unit(int value,String str)
	{
		this.datavalue=value;
		this.valueStr=str;
	}
	
	/**
	 * Scans values() in declaration order and returns the first constant whose code equals the
	 * argument. Any unlisted code, such as 61 or -1, yields None instead of null, so the result
	 * never needs a null check.
	 */
	public static Enmu_Unit valueOf(int datavalue)
	{
		Enmu_Unit returnEnum =null;
	   	 for (Enmu_Unit temp : values()) {
	      			 if (temp.Value() == datavalue) {
	      				returnEnum = temp;
	      				break;
	    		          }
	    		    }
	   	 if(returnEnum==null)
	   	 {
	   		returnEnum =Enmu_Unit.None; 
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
