/*
 * Decodes one binary packet from a multimeter into display strings and numeric readings. The
 * constructor turns the raw bytes into the int buffer databuf and passes byte 1, the packet id, to
 * ReleasePacket, which clears the display strings and calls the parser for that id. Each
 * measurement parser reads low-byte-first floats, four-character ASCII unit codes and BCD times
 * from fixed offsets, scales values through CorrectUnitShow where it is called, shows any value
 * larger than the range value as OL, and ends by copying the main reading into inherited fields
 * through setMultimeterData. Oscilloscope and log results go into static fields shared by every
 * instance instead. A log-message packet (0x89) has to come before log-data packets (0xA0),
 * because it clears the static lists and sets the start time that each data record's offset is
 * added to.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;
import com.norribex.protocol.Enum_OLType;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Meter9989Obj extends MultimeterBaseObj{

	/**
	 * super always receives DT9989, and the inherited meterType is then overwritten with the
	 * argument; DT9989 or DT15190 selects behaviour in the max/min, relative and frequency
	 * parsers. The packet needs at least two bytes, since byte 1 is the id.
	 */
	public Meter9989Obj(byte[] dataBytes,MultimeterType meterTypes) {
		super(dataBytes,MultimeterType.DT9989);

		meterType=meterTypes;
		databuf =new int[dataBytes.length];
		// Every parser indexes this int array, not the raw byte array.
		databuf=ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(dataBytes));
		ReleasePacket(dataBytes[1]);
		
	}

	/**
	 * InitialString runs first, so any display string a parser does not set reads as empty instead
	 * of keeping the previous packet's text. Only ids 0x80 to 0x82 set numberType (0, 1, 2), which
	 * CorrectUnitShow checks. Other ids keep the last value. An id with no case, such as 0x87,
	 * leaves the strings reset and never reaches setMultimeterData.
	 */
	public void ReleasePacket(byte flag){
		InitialString();
		// flag is the packet id byte sent by the meter
		switch (flag){
			case (byte)0x80:
				numberType=0;
				AnalyzeCurrentData();
				break;
			case (byte)0x81:
				numberType=1;
				AnalyzeMaxminData();
				break;
			case (byte)0x82:
				numberType=2;
				AnalyzeRelData();
				break;
			case (byte)0x83:
				AnalyzePeakData();
				break;
			case (byte)0x84:
				AnalyzeDCACData();
				break;
			case (byte)0x85:
				AnalyzeACDBData();
				break;
			case (byte)0x86:
				AnalyzeHZData();
				break;
			case (byte)0x88:
				AnalyzeOscData();
				break;
			case (byte)0x89:
				AnalyzeLogMsg();
				break;
			case (byte)0xA0:
				AnalyzeLogData();
				break;
			default:
				break;
		}
	}
	
	public static final byte MEASURE_CURRENT			=1;				//当前测量值
	public static final byte MEASURE_MAXMIN				=2;                ////测量最大最小值
	public static final byte MEASURE_REL				=3;                ////相对值
	public static final byte MEASURE_PEAK				=4;				//PEAK(适用部分机型)
	public static final byte MEASURE_DCAC				=5;               ////交直流测量值
	public static final byte MEASURE_ACDB				=6;				//AC+DB和DB相关返回数据(适用部分机型)
	public static final byte MEASURE_HZ		            =7;                ////占空比及频率测量值
	public static final byte MEASURE_OSC				=8;				////示波器(适用部分机型)
	public static final byte MEASURE_LOGMSG			    =9;			////保存数据描述信息
	public static final byte MEASURE_LOGDATA			=10;			////保存数据本身

	public static final byte FILE_OSC					=11;	//示波器
	public static final byte FILE_LOGSIG				=12;	//单次保存数据
	public static final byte FILE_RT					=13;	//实时记录
	public static final byte FILE_LOG					=14;	//连续保存数据


	/**
	 * Function names indexed by byte 2 of most packet kinds; the 26 entries line up one to one
	 * with arrayunit, e.g. index 10 is 4-20mA with an empty unit.
	 */
	static final String	arrayfun[]		= {"Temperature",	"AC",		"DC",			"DC",		"RES",		"CAP",
											   "Temperature",	"DC",		"DC",			"DC",		"4-20mA",
											   "AC",			"AC",		"AC",			"AC",		"Diode",
											   "HZ",			"AC",		"",				"",			"",
											   "DC+AC(V)",		"DC+AC(mV)","DC+AC(A)",		"DC+AC(mA)","DC+AC(uA)"};
	static final String	arrayunit[]		= {"\u00b0F",		"VAC",		"VDC",			"mVDC",		"RES",		"CAP",
											   "\u00b0C",		 "ADC",		 "mADC",		 "uADC",	 "",
											   "mVAC",		 "AAC",		 "mAAC",		 "uAAC",	 "V",
											   "HZ",		"VAC",		"",				"",			"",
											   "V",			"mV",		"A",			"mA",		"uA"};

	/**
	 * Readings decoded from a packet's floats; most parsers divide them by the matching m_coef
	 * value before formatting.
	 */
	double m_mainvalue;
	double m_range;
	double m_refvalue;
	double m_relvalue;

	double m_minvalue;
	double m_maxvalue;
	double m_avgvalue;

	double m_dcvalue;
	double m_acvalue;
	double m_acdcvalue;

	double m_dbvalue;
	double m_hzvalue;
	
	/**
	 * Divisors set by CorrectUnitShow from unit codes: 1000 for ko, uF and kHZ, 1000000 for Mo, mF
	 * and MHZ. Parsers reset them to 1 before the call, so a divisor from an earlier packet is not
	 * reused.
	 */
	double m_coef;
	double	m_coefmax;
	double	m_coefmin;
	double	m_coefavg;

	/**
	 * Packet bytes as ints; each parser reads its own fixed offsets from it.
	 */
	int		databuf[];
	/**
	 * Set by ReleasePacket and read by CorrectUnitShow, where 1 (max/min packet) copies a
	 * temperature unit to the max, min and average units.
	 */
	int		numberType = 0;
	
	public static byte filetype;
	public static byte measuretype;

	boolean	flag_bai;
	boolean	flag_diodesign;
	boolean	flag_electricty;
	boolean	flag_line;
	boolean	flag_part;

	String	strvalue;
	String	strunit;
	String	strfun;
	String	strchannel;
	String	strautosign;
	String	strholdsign;
	String	strpeaksign;
	String	strmaxminsign;
	String	strrelsign;
	String	strmaxvalue;
	String	strminvalue;
	String	strmaxunit;
	String	strminunit;
	String	stravgunit;
	String	strmaxtime;
	String	strmintime;
	String	stravgtime;
	String	strrefvalue;
	String	strrelvalue;
	String	strrefsign;
	String	strrefunit;
	String	strrelunit;
	String	stracunit;
	String	stracvalue;
	String	stracdcsign;
	String	strdcunit;
	String	strdbunit;
	String	strdbvalue;
	String	strhzunit;
	String	strhzvalue;

	String	averagesign;
	String	avg_sign;

	String stravgvalue;		////平均值
	String	avg_unit;
	String	avg_value;

	String	maximumsign;
	String max_value;

	String	max_sign;
	String	max_unit;
	String	minimumsign;
	String	min_value;

	String	min_sign;
	String	min_unit;
	String	min_time;
	String	startrectime;	

	/**
	 * Decimal places passed to flotToStringTwo; most parsers take it as 5 minus a packet byte, so
	 * a byte of 2 gives three decimals.
	 */
	int	point;
	int	pointmax;
	int	pointavg;
	int	pointmin;

	public static String logstarttime;
	/**
	 * Static, so entries build up across instances: AnalyzeLogMsg clears both lists and each
	 * AnalyzeLogData record adds one entry to each, keeping value and time at the same index.
	 */
	public static List<String> logdatalist=new LinkedList<String>();
	public static List<String> logtimelist=new LinkedList<String>();
	int logsamprate;//采样率
	int logrectime;//采样时间
	int logdatanum;//采样点数
	int logpacketnum;//数据包数量
	
	//示波器相关
	public static String Time="";
	public static String OscilloscopeStatus="";
	public static int page=0;
	public static String Vp_p="";
	public static String Vpp="";
	public static String Frequency="";
	public static String SamplingRate="";
	public static int	TriggerIco=0;
	public static String SpeedSign="";
	/**
	 * 300 waveform points, 120 FFT points and their frequency labels, filled by AnalyzeOscData.
	 */
	public static double	maindata[]=new	double[300];
	public static double	FFTdata[]=new	double[120];
	public static String Fret[] = new String[120];
	public static String OscMeterID = "";

	void AnalyzeCurrentData(){
		// A function code past the end of the table leaves strfun as the empty string from
		// InitialString.
		if (databuf[2] < arrayfun.length) {
			strfun = arrayfun[databuf[2]];
		}	

		if ((databuf[3]&0x01) != 0) {
			strholdsign = "Hold";
		} else{
			strholdsign ="";
		}

		if ((databuf[3]&0x02) != 0) {				
			strautosign="Manual";
		} else{
			strautosign = "Auto";
		}

		// Bit 6 only ever sets the flag here; InitialString is what clears it for each packet.
		if((databuf[3]&0x40)!= 0 ){
			flag_electricty = true;
		}
		
		float		tempvalue[] = new float[5];
		byte[]		bytes = null ;
		int[] id804Bytes1 = {0,0,0,0};
		int[] id804Bytes2 = {0,0,0,0};
		
		// The packet stores each float low byte first, and reversing the four bytes gives the
		// high-first order ByteToFloat reads. i=0 takes bytes 4–7 as the reading and i=1 takes
		// bytes 8–11 as the range; packet bytes 00 00 80 3F decode as 1.0.
		for (int i = 0; i < 2; i++) {
			bytes = new byte[] { (byte)databuf[i*4+7], (byte)databuf[i*4+6], (byte)databuf[i*4+5], (byte)databuf[i*4+4] };
				tempvalue[i] = ByteToFloat(bytes);			
		}

		// For the 4-20mA function both floats are rebuilt through int2byte from the same
		// positions, bytes 7 down to 4 and 11 down to 8.
		if(strfun!=null && strfun.equals("4-20mA")){
			id804Bytes1[0] = databuf[7];
			id804Bytes1[1] = databuf[6];
			id804Bytes1[2] = databuf[5];
			id804Bytes1[3] = databuf[4];
			
			id804Bytes2[0] = databuf[11];
			id804Bytes2[1] = databuf[10];
			id804Bytes2[2] = databuf[9];
			id804Bytes2[3] = databuf[8];
			
			byte[] bytes1 = int2byte(id804Bytes1);
			byte[] bytes2 = int2byte(id804Bytes2);
			ByteToString(bytes1);
			ByteToString(bytes2);
		    tempvalue[0]=ByteToFloat(bytes1);
		    tempvalue[1]=ByteToFloat(bytes2);
		    
		    
		}
		
		m_mainvalue = tempvalue[0];
		m_range = tempvalue[1];


		// Bytes 12–15 hold the unit as four ASCII characters, which CorrectUnitShow maps to
		// display text and a divisor.
		byte[] bytes1 = { (byte) databuf[12], (byte) databuf[13],(byte) databuf[14],(byte) databuf[15] };
		strunit = ByteToString(bytes1);
		strunit = strunit.trim();

		// Byte 16 of 2 gives 5 - 2 = 3 decimals.
		point = 5 - databuf[16];

		// Reset before CorrectUnitShow so that only units needing a scale change it.
		m_coef = 1;


		CorrectUnitShow();
		// These divisions have to follow CorrectUnitShow. A ko reading of 4700 becomes 4.7 in KΩ,
		// and the range is scaled the same way so the OL compare stays in one unit.
		m_mainvalue /= m_coef;
		m_range /= m_coef;

		// A value larger in magnitude than the range is over range. The text becomes OL and
		// meterData1 carries 9999 with High_loW in place of the reading.
		if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
			strvalue = "OL";
			meterData1_OL=Enum_OLType.High_loW;
			meterData1=9999;
		} else {
			strvalue = flotToStringTwo(m_mainvalue,point);
			meterData1=(float) m_mainvalue;
			meterData1_decima=point;
			meterData1_OL=Enum_OLType.None;
		}
	
		meterData1_fun= strfun;
		meterDataSize=1;
		setMultimeterData();
	}

	void AnalyzeMaxminData(){
		if(meterType==MultimeterType.DT9989){
			strmaxminsign = "Min Max";
		}
		maximumsign = "MAX";
		minimumsign = "MIN";
		averagesign = "AVG";

		if (databuf[2] < arrayfun.length) {
			strfun = arrayfun[databuf[2]];
		}

		if ((databuf[3]&0x01) != 0) {
			strholdsign = "Hold";
		} else{
			strholdsign ="";
		}

		if ((databuf[3]&0x02) != 0) {				
			strautosign="Manual";
		} else{
			strautosign = "Auto";
		}

		if((databuf[3]&0x40)!= 0 ){
			flag_electricty = true;
		}


		// Five floats at bytes 4–23, each low byte first: reading, max, min, average and range.
		float[] tempvalue = new float[5];
		byte[] bytes = null ;
		for (int i = 0; i < 5; i++) {
			 bytes = new byte[] { (byte)databuf[i*4+7], (byte)databuf[i*4+6], (byte)databuf[i*4+5], (byte)databuf[i*4+4] };
			tempvalue[i] = ByteToFloat(bytes);	
		}
		m_mainvalue = tempvalue[0];
		m_maxvalue = tempvalue[1];
		m_minvalue = tempvalue[2];
		m_avgvalue = tempvalue[3];
		m_range = tempvalue[4];
		
		// The top two bits of byte 24 select the decimals through returnPoint.
		Byte dianshu = (byte) ((databuf[24]&0xC0)>>6);
		point = returnPoint(dianshu);

		m_coef = 1;
		m_coefmax =1;
		m_coefmin =1;
		m_coefavg =1;
		
		String[]	tempstr = new String[4];

		// Four unit codes at bytes 25–40, one each for reading, max, min and average, so
		// CorrectUnitShow can give each value its own coefficient.
		for (int i = 0; i < 4; i++) {
				bytes = new byte[] { (byte)databuf[i*4+25], (byte)databuf[i*4+26], (byte)databuf[i*4+27], (byte)databuf[i*4+28] };
				tempstr[i] = ByteToString(bytes);	
				tempstr[i] = tempstr[i].trim();
		}
		strunit = tempstr[0];
		strmaxunit = tempstr[1];
		strminunit = tempstr[2];
		stravgunit = tempstr[3];
		CorrectUnitShow();

		m_mainvalue /= m_coef;
		m_maxvalue /= m_coefmax;
		m_minvalue /= m_coefmin;
		m_avgvalue /= m_coefavg;
		m_range /= m_coef;

		// Times are BCD: the high nibble is tens and the low nibble units, so 0x23 (35) becomes
		// 35/16*10 + 35%16 = 23.
		strmaxtime = String.format("%02d:%02d:%02d", databuf[41]/16*10+databuf[41]%16,
													 databuf[42]/16*10+databuf[42]%16,
													 databuf[43]/16*10+databuf[43]%16);

		strmintime= String.format("%02d:%02d:%02d", databuf[44]/16*10+databuf[44]%16,
													 databuf[45]/16*10+databuf[45]%16,
													 databuf[46]/16*10+databuf[46]%16);

		stravgtime = String.format("%02d:%02d:%02d", databuf[47]/16*10+databuf[47]%16,
													 databuf[48]/16*10+databuf[48]%16,
													 databuf[49]/16*10+databuf[49]%16);

		// Printed as bytes 51, 52 and 50, then bytes 53–55 after the two spaces.
		startrectime = String.format("%02d/%02d/%02d  %02d:%02d:%02d", databuf[51]/16*10+databuf[51]%16,
																	   databuf[52]/16*10+databuf[52]%16,
																	   databuf[50]/16*10+databuf[50]%16,
																	   databuf[53]/16*10+databuf[53]%16,
																	   databuf[54]/16*10+databuf[54]%16,
																	   databuf[55]/16*10+databuf[55]%16);

//		/**************************主值******************************/		
		if (Math.abs(m_mainvalue)>Math.abs(m_range)||guoLvData(m_mainvalue, strunit)) {
			// Over range, or at or above the temperature cut-off that guoLvData applies to °C and
			// °F units.
			strvalue = "OL";
			meterData1_OL=Enum_OLType.High_loW;
			meterData1=9999;
		}else{
			// uA= and mA= fix the decimals at 2 and 3; any other unit goes through chuliPoint,
			// which keeps point for units it does not list.
			if (strunit.equals("uA=")) 
				point = 2;
			 else if (strunit.equals("mA="))
				point = 3;
			 else
				point = chuliPoint(strunit, point);
			strvalue = flotToStringTwo(m_mainvalue,point);
			meterData1=(float) m_mainvalue;
			meterData1_decima=point;
			meterData1_OL=Enum_OLType.None;
		}
//		/**************************最大值******************************/	
		if (Math.abs(m_maxvalue)>Math.abs(m_range)||guoLvData(m_maxvalue, strunit)) {
			// Max and min are compared against the same range and the same temperature cut-off as
			// the reading.
			strmaxvalue = "OL";
		}else{	
			if(strfun.equals("mVDC")){
				strmaxvalue = flotToStringTwo(m_maxvalue,2	);
			}else{
				strmaxvalue = flotToStringTwo(m_maxvalue,point);
			}
		}
//		/***************************最小值*****************************/		
		if (Math.abs(m_minvalue)>Math.abs(m_range)||guoLvData(m_minvalue, strunit)) {
			strminvalue = "OL";
		}else{
			if(strfun.equals("mVDC")){
				strminvalue = flotToStringTwo(m_minvalue,2	);
			}else{
				strminvalue = flotToStringTwo(m_minvalue,point);
			}

		}
//		/***************************平均值*****************************/		
		if (Math.abs(m_avgvalue)>Math.abs(m_range)||guoLvData(m_avgvalue, strunit)) {
			// An average that is out of range shows ---- rather than OL.
			stravgvalue = "----";
		}else{
			if(strfun.equals("mVDC")){
				stravgvalue = flotToStringTwo(m_avgvalue,2);
			}else{
				stravgvalue = flotToStringTwo(m_avgvalue,point);
			}
		}
		meterData1_fun=	strfun;
		meterDataSize=4;
		setMultimeterData();
	}

	void AnalyzeRelData(){

		if (databuf[2] < arrayfun.length) {
			strfun = arrayfun[databuf[2]];
		}

		if ((databuf[3]&0x01) != 0) {
			strholdsign = "Hold";
		} else{
			strholdsign ="";
		}

		strautosign="Manual";
		maximumsign = "REF";
		if(meterType==MultimeterType.DT15190){
			averagesign = "LIVE";
		}

		// Bit 2 of byte 3 switches the main text to a percentage of the reference further down.
		if ((databuf[3]&0x04) != 0) {				
			flag_bai = true;
		} else{
			flag_bai= false;
		}

		if((databuf[3]&0x40)!= 0 ){
			flag_electricty = true;
		}

		float		tempvalue[] = new float[4];
		byte[] 		bytes = null ;

		// Four floats, low byte first: relative value at 4–7, reference at 8–11, live reading at
		// 12–15 and range at 16–19.
		for (int i = 0; i < 4; i++) {
			bytes = new byte[] { (byte)databuf[i*4+7], (byte)databuf[i*4+6], (byte)databuf[i*4+5], (byte)databuf[i*4+4] };
				tempvalue[i] = ByteToFloat(bytes);			
		}
		m_relvalue = tempvalue[0];
		m_refvalue = tempvalue[1];
		m_mainvalue = tempvalue[2];
		
		m_range = tempvalue[3];
		// The low two bits of byte 24 give 5 down to 2 decimals.
		point = 5 - (databuf[24] & 3 );

		byte[] bytes1 = {(byte) databuf[20], (byte) databuf[21],(byte) databuf[22],(byte) databuf[23] };
		strunit = ByteToString(bytes1);
		strunit = strunit.trim();
		
		m_coef = 1;

		CorrectUnitShow();
		// These two units are taken before the percent branch, so they keep the measured unit even
		// when strmaxunit and stravgunit later become %.
		strrelunit = strunit;
		strrefunit = strunit;
		strrefsign = "Reference";
		strrelsign = "REL";	
		
		m_mainvalue /= m_coef;
		m_refvalue /= m_coef;
		m_relvalue /= m_coef;

		m_range /= m_coef;

		
		if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
			strvalue = "OL";
			meterData1_OL=Enum_OLType.High_loW;
			meterData1=9999;
		}else{
			strvalue = flotToStringTwo(m_mainvalue,point);
			meterData1=(float) m_mainvalue;
			meterData1_decima=point;
			meterData1_OL=Enum_OLType.None;
		}
		if (Math.abs(m_refvalue) > Math.abs(m_range)) {
			// An out-of-range reference also turns the main text into OL.
			strvalue = "OL";
			strmaxvalue = "OL";
		}else{
			strmaxvalue = flotToStringTwo(m_refvalue,point);
		}
		if (Math.abs(m_relvalue) > Math.abs(m_range)) {
			stravgvalue = "OL";
		}else{
			stravgvalue = flotToStringTwo(m_relvalue,point);
		}
		
		if (flag_bai) {
			strunit = "%";
			
			// The result is a percentage of the reference magnitude with one decimal: reading 0.5
			// with reference -2.0 gives 0.5/2*100 = 25.0. A reference within ±1e-9 of zero gives 0
			// instead of a division. This text replaces strvalue even when strvalue was OL.
			if ((m_refvalue >= -1e-9) && (m_refvalue <= 1e-9)) {
				m_mainvalue = 0;
			}else {
				m_mainvalue = m_mainvalue / Math.abs(m_refvalue)*100;//百分比
			} 
			strvalue = flotToStringTwo(m_mainvalue,1);//一位小数点
		}
		strmaxunit = strunit;//Ref 单位
		stravgunit = strunit;//Live 单位
		
		meterData1_fun= strfun;
		meterDataSize=3;
		setMultimeterData();
	}

	void AnalyzePeakData(){

		strmaxminsign = "PEAK";
		maximumsign="PMAX";
		averagesign = "PAVG";
		minimumsign="PMIN";

		// Unlike the current-data parser, there is no bounds check here, so a function code of 26
		// or more throws ArrayIndexOutOfBoundsException.
		strfun = arrayfun[databuf[2]];
		if ((databuf[3]&0x01) != 0) {
			strholdsign = "Hold";
		} else{
			strholdsign ="";
		}
		strautosign="PEAK";
		if((databuf[3]&0x40)!= 0 ){
			flag_electricty = true;
		}

		float			tempvalue[] = new float[5];
		byte[]			bytes = null ;
		for (int i = 0; i < 5; i++) {
			 bytes = new byte[] { (byte)databuf[i*4+7], (byte)databuf[i*4+6], (byte)databuf[i*4+5], (byte)databuf[i*4+4] };
			tempvalue[i] = ByteToFloat(bytes);	
		}
		m_mainvalue = tempvalue[0];
		m_maxvalue = tempvalue[1];
		m_minvalue = tempvalue[2];
		m_avgvalue = tempvalue[3];
		m_range = tempvalue[4];
		// 5 minus the low two bits of byte 28 gives 2 to 5, and 5 is then capped at 4.
		point = 5-(databuf[28]&3);

		if(point >= 5){
			point = 4;
		}
		// CorrectUnitShow is not called for peak packets. The coefficient stays 1, the divisions
		// below leave the values unchanged, and the unit at bytes 24–27 is shown as received.
		m_coef = 1;

		byte[] bytes1 = {(byte) databuf[24], (byte) databuf[25],(byte) databuf[26],(byte) databuf[27] };
		strunit = ByteToString(bytes1);
		strunit = strunit.trim();
		
		strmaxunit=strunit;
		strminunit=strunit;
		stravgunit=strunit;

		m_range /= m_coef;
		m_mainvalue /= m_coef;
		m_maxvalue /= m_coef;
		m_minvalue /= m_coef;
		m_avgvalue /= m_coef;

		// BCD times for max, min and average at bytes 29–37, and the start time at 38–43, printed
		// as 39, 40, 38 and then 41–43.
		strmaxtime = String.format("%02d:%02d:%02d", databuf[29]/16*10+databuf[29]%16,
													 databuf[30]/16*10+databuf[30]%16,
													 databuf[31]/16*10+databuf[31]%16);
		
		strmintime= String.format("%02d:%02d:%02d", databuf[32]/16*10+databuf[32]%16,
													 databuf[33]/16*10+databuf[33]%16,
													 databuf[34]/16*10+databuf[34]%16);
		
		stravgtime = String.format("%02d:%02d:%02d", databuf[35]/16*10+databuf[35]%16,
													 databuf[36]/16*10+databuf[36]%16,
													 databuf[37]/16*10+databuf[37]%16);
		
		startrectime = String.format("%02d/%02d/%02d  %02d:%02d:%02d", databuf[39]/16*10+databuf[39]%16,
																	   databuf[40]/16*10+databuf[40]%16,
																	   databuf[38]/16*10+databuf[38]%16,
																	   databuf[41]/16*10+databuf[41]%16,
																	   databuf[42]/16*10+databuf[42]%16,
																	   databuf[43]/16*10+databuf[43]%16);

		//		/**************************主值******************************/		
		if (Math.abs(m_mainvalue)>Math.abs(m_range)) {
			strvalue = "OL";
			meterData1=9999;
			meterData1_OL=Enum_OLType.High_loW;
		}else{
			
			strvalue = flotToStringTwo(m_mainvalue,point);
			meterData1=(float) m_mainvalue;
			meterData1_decima=point;
			meterData1_OL=Enum_OLType.None;
		}
		//		/**************************最大值******************************/	
		if (Math.abs(m_maxvalue)>Math.abs(m_range)) {
			strmaxvalue = "OL";
		}else{	
			// point is a field and is not restored. With an A~ unit the max branch sets 3, the min
			// branch keeps it, and the average branch then sets 2 for A~ or V~. meterData1_decima
			// was already taken from the value before these changes.
			if(strunit.endsWith("A~")){
				point=3;
			}
			strmaxvalue = flotToStringTwo(m_maxvalue,point);
		}
//		/***************************最小值*****************************/		
		if (Math.abs(m_minvalue)>Math.abs(m_range)) {
			strminvalue = "OL";
		}else{
			if(strunit.endsWith("A~")){
				point=3;
			}
			strminvalue = flotToStringTwo(m_minvalue,point);
		}
//		/***************************平均值*****************************/		
		if (Math.abs(m_avgvalue)>Math.abs(m_range)) {
			stravgvalue = "OL";
		}else{
			if(strunit.endsWith("V~")||strunit.endsWith("A~")){
				point=2;
			}
			stravgvalue = flotToStringTwo(m_avgvalue,point);
		}
		
		meterData1_fun=	strfun;
		meterDataSize=3;
		setMultimeterData();
	}

	void AnalyzeDCACData(){

		strfun = arrayfun[databuf[2]];
		if ((databuf[3]&0x01) != 0) {
			strholdsign = "Hold";
		} else{
			strholdsign ="";
		}
		if ((databuf[3]&0x02) != 0) {				
			strautosign="Manual";
		} else{
			strautosign = "Auto";
		}

		if((databuf[3]&0x40)!= 0 ){
			flag_electricty = true;
		}
		float	tempvalue[] = new float[5];
		byte[]	bytes = null ;
		// Three floats, low byte first: DC at 4–7, AC at 8–11 and combined AC+DC at 12–15. The
		// unit follows at 16–19 and the range at 20–23.
		for (int i = 0; i < 3; i++) {
			bytes = new byte[] { (byte)databuf[i*4+7], (byte)databuf[i*4+6], (byte)databuf[i*4+5], (byte)databuf[i*4+4] };
				tempvalue[i] = ByteToFloat(bytes);	
		}

		m_dcvalue = tempvalue[0];
		m_acvalue = tempvalue[1];
		m_acdcvalue = tempvalue[2];
		bytes = new byte[] { (byte)databuf[23], (byte)databuf[22], (byte)databuf[21], (byte)databuf[20] };
		m_range = ByteToFloat(bytes);
		byte[] bytes1 = {(byte) databuf[16], (byte) databuf[17],(byte) databuf[18],(byte) databuf[19] };
		strunit = ByteToString(bytes1);
		strunit = strunit.trim();
		point = 5-databuf[24];
		m_coef = 1;

		// Byte 25 equal to 3 selects the split view, with DC as the main reading and AC beside it.
		// Any other value shows the combined AC+DC reading.
		if (databuf[25] == 0x03) {
			flag_part = true;
		}else{
			flag_part = false;
		}
		m_dcvalue /= m_coef;
		m_acvalue /= m_coef;
		m_acdcvalue /= m_coef;
		m_range /= m_coef;

		if (flag_part) {
			m_mainvalue = m_dcvalue;

			if (Math.abs(m_acvalue) > Math.abs(m_range)) {
				stracvalue= "OL";
			} else {
				stracvalue= flotToStringTwo(m_acvalue,point);
			}
			
			// A unit of V gives VDC for the main reading and VAC for the AC value.
			String tempunit=strunit;
			
			strunit = tempunit+"DC";
			stracunit = tempunit+"AC";		
		}else{

			m_mainvalue = m_acdcvalue;
			stracvalue = "";
			stracunit = "";
			// Pads the unit with leading spaces: five when it is a single character, one
			// otherwise.
			if(strunit.length() < 2){
				strunit = "     "+strunit;
			}else{
				strunit = " "+strunit;
			}
			stracdcsign = "AC+DC";
		}
		if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
			strvalue = "OL";
			meterData1=9999;
			meterData1_OL=Enum_OLType.High_loW;
		}else{
			strvalue = flotToStringTwo(m_mainvalue,point);
			meterData1=(float) m_mainvalue;
			meterData1_decima=point;
			meterData1_OL=Enum_OLType.None;
		}
		
		// In both views the max slot holds the AC value and the average slot holds the DC value.
		if (Math.abs(m_acvalue) > Math.abs(m_range)) {
			strmaxvalue = "OL";
		}else{
			strmaxvalue =flotToStringTwo(m_acvalue,point);
		}
		// The AC and DC side values take the measured unit, marked with ~ and =.
		strmaxunit = strunit.trim().replace("DC", "") + "~";
		
		stravgunit = strunit.trim().replace("DC", "") + "=";
		if (Math.abs(m_dcvalue) > Math.abs(m_range)) {
			stravgvalue = "OL";
		}else{			
			stravgvalue = flotToStringTwo(m_dcvalue,point);
		}
		
		meterDataSize=3;
		meterData1_fun= strfun;
		setMultimeterData();

	}

	void AnalyzeACDBData(){

		strfun = "AC+DB";

		// This packet has no function code: the flag bits sit in byte 2, and each field starts one
		// byte earlier than in the current-data packet.
		if ((databuf[2] & 1) != 0) {
			strholdsign = "Hold";
		}else{
			strholdsign = "";
		}

		if ((databuf[2] & 2) != 0) {
			strautosign = "Manual Range";
		}else{
			strautosign = "Auto Range";
		}

		if((databuf[2]&0x40)!= 0 ){
			flag_electricty = true;
		}	

		// Layout: reading at 3–6, unit at 7–10, decimals at 11, range at 12–15, dB value at 16–19
		// and dB unit at 20–23, with floats low byte first.
		byte[] bytes = {(byte) databuf[6], (byte) databuf[5],(byte) databuf[4],(byte) databuf[3] };
		m_mainvalue = ByteToFloat(bytes);

		byte[] bytes1 = {(byte) databuf[7], (byte) databuf[8],(byte) databuf[9],(byte) databuf[10] };
		strunit = ByteToString(bytes1);
		strunit = strunit.trim();
		
		m_coef = 1;

		point = 5-databuf[11];
		
		byte[] bytes2 = {(byte) databuf[15], (byte) databuf[14],(byte) databuf[13],(byte) databuf[12] };
		m_range = ByteToFloat(bytes2);

		byte[] bytes3 = {(byte) databuf[19], (byte) databuf[18],(byte) databuf[17],(byte) databuf[16] };
		m_dbvalue = ByteToFloat(bytes3);

		byte[] bytes4 = {(byte) databuf[20], (byte) databuf[21],(byte) databuf[22],(byte) databuf[23] };
		strdbunit = ByteToString(bytes4);
		strdbunit = strdbunit.trim();

		if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
			strvalue = "OL";
			meterData1_OL=Enum_OLType.High_loW;
			meterData1=9999;
		}else{
			strvalue =flotToStringTwo(m_mainvalue,point);
			meterData1=(float) m_mainvalue;
			meterData1_decima=point;
			meterData1_OL=Enum_OLType.None;
		}

		if ((m_mainvalue >= -1e-9) && (m_mainvalue <= 1e-9)) {//判断为0
			strdbvalue = "OL";
		}else {	
			strdbvalue =flotToStringTwo(m_dbvalue,	2);
		}

		meterData1_fun= strfun;
		meterDataSize=1;
		setMultimeterData();
	}

	void AnalyzeHZData(){
		// Only DT9989 and DT15190 are decoded. For any other meter type only setMultimeterData
		// runs, using the strings InitialString cleared.
		if(meterType==MultimeterType.DT9989){
			if ((databuf[2] & 1) != 0) {
				strholdsign = "Hold";
			}else{
				strholdsign = "";
			}

			if ((databuf[2] & 2) != 0) {
				strautosign = "Manual Range";
			}else{
				strautosign = "Auto Range";
			}

			if ((databuf[2] & 4) != 0) {
				strhzunit="ms";
			} else {
				strhzunit="%";
			}

			String strTRIG="";
			// Trigger polarity comes from byte 3: bit 2 gives +, otherwise bit 3 gives -. The sign
			// is appended to the duty unit.
			if ((databuf[3] & 4) != 0) {
				strTRIG="+";
			} else if ((databuf[3] & 8) != 0) {
				strTRIG="-";
			}
			
			float tempvalue[] = new float[5];
			byte[] bytes = null ;
			// Frequency in Hz at bytes 3–6 and duty cycle as a fraction at 7–10, both low byte
			// first. Bytes 12–15 hold the side value and 16–19 its unit code.
			for (int i = 0; i < 2; i++) {
				bytes = new byte[] { (byte)databuf[i*4+6], (byte)databuf[i*4+5], (byte)databuf[i*4+4], (byte)databuf[i*4+3] };
					tempvalue[i] = ByteToFloat(bytes);	
			}
			bytes = new byte[] { (byte)databuf[16], (byte)databuf[17], (byte)databuf[18], (byte)databuf[19] };
			strmaxunit = ByteToString(bytes);

			m_mainvalue = tempvalue[0];
			m_hzvalue = tempvalue[1];
			bytes = new byte[] { (byte)databuf[15], (byte)databuf[14], (byte)databuf[13], (byte)databuf[12] };
			m_maxvalue = ByteToFloat(bytes);

			strunit="HZ";
			// Scales to MHZ above 500000 and to KHZ above 500. 1234 Hz becomes 1.234 KHZ, and the
			// decimal rule below then gives 4 places, 1.2340.
			if (m_mainvalue > 500000) {
				m_mainvalue /= 1000000;
				strunit = "MHZ";
			}
			else if (m_mainvalue > 500) {
				m_mainvalue /= 1000;
				strunit = "KHZ";
			}

			// A duty fraction of 0.25 becomes 25, shown with a % unit.
			m_hzvalue *= 100;//频率 占空比

			if (m_mainvalue > 100) 
				point = 2;
			 else if (m_mainvalue > 10) 
				point = 3;
			 else 
				point = 4;

			strvalue = flotToStringTwo(m_mainvalue,point);
			meterData1=(float) m_mainvalue;
			meterData1_decima=point;
			// There is no range compare on this path, so the frequency reading is never OL.
			meterData1_OL=Enum_OLType.None;

			// Only a byte 3 of exactly 32 forces the ms side unit; the DT15190 branch tests bit
			// 0x20 instead.
			if (databuf[3] ==32) {
				strmaxunit = "ms";
			}
			if (m_mainvalue ==  0){ 
				strmaxvalue = "OL";
			}

			// Side values are kept only for the listed units; any other unit clears all three side
			// values and their units.
			if (!strmaxunit.equals("uA~")&&!strmaxunit.equals("A~")&&!strmaxunit.equals("mA~")&&!strmaxunit.equals("ms")&&!strmaxunit.equals("V~")) {	
				strmaxunit = "";

				stravgunit = "";
				strminunit = "";

				strminvalue = "";
				strmaxvalue = "";
				stravgvalue = "";
			}else{
				stravgunit = "%"+strTRIG;
				strminunit = "";

				int po = 2;
				// A V~ side value gets four decimals; the current units get two.
				if (strmaxunit.equals("V~"))
					po = 4;
				if (strmaxunit.equals("ms")) {
					if ((m_mainvalue == 0) || (m_hzvalue == 0)) 
						strmaxvalue = "OL";
					 else {
						// Uses the unscaled frequency in Hz: 50 Hz gives 1000/50*0.5 = 10.00,
						// while 2 KHZ gives 0.25.
						m_maxvalue = 1000.0 / tempvalue[0] * 0.5;
						strmaxvalue = flotToStringTwo(m_maxvalue,	2);
					}
				} else 
					strmaxvalue = flotToStringTwo(m_maxvalue,	po);
				

				stravgvalue =  flotToStringTwo(m_hzvalue,	2);
				strminvalue = "";
				// The function label becomes the frequency unit, e.g. KHZ.
				strfun = strunit;
			}
			meterDataSize=1;
		}else if(meterType==MultimeterType.DT15190){
			if ((databuf[3] & 1) != 0) {
				strholdsign = "Hold";
			}else {
				strholdsign = "";
			}
			if ((databuf[3] & 2) != 0) {
				strautosign = "Manual Range";
			}else
			{
				strautosign = "Auto Range";
			}


			if ((databuf[3] & 4) != 0)
				strhzunit = "ms";
			else
			{
				strhzunit = "%";
			}
			
			String strTRIG="";
			if ((databuf[3] & 8) != 0) {
				strTRIG="+";
			} else if ((databuf[3] & 8) != 0) {
				strTRIG="-";
			}
			
			float		tempvalue[] = new float[5];
			byte[]				bytes = null ;
			for (int i = 0; i < 2; i++) {
				bytes = new byte[] { (byte)databuf[i*4+7], (byte)databuf[i*4+6], (byte)databuf[i*4+5], (byte)databuf[i*4+4] };
					tempvalue[i] = ByteToFloat(bytes);	
			}
			bytes = new byte[] { (byte)databuf[16], (byte)databuf[17], (byte)databuf[18], (byte)databuf[19] };
			strmaxunit = ByteToString(bytes);

			m_mainvalue = tempvalue[0];
			m_hzvalue = tempvalue[1];
			bytes = new byte[] { (byte)databuf[15], (byte)databuf[14], (byte)databuf[13], (byte)databuf[12] };
			m_maxvalue = ByteToFloat(bytes);

			strunit="HZ";
			if (m_mainvalue > 500000) {
				m_mainvalue /= 1000000;
				 strunit = "MHZ";
			} else if (m_mainvalue > 500) {
				m_mainvalue /= 1000;
				 strunit = "KHZ";
			}

			m_hzvalue *= 100;

			if (m_mainvalue > 100) 
				point = 2;
			else if (m_mainvalue > 10) 
				point = 3;
			else 
				point = 4;
			 
			strvalue = flotToStringTwo(m_mainvalue,point);
			meterData1=(float) m_mainvalue;
			meterData1_decima=point;
			meterData1_OL=Enum_OLType.None;
			if ((databuf[3] & 0x20) != 0) {
				strmaxunit = "ms";
			}
			if (m_mainvalue ==  0){ 
				strmaxvalue = "OL";
			}

			if (!strmaxunit.equals("uA~")&&!strmaxunit.equals("A~")&&!strmaxunit.equals("mA~")&&!strmaxunit.equals("ms")&&!strmaxunit.equals("V~")) {
			
				strmaxunit = "";
				
				stravgunit = "";
				strminunit = "";
				
				strminvalue = "";
				strmaxvalue = "";
				stravgvalue = "";
			}else {
				stravgunit = "%"+strTRIG;
				strminunit = "";

				int po = 2;
				if (strmaxunit.equals("V~"))
					po = 4;
				if (strmaxunit.equals("ms")) {
					if ((m_mainvalue == 0) || (m_hzvalue == 0)) 
						strmaxvalue = "OL";
					 else {
						m_maxvalue = 1000.0 / tempvalue[0] * 0.5;
						strmaxvalue = flotToStringTwo(m_maxvalue,	2);
					}
				} else {
					strmaxvalue=flotToStringTwo(m_maxvalue,		po);
				}

				stravgvalue=flotToStringTwo(m_hzvalue,		2);
				strminvalue = "";
				strfun = strunit;
			}
			meterDataSize=1;
		}
		setMultimeterData();
	}

	/**
	 * Called at the end of the measurement parsers. Copies the main reading into the inherited
	 * meterData1 fields, stripping AC, DC, = and ~ from the unit so that V~ becomes V, and clears
	 * every meterData2 field because none of these packets fills a second reading. hold is true
	 * only for the exact text Hold.
	 */
	void setMultimeterData(){
		meterData1_unit=strunit.replace("AC","").replace("DC","").replace("=","").replace("~","");
		meterData1_fun=strfun;
		meterData1_show=strvalue;
		
		hold = strholdsign!= null && strholdsign.equals("Hold");
		
		meterData2_unit="";
		meterData2_fun="";
		meterData2_show="";
		meterData2=0;
		meterData2_decima=0;
		meterData2_OL=Enum_OLType.None;
	}
	
	/**
	 * Only frames that start with E0 then the 0x88 id and end with E1 E1 are parsed; otherwise every static
	 * oscilloscope field keeps the previous frame's values. Byte 3 indexes the 18-entry tables sm,
	 * smbyet and frepdata. Byte 4 indexes the 12-entry tables vppdata, vooParameter and
	 * maindatavpp, and byte 2 indexes the 4-entry DEL_B. The results are static and shared by
	 * every instance.
	 */
	void AnalyzeOscData(){

		int	byteleng = databuf.length;		
		if (databuf[0] == 0xE0 && databuf[1] == 0x88 &&
			databuf[byteleng - 2] == 0xE1 && databuf[byteleng - 1] == 0xE1) {

			String[]	sm = {"","500Sps","1KSa/s","2KSa/s","5KSa/s","10KSa/s","20KSa/s","50KSa/s","100KSa/s",
				"200KSa/s","500KSa/s","1MSa/s","2MSa/s","5MSa/s","10MSa/s","20MSa/s","50MSa/s","100MSa/s"};

			String[]	vppdata =new String[12];
			vppdata[0]="";
			vppdata[1]="100 V/div";
			vppdata[2]="50.00 V/div";
			vppdata[3]="20.00 V/div";
			vppdata[4]="10.00 V/div";
			vppdata[5]="5.00 V/div";
			vppdata[6]="2.00 V/div";
			vppdata[7]="1.00 V/div";
			vppdata[8]="0.50 V/div";
			vppdata[9]="200.0 mV/div";
			vppdata[10]="100.0 mV/div";
			vppdata[11]="50.00 mV/div";

			String[]	DEL_B = {"","HOLD","REC","FFT"};
			int	vooParameter[] = new int[12];
			vooParameter[0] = 0;
			vooParameter[1] = 40;
			vooParameter[2] = 20;
			vooParameter[3] = 8;
			vooParameter[4] = 4;
			vooParameter[5] = 20;
			vooParameter[6] = 8;
			vooParameter[7] = 4;
			vooParameter[8] = 2;
			vooParameter[9] = 8;
			vooParameter[10] = 8;
			vooParameter[11] = 8;

			int	smbyet[] = {0,50000,12500,250000,500000,125000,2500000, 50000,
					12500,		 250000,		 500000,		 1250000,
			                 2500000, 500000,		 1250000,		250000,
					          50000,     100000};
			
			int	frepdata[] = {0,2,5,10,20,50,100,200,5,10,20,50,100,20,50,100,200,200};
			
			double maindatavpp[] = {0,100,50,20,10,5,2,1,0.5,200,100,50};

			// BCD date and time from bytes 43–48, with 2000 added to the first byte.
			Time= String.format("%04d-%02d-%02d %02d:%02d:%02d", databuf[43]/16*10+databuf[43]%16+2000,
														 databuf[44]/16*10+databuf[44]%16,
														 databuf[45]/16*10+databuf[45]%16,
														 databuf[46]/16*10+databuf[46]%16,
														 databuf[47]/16*10+databuf[47]%16,
														 databuf[48]/16*10+databuf[48]%16);

			OscilloscopeStatus = DEL_B[databuf[2]];
			// In REC mode byte 21 is the page number; the same byte also fills TriggerIco below.
			if (databuf[2] == 2/*REC*/) {
				page=databuf[21];
			}

			// In FFT mode the peak-to-peak count is a 16-bit value with byte 14 high. Otherwise it
			// is the difference of bytes 9 and 10 times the per-range factor, halved by integer
			// division before it becomes a double, e.g. 25 × 8 / 2 = 100.
			double voodata = 0;///////VPP
			if (OscilloscopeStatus.equals("FFT")) {
				voodata = databuf[14]<<8|databuf[15];
			}else {
				voodata = (databuf[9] - databuf[10])*vooParameter[databuf[4]]/ 2;
			}
			// Ranges up to 4 are in tenths of a volt and 5–8 in hundredths, both truncated rather
			// than rounded; 9–11 are whole millivolts. Range 4 with a difference of 25 gives 25 ×
			// 4 / 2 = 50, printed as 5.0V, and range 9 with 100 prints 100mV.
			if (databuf[4] <= 4) {
				voodata /= 10.0;
				voodata = (int)(voodata * 10) / 10.0;
				Vp_p = voodata + "V";
			} else if (databuf[4] <= 8) {
				voodata = voodata / 100.0;
				voodata = (int)(voodata * 100) / 100.0;
				Vp_p = voodata + "V";
			} else if (databuf[4] <= 11) {
				Vp_p = (int)voodata + "mV";
			}
			Vpp = vppdata[databuf[4]];
			
			// Byte 11 of 0 marks AC coupling; any other value marks DC.
			if (databuf[11] == 0) {
				Vpp = "AC "+Vpp;
			} else {
				Vpp = "DC "+Vpp;
			}
			
			double smdata = 0;//////////FRE
			if (OscilloscopeStatus.equals("FFT")) {
				double dds= (double)(databuf[16]<<8|databuf[17]);
				smdata = dds / 1.0;
			} else {
				// Divides the rate constant by the difference of two 16-bit counts, bytes 34–35
				// minus 32–33, in integer arithmetic. A zero difference throws
				// ArithmeticException, which nothing here catches. Rate index 3 (250000) over a
				// difference of 500 gives 500.
				smdata = smbyet[databuf[3]]/((databuf[34]<<8|databuf[35])-(databuf[32]<<8|databuf[33]));
			}
			
			// Each band of rate indexes scales and truncates differently. With index 3, 500 is
			// under 1000, so it is divided by 10 and printed as 50.0Hz.
			if (databuf[3] <= 6) {
				if (smdata < 1000.0) {
					smdata /= 10.0;
				}else {
					smdata /= 100.0;
				}
				smdata = (int)(smdata * 100) / 100.0;

				Frequency = smdata + "Hz";
			}
			else if (databuf[3] <= 12) {
				if (smdata < 1000.0) {
					smdata /= 100.0;
				}else {
					smdata /= 1000.0;
				}
				smdata = (int)(smdata * 1000) / 1000.0;

				Frequency = smdata + "KHz";
			}else if (databuf[3] <= 14) {
				smdata /= 10.0;
				smdata = (int) (smdata * 100) / 100.0;
				Frequency = smdata + "KHz";
			}else if (databuf[3] <= 15) {
				if (smdata < 1000.0) {
					smdata /= 1000.0;
				} else
					smdata /= 10000.0;
				smdata = (int)(smdata * 10000) / 10000.0;

				Frequency = smdata + "MHz";
			}else {
				if (smdata < 1000.0) {
					smdata /= 10.0;
				} else 
					smdata /= 100.0;
				smdata = (int) (smdata * 1000) / 1000.0;
				Frequency = smdata + "MHz";
			} 

			SamplingRate = sm[databuf[3]];
			TriggerIco = databuf[21];
			if (databuf[13] == 0) 
				SpeedSign = "Fast";
			  else 
				SpeedSign = "Slow";
			

			// 300 samples from bytes 82–381, centred on 135, each count worth
			// maindatavpp[range]/25; at range 7 (1) a sample of 160 gives 1.0. If the frame is too
			// short the loop throws, the catch returns, and the points already written stay in the
			// static array while the FFT data is left as it was.
			try {
				for (int i = 82; i < 382; i++) {
					maindata[i-82] = (databuf[i] - 135)*(maindatavpp[databuf[4]] / 25.0);
				}
			} catch (Exception e) {
				e.getMessage();
				return;
			}

			// FFT mode adds 120 bins from bytes 392–511, centred on 58. Bin n is labelled
			// frepdata[rate index] × n; at index 5 (50), bin 3 is 150, shown as 1.5KHz. This loop
			// is outside the try, so a frame ending before byte 512 throws.
			if (databuf[2] == 3 /*FFT*/) {
				int frepIndex = 0;
				for (int i = 392; i < 512; i++) {
					FFTdata[i-392] = (databuf[i] - 58)*(maindatavpp[databuf[4]] / 25);
					double frep = frepdata[databuf[3]]*frepIndex;
					frepIndex++;
					if (databuf[3]<=2) 
						Fret[i-392] = (int)frep + "Hz";
					 else if(databuf[3]<=7) {
						frep=frep/100.0;
						frep=(int) (frep*100)/100.0;
						Fret[i-392] = frep + "KHz";
					 }
					 else if(databuf[3]<=12) {
						 frep=frep/10.0;
						 frep=(int) (frep*10)/10.0;
						 Fret[i-392] = frep + "KHz";
					 }
					 else {
						 frep=frep/1000.0;
						 frep=(int) (frep*1000)/1000.0;
						 Fret[i-392] = frep + "MHz";
					 }
				}
			}
		}
	}

	void AnalyzeLogMsg(){
		// Starts a new log: both static lists are emptied and logstarttime is replaced, which
		// AnalyzeLogData needs before it parses any data packet.
		logtimelist.clear();
		logdatalist.clear();
		
		// Byte 2 indexes both tables without a bounds check.
		strfun = arrayfun[databuf[2]];
		strunit = arrayunit[databuf[2]];

		// BCD bytes 3–8 with 2000 added to the year, written in the yyyy-MM-dd HH:mm:ss pattern
		// that AnalyzeLogData parses back.
		logstarttime = String.format("%04d-%02d-%02d %02d:%02d:%02d",databuf[3]/16*10+databuf[3]%16+2000,
																 databuf[4]/16*10+databuf[4]%16,
																 databuf[5]/16*10+databuf[5]%16,
																 databuf[6]/16*10+databuf[6]%16,
																 databuf[7]/16*10+databuf[7]%16,
																 databuf[8]/16*10+databuf[8]%16);

		int[] logbytes = {0,0,0};

		// Three 32-bit values stored low byte first. The first byte shifted in ends up highest, so
		// the sample rate is bytes 9–12 with byte 12 on top, the record time is 13–16 and the
		// sample count is 17–20; 10 27 00 00 gives 0x2710 = 10000.
		for (int j = 0; j < 3; j ++) {

			for (int i = 0; i < 4; i++) {
				logbytes[j] <<= 8;
				logbytes[j]|=databuf[(j*4)+12-i];
			}
		}
		logsamprate = logbytes[0];
		logrectime = logbytes[1];
		logdatanum = logbytes[2];

		logpacketnum = 0;
		// 16-bit packet count from bytes 21–22, with byte 22 high.
		for (int i = 0; i < 2; i++) {
			logpacketnum <<= 8;
			logpacketnum |= databuf[22-i];
		}

	}

	void AnalyzeLogData(){
		// Reads the whole buffer as 8-byte records from index 0, and trailing bytes short of a
		// full record are ignored. Each record holds a float value (bytes 0–3) and a seconds
		// offset (bytes 4–7), both low byte first.
		for (int i = 0; i < databuf.length/8; i++) {
			byte[] bytesdata = {(byte)databuf[i*8+3],(byte) databuf[i*8+2],(byte) databuf[i*8+1],(byte) databuf[i*8]};
			int second = 0;
			for (int j = 0; j < 4; j++) {
				second <<= 8;
				second |= databuf[i*8+7-j];
			}
			float logdata = ByteToFloat(bytesdata);
			String strdata=""+logdata;


		    // Each record's time is logstarttime plus its offset, so 90 seconds after 10:00:00
		    // gives 10:01:30. If the start time cannot be parsed, the record is added to neither
		    // list, so both lists keep the same length.
		    String fmt = "yyyy-MM-dd HH:mm:ss";  
		    SimpleDateFormat sdf = new SimpleDateFormat(fmt);  
		    try {
			     Date date = sdf.parse(logstarttime);  
			        
			     Calendar cal = Calendar.getInstance();  
			     cal.setTime(date);
			     cal.add(Calendar.SECOND, second);  
			     
			     date = cal.getTime();  
			     String strtime = sdf.format(date);
			     logdatalist.add(strdata);
			     logtimelist.add(strtime);
		    }catch (ParseException e) {  
		        e.printStackTrace();  
		    }
		} 
	}

	/**
	 * Resets only the display strings and the electricity flag. Numeric fields, point, the
	 * coefficients and the other flags keep their old values until a parser writes them. The
	 * equals calls in CorrectUnitShow and in the parsers rely on these strings being non-null.
	 */
	public void InitialString(){
		strvalue 		= "";
		strunit 		= "";
		strfun 			= "";
		strrelsign 		= "";
		strchannel 		= "";
		strautosign 	= "";
		strpeaksign 	= "";
		strmaxminsign 	= "";
		strholdsign 	= "";

		strmaxvalue 	= "";
		strminvalue 	= "";
		stravgvalue 	= "";

		minimumsign 	= "";
		averagesign 	= "";
		maximumsign 	= "";

		strmaxunit 		= "";
		strminunit 		= "";
		stravgunit 		= "";

		strmaxtime	 	= "";
		strmintime 		= "";
		stravgtime 		= "";
		startrectime 	= "";
		 
		strrefvalue 	= "";
		strrelvalue 	= "";
		strrefsign 		= ""; //Reference
		strrefunit 		= "";

		strrelunit		= "";
		stracunit 		= "";		
		stracvalue 		= "";
		stracdcsign 	= "";	
		strdbunit 		= "";
		strdbvalue 		= "";
		flag_electricty = false;
	}

	/**
	 * Caps the main text at 6 characters, one more if it has a minus sign and one more if it has a
	 * decimal point, and one fewer for 4-20mA and Temperature. -12.34567 allows 8 characters and
	 * becomes -12.3456. The shortened text is stored back into strvalue.
	 */
	public String GetMainValue()
	{
		int i=6;
		if (strvalue.contains("-"))
			i++;
		if (strvalue.contains("."))
			i++;
		if (strfun != null&&(strfun.equals("4-20mA")||strfun.equals("Temperature"))) {
			i--;
		}
		if (strvalue.length() > i)
			strvalue = strvalue.substring(0, i);
		 return strvalue;
	}

	/**
	 * Replaces every o, s and h with Ω, °C and °F and drops AC and DC. It then removes @, or
	 * removes E when there is no @, so o@ becomes Ω and VE becomes V. The result is stored back
	 * into strunit, so a second call works on text that is already converted.
	 */
	public String GetMainUnit()
	{
		strunit=strunit.replace("o", "\u03a9").replace("s", "\u00b0C").replace("h", "\u00b0F").replace("AC", "").replace("DC", "");
		if (strunit.contains("@")) {
			strunit = strunit.replace("@", "");
		}
		else if (strunit.contains("E")) {
			strunit = strunit.replace("E", "");
		}
		return strunit;
	}

	public String GetFun()
	{
		return strfun;
	}

	public String GetHold()
	{
		return strholdsign;
	}

	public String GetRelSign()
	{
		return strrelsign;
	}

	public String GetAutosign()
	{
		return strautosign;
	}

	public String GetPeaksign()
	{
		return strpeaksign;
	}

	public String GetDateTime()
	{
		return strmintime;
	}

	public boolean GetElectricty()
	{
		return flag_electricty;
	}

	public String GetMaxminsign()
	{
		return strmaxminsign;
	}

	public String GetMaxsign()
	{
		return maximumsign;
	}

	public String GetMinsign()
	{
		return minimumsign;
	}

	public String GetAvgsign()
	{
		return averagesign;
	}

	public String GetMaxvalue()
	{
		return strmaxvalue;
	}

	public String GetMinvalue()
	{	
		return strminvalue;
	}

	public String GetAvgvalue()
	{
		return stravgvalue;
	}

	public String GetMaxUnit()
	{
		return strmaxunit;
	}

	public String GetMinUnit()
	{
		return strminunit;
	}

	public String GetAvgUnit()
	{
		return stravgunit;
	}	

	/**
	 * Rounds the exact binary value of the double half up to point places, narrows it to float and
	 * formats it with the same number of places, so 0.125 with 2 gives 0.13. The format uses the
	 * default locale, so the decimal separator can vary. A NaN or infinite value makes new
	 * BigDecimal throw NumberFormatException.
	 */
	protected String flotToStringTwo(Double value,int point)
	{	
		String result = "";
		if(value != null)
		{
	        BigDecimal bs = new BigDecimal(value);
	        if(bs != null)
	        {
	        	float fl = bs.setScale(point, BigDecimal.ROUND_HALF_UP).floatValue();
	        	String strTmp = String.format("%%.%df", point);
	        	if(strTmp != null)
	        	{
	        		result = String.format(strTmp, fl);
	        	}
	        }
		}
        return result;
	}

	/**
	 * Keeps the low 8 bits of each int, so 0x1A5 becomes 0xA5.
	 */
	public byte[] int2byte(int[] iarr) {
		byte[] barr = new byte[iarr.length];
		for (int i = 0; i < barr.length; i++) {
			barr[i] = (byte) iarr[i];
		}
		return barr;
	}

	protected String ByteToString(byte[]	bytes)
	{
		StringBuffer tStringBuf = new StringBuffer();
		char[] 		 tChars = new char[4];
		for(int i = 0;i <4;i++)
		{
			tChars[i] = (char)bytes[i];
		}
		tStringBuf.append(tChars);
		String nRcvString = tStringBuf.toString().trim();
		return nRcvString;
	}

	 /**
	  * ByteBuffer reads big-endian by default, so callers pass the most significant byte first; 3F
	  * 80 00 00 gives 1.0. An array longer than four bytes overflows the buffer.
	  */
	 float ByteToFloat(byte[] bytes)
	 {
		 ByteBuffer buf = ByteBuffer.allocateDirect(4);
		 buf.put(bytes);
		 buf.rewind();
		 float f2 = buf.getFloat();
		 return f2;
	 }

	 /**
	  * Maps the meter's unit codes to display text, a divisor and decimal changes, and only an
	  * exact match changes anything. s and h are temperatures, copied to all three side units for
	  * the max/min packet. uF divides by 1000 and drops one decimal, so 2200 with 3 decimals shows
	  * 2.20. The side units get only the ohm and frequency scalings, each into its own
	  * coefficient.
	  */
	 private void CorrectUnitShow() {
		if(strunit.equals("s")){strunit="\u00b0C";if (numberType == 1) { strmaxunit=strunit;strminunit=strunit;stravgunit=strunit;}}//temp
			else if(strunit.equals("h")){strunit="\u00b0F";if (numberType == 1) { strmaxunit=strunit;strminunit=strunit;stravgunit=strunit;}}//temp
			else if(strunit.equals("o")){strunit="\u2126";}
			else if(strunit.equals("ko")){strunit="K\u2126";m_coef=1000;}	
			else if(strunit.equals("Mo")){strunit="M\u2126";m_coef=1000000;}
			else if(strunit.equals("VE")){strunit="V";flag_diodesign=true;}//diode
			else if(strunit.equals("uF")){m_coef=1000;point=point-1;}
			else if(strunit.equals("mF")){m_coef=1000000;point=point-1;}
			else if(strunit.equals("nF")){point=point-1;}//Cap
			else if(strunit.equals("o@")){strunit="\u2126";}//continuity
			else if(strunit.equals("kHZ")){ m_coef=1000;}
			else if(strunit.equals("MHZ")){m_coef=1000000;}

		 if(strmaxunit.equals("o")){strmaxunit="\u2126";}
			else if(strmaxunit.equals("ko")){strmaxunit="K\u2126";m_coefmax=1000;}	
			else if(strmaxunit.equals("Mo")){strmaxunit="M\u2126";m_coefmax=1000000;}	
			else if(strmaxunit.equals("kHZ")){m_coefmax=1000;}
			else if(strmaxunit.equals("MHZ")){m_coefmax=1000000;}

		  if(strminunit.equals("o")){strminunit="\u2126";}	
			else if(strminunit.equals("ko")){strminunit="K\u2126";m_coefmin=1000;}	
			else if(strminunit.equals("Mo")){strminunit="M\u2126";m_coefmin=1000000;}	
			else if(strminunit.equals("kHZ")){m_coefmin=1000;}
			else if(strminunit.equals("MHZ")){m_coefmin=1000000;}

		  if(stravgunit.equals("o")){stravgunit="\u2126";}
			else if(stravgunit.equals("ko")){stravgunit="K\u2126";m_coefavg=1000;}	
			else if(stravgunit.equals("Mo")){stravgunit="M\u2126";m_coefavg=1000000;}
			else if(stravgunit.equals("kHZ")){m_coefavg=1000;}
			else if(stravgunit.equals("MHZ")){m_coefavg=1000000;}
	}

	 /**
	  * Maps the two-bit code from byte 24: 2 gives 3 decimals, 3 gives 2, and 0 or 1 give 4.
	  */
	 private int returnPoint(Byte dianshu) {
		int points = 4;
		if (dianshu==1)
		    points = 4;
		  else if (dianshu==2) 
			points = 3;
		  else if (dianshu==3) 
			points = 2;
		  else if (dianshu==4) {
			points = 1;
		}

		return points;
	}

	 /**
	  * uA~, mV= and % get 2 decimals, and mA~, A~ and V~ get 3; any other unit keeps the value
	  * passed in.
	  */
	 private int chuliPoint(String strunit, int points) {
		if (strunit.equals("uA~") ||strunit.equals("mV=") || strunit.equals("%"))
			 points = 2;
		 else if (strunit.equals("mA~")  || strunit.equals("A~") || strunit.equals("V~")) 
			 points = 3;
		 return points;
	}

	 /**
	  * Only °C and °F have a cut-off, 1350 and 2462. Any other unit leaves temp at 0, which fails
	  * temp > 1, so the result is false. A reading of 1400 in °C returns true, and the max/min
	  * parser then shows OL.
	  */
	 private boolean guoLvData(double data, String unit) {
		float temp = 0.0f;
		if (unit.equals("\u00b0F")) {
			temp = 2462.0f;
		}
		else if (unit.equals("\u00b0C")) {
			temp = 1350.0f;
		}
		return (data >= temp && temp > 1);
	}
}
