/*
 * Decodes one reading block of at least eight bytes into a float, a display string and its marks.
 * Byte 4 holds either a decimal count or a status code, and bytes 5 to 7 hold the function, unit
 * and statistic codes. All the work happens in the constructor, which picks one of four paths in
 * order. Status codes from 0xE0 upward replace the number with text such as "OL". Color function
 * marks re-read the float with the first four bytes reversed. Any other block has its raw value
 * rescaled into the shown unit and formatted with pointCount decimals. The getters only return
 * what the constructor set.
 */
package com.norribex.protocol;

import com.bluetooth.blueble.utils.Utils_Byte;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MeterAllDataShow  {
	private float value;
	private int pointCount;
	/**
	 * Raw bytes 5, 6 and 7 of the block, kept as signed bytes and widened to int when passed to
	 * the valueOf lookups.
	 */
	private byte showMark;
	private byte showUnit;
	private byte otherUnit;
	private Enum_FunMark funMark;
	private Enmu_Unit unitMark;
	/**
	 * Stays None unless the status-code path sets it.
	 */
	private Enum_OLType olMark = Enum_OLType.None;
	private Enum_OtherMark otherMark;
	private  String showvalue;
	public MeterAllDataShow(byte[] dataArray)
	{
		super();
		this.value=Utils_Byte.bytesToFloat(dataArray);
		// Read unsigned, because a signed byte could never reach the 0xE0 (224) comparison below.
		this.pointCount=Utils_Byte.unsignedByte(dataArray[4]);
		this.showMark=dataArray[5];
		this.showUnit=dataArray[6];
		this.otherUnit=dataArray[7];
		this.funMark=Enum_FunMark.valueOf(showMark);
		this.unitMark=Enmu_Unit.valueOf(showUnit);
		// Unit code E (33) is reported as V_DC, so getUnitMark never returns E.
		if(this.unitMark==Enmu_Unit.E)
		{
			this.unitMark=Enmu_Unit.V_DC;
		}
		this.otherMark=Enum_OtherMark.valueOf(otherUnit);
		// From 0xE0 upward, byte 4 is a status code and not a decimal count; for example, 0xF1
		// shows "+OL" and sets olMark to High.
		if(pointCount>=0xE0)
		{
			showvalue=String.format("%."+pointCount+"f",value);
			switch (pointCount) {
			case 0xE0:
				showvalue="";
				break;		
			case 0xE1:
				showvalue="----";
				break;
			case 0xE2:
				showvalue="OL V";
				olMark=Enum_OLType.High_loW;
				break;
			case 0xE3:
				showvalue="outF";
				break;
			case 0xF0:
				showvalue="-OL";
				olMark=Enum_OLType.Low;
				break;
			case 0xF1:
				showvalue="+OL";
				olMark=Enum_OLType.High;
				break;
			// Codes 0xE4 to 0xEF and 0xF2 to 0xFF all show "OL" with the same High_loW flag as
			// 0xE2.
			default:
				showvalue="OL";
				olMark=Enum_OLType.High_loW;
				break;
			}
			 // Returns before unit scaling, so getValue keeps the raw float for status readings.
			 return;
		}
		else if(Enum_FunMark.valueOf(this.showMark)==Enum_FunMark.Color_Dif)
		{
			// The first four bytes are swapped end to end and bytes 4 to 7 are copied unchanged.
			// The result is shown with one decimal, and pointCount is ignored.
			byte[] colorbyte={dataArray[3],dataArray[2],dataArray[1],dataArray[0],dataArray[4],dataArray[5],dataArray[6],dataArray[7]};
			value=Utils_Byte.bytesToFloat(colorbyte);
			showvalue=String.format("%.1f",value);
			return;
		}
		else if(Enum_FunMark.valueOf(this.showMark)==Enum_FunMark.Color_L||Enum_FunMark.valueOf(this.showMark)==Enum_FunMark.Color_A||Enum_FunMark.valueOf(this.showMark)==Enum_FunMark.Color_B)
		{
			// The same reversed decode as Color_Dif, but shown with two decimals.
			byte[] colorbyte={dataArray[3],dataArray[2],dataArray[1],dataArray[0],dataArray[4],dataArray[5],dataArray[6],dataArray[7]};
			value=Utils_Byte.bytesToFloat(colorbyte);
			showvalue=String.format("%.2f",value);
			return;
		}
		else
		{
			// Rescales the raw value into the unit being shown. For example, a raw 1500 with KΩ
			// becomes 1.5, a raw 0.0123 with mV becomes 12.3, and a raw 0.005 with Sign becomes
			// 50. Units not listed here, such as V, Ω, Hz, nF, mA and μA, stay unchanged.
			switch (unitMark) {
			case mV_DC:
			case mV_AC:
			case mV_ACDC:
				value=value*1000;
				break;
			case KV_DC:
			case KV_AC:
			case KV_ACDC:
			case KHz:
			case KΩ:
				value=value/1000;
				break;
			case MHz:
			case MΩ:
				value=value/1000/1000;
				break;
			case uF:
				value=value/1000;
				break;
			case mF:
				value=value/1000/1000;
				break;
			case pF:
				value=value*1000;
				break;
			case A_DC:
			case A_AC:
			case A_ACDC:
				value=value/1000/1000;
				break;
			case Sign:
				value=value*100*100;
				break;
			case Temp_F:
				// Converts Celsius to Fahrenheit, then truncates through formatDecimal. For
				// example, 25.3 gives about 77.54, which becomes 77.5 when pointCount is 1.
				value=value*1.8f+32F;
				value=Float.valueOf(formatDecimal(value,pointCount));
				break;
			default:
				break;
			}
			// String.format uses the default locale here, so the decimal separator follows the
			// device's setting.
			showvalue=String.format("%."+pointCount+"f",value);
		}
	}
	//保留后面位数
		public  String formatDecimal(double number, int scale) {
			// Rounds with FLOOR, so negative numbers move away from zero: -3.456 at scale 2 gives
			// "-3.46". Grouping size 0 turns off thousands separators, so Float.valueOf can parse
			// a result like "1234.5".
			DecimalFormat formater = new DecimalFormat();
			// the result is parsed back as a float, so it must not depend on the device locale
			formater.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
			formater.setMaximumFractionDigits(scale);
			formater.setGroupingSize(0);
			formater.setRoundingMode(RoundingMode.FLOOR);
			String result=formater.format(number);
			return result;
		}
	
	public float getValue() {
		return value;
	}
	public String getShowValue() {
		return showvalue;
	}
	public int getPointCount() {
		return pointCount;
	}
	public Enum_FunMark getFunMark() {
		return funMark;
	}
	
	public Enmu_Unit getUnitMark() {
		return unitMark;
	}
	
	public Enum_OLType getOLMark() {
		return olMark;
	}
	public Enum_OtherMark getOtherMark() {
		return otherMark;
	}
	
}
