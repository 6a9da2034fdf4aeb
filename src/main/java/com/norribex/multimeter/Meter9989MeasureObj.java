/*
 * Decodes one binary packet from a multimeter of the DT9989 family into display strings and into
 * the meterData1 fields of the base class. The constructor copies the packet into databuf.
 * ReleasePacket then reads byte 1 as the packet type, clears the strings with InitialString and
 * hands off to one Analyze method. The measurement decoders read 4-byte floats, which arrive in
 * reversed byte order, and 4-byte ASCII unit codes. They rescale the values, mark overload as "OL"
 * and finish with setMultimeterData. Oscilloscope and log packets write static fields shared by
 * every instance, so a log-data packet relies on a log-info packet having set logstarttime and
 * cleared the lists first.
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

/**
 * Each instance holds the result of one decoded packet; the getters return what the last
 * ReleasePacket call left in the string fields.
 */
public class Meter9989MeasureObj extends MultimeterBaseObj
{
	/**
	 * ReleasePacket sets this to 0, 1 or 2 for current, MAX/MIN and REL packets, and other packet
	 * types leave it unchanged. CorrectUnitShow copies a converted temperature unit to the max,
	 * min and avg units only when it is 1.
	 */
	int numberType = 0;//区分max min
	//////////////////测量数据发送类型////////////////
	public static final byte MEASURE_CURRENT	= 0x01;
	public static final byte MEASURE_MAXMIN		= 0x02;
	public static final byte MEASURE_REL		= 0x03;
	public static final byte MEASURE_PEAK		= 0x04;
	public static final byte MEASURE_DCAC		= 0x05;
	public static final byte MEASURE_ACDB		= 0x06;
	public static final byte MEASURE_HZ			= 0x07;
	public static final byte MEASURE_OSC		= 0x08;
	public static final byte MEASURE_LOGMSG		= 0x09;
	public static final byte MEASURE_LOGDATA	= 0x0A;
	
	//文件类型
	public static final byte FILE_OSC			= 0x0B;
	public static final byte FILE_LOGSIG		= 0x0C;
	public static final byte FILE_RT			= 0x0D;
	public static final byte FILE_LOG			= 0x0E;
	
	//保存的状态
	public static byte	measuretype = 0;
	public static byte	filetype = 0;
	
	//测量状态数据
	static final String[] arrayfun = {"Temperature", "AC", "DC","DC", "RES", "CAP", "Temperature", "DC","DC","DC", "4-20mA", "AC","AC","AC","AC", "Diode", "HZ","AC","","","", "DC+AC(V)","DC+AC(mV)", "DC+AC(A)","DC+AC(mA)", "DC+AC(uA)" };
	/**
	 * Parallel to arrayfun with the same 26 positions; AnalyzeLogMsg uses it to pick the log unit
	 * from the same function code.
	 */
	static final String[] arrayunit = {"°F", "VAC", "VDC","mVDC", "RES", "CAP", "°C", "ADC","mADC","uADC", "", "mVAC","AAC","mAAC","uAAC", "V", "HZ","VAC","","","", "V","mV", "A","mA", "uA" };
	
	/**
	 * Static and shared across instances. AnalyzeLogMsg clears both lists, and AnalyzeLogData adds
	 * to both only together, so entry i of the data list always pairs with entry i of the time
	 * list.
	 */
	public static List<String> logdatalist = new LinkedList<String>();
	public static List<String> logtimelist = new LinkedList<String>();
	
	/**
	 * Display strings rebuilt for every packet. InitialString sets most of them to "", which the
	 * later equals calls rely on to avoid null.
	 */
	String strvalue, strunit, strfun, strholdsign, strrelsign, strautosign, strpeaksign, strmaxminsign,strchannel;
	String strmaxvalue,strminvalue,stravgvalue;
	String max_sign,min_sign,min_time,max_value,min_value,max_unit,min_unit;
	String avg_sign,avg_value,avg_unit;
	String maximumsign,minimumsign,averagesign;
	String strmaxunit,strminunit,stravgunit;
	String strmaxtime,strmintime,stravgtime,startrectime;//记录结束时间和开始时间
	String strrefvalue,strrelvalue,strrefsign,strrefunit,strrelunit;//参考值，相对值,REL,°C,°C
	String stracvalue,stracunit,stracdcsign;//交流值
	String strdbunit,strdbvalue;//dB值
	String strdcunit,strhzunit,strhzvalue;
	
	/**
	 * Holds the packet bytes as ints. The decoders use its entries as array indexes and compare
	 * them with values such as 0xE0, so each entry is treated as a byte value from 0 to 255.
	 */
	int[] databuf;

	double	m_mainvalue=0.00;	//主数据
	double	m_maxvalue=0.00;		//最大数据
	double	m_minvalue=0.00;		//最小数据
	double	m_avgvalue=0.00;		//平均数据
	double	m_refvalue=0.00;			//参考数据
	double	m_relvalue=0.00;				//相对数据
	double	m_dcvalue=0.00;				//直流数据
	double	m_acvalue=0.00;				//交流数据
	double	m_acdcvalue=0.00;			//交直流数据
	double	m_hzvalue=0.00;				//频率数据
	double	m_dbvalue=0.00;				//dB数据
	/**
	 * Number of decimals passed to flotToStringTwo. Most decoders derive it as 5 minus a code
	 * byte, so a code of 2 gives 3 decimals.
	 */
	int		point=0;				//小数位数
	int		pointmax=0;
	int		pointmin=0;
	int		pointavg=0;
	/**
	 * Divisors that CorrectUnitShow sets for prefixed units (1000 for "ko" or "kHZ", 1000000 for
	 * "Mo" or "MHZ"). Callers reset them to 1 before the call and divide by them after it.
	 */
	double		m_coef;	//相对系数
	double		m_coefmax;
	double		m_coefmin;
	double		m_coefavg;
	double m_range;
	boolean flag_part;
	boolean flag_electricty;//按键标志符
	boolean flag_diodesign;
	boolean flag_bai;
	boolean flag_line;
	//////示波器//////////
	public static String Time = "";
	public static String OscilloscopeStatus = "";
	public static int page = 0;
	public static String Vp_p="";
	public static String Vpp="";
	public static String Frequency="";
	public static String SamplingRate="";
	public static int TriggerIco=0;
	public static String SpeedSign="";
	/**
	 * 300 waveform points and 120 FFT bins, with one frequency label per bin in Fret;
	 * AnalyzeOscData overwrites them in place.
	 */
	public static double[] maindata = new double[300];
	public static double[] FFTdata = new double[120];
	public static String[] Fret = new String[120];
	public static String OscMeterID = "";//区分示波器型号
	
	//LOG
	public static String	logstarttime;	//开始时间
	/**
	 * These counts come from the log-info packet. logstarttime, unlike them, is static so that
	 * later log-data packets, which are decoded by other instances, can add their second offsets
	 * to it.
	 */
	int	logsamprate;			//采样频率
	int	logrectime;				//采样时间
	int	logdatanum;				//数据数量
	int	logpacketnum;			//数据包个数
	
	/**
	 * The base class always receives DT9989, while the meterType field keeps the caller's type.
	 * Decoders such as AnalyzeMaxminData and AnalyzeRelData test that field.
	 */
	public Meter9989MeasureObj(byte[] dataBytes, MultimeterType meterTypes)
	{
		super(dataBytes, MultimeterType.DT9989);
		meterType = meterTypes;
		hold = false;
		
		databuf=new int[dataBytes.length];
		// The bytes pass through a hex string to give the int array that the decoders index.
		databuf=ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(dataBytes));
		// Byte 1 of the raw packet is the packet type, for example 0x80 for a current reading.
		ReleasePacket(dataBytes[1]);	//处理数据
	}
	
	/**
	 * 描述：接收数据类型
	 * @param packetType 接收数据类型
	 */
	public void ReleasePacket(byte packetType)
	{
		// Clearing first keeps values from an earlier packet out of this one, and it guarantees
		// non-null strings for the equals calls in CorrectUnitShow. A packet type that is not
		// listed leaves only these blanks.
		InitialString();
		
		switch(packetType)
		{
		case (byte) 0x80:			//当前测量数据
			numberType = 0;
			AnalyzeCurrentData();
			break;
		case (byte) 0x81:			//MAX MIN
			numberType = 1;
			AnalyzeMaxminData();
			break;
		case (byte) 0x82:				//REL
			numberType = 2;
			AnalyzeRelData();
			break;
		case (byte) 0x83:				//PEAK
			AnalyzePeakData();
			break;
		case (byte) 0x84:				//DCAC
			AnalyzeDCACData();
			break;
		case (byte) 0x85:				//ACDB
			AnalyzeACDBData();
			break;
		case (byte) 0x86:				//HZ
			AnalyzeHZData();
			break;
		case (byte) 0x88:				//OSC
			AnalyzeOscData();
			break;
		case (byte) 0x89:				//LOG信息
			AnalyzeLogMsg();
			break;
		case (byte) 0xA0:				//LOG数据
			AnalyzeLogData();
			break;
		}
	}
		
	//////////////////////////////////////////////Current////////////////////////////////////////////////////
	void AnalyzeCurrentData()
	{
		float[] tempvalue=new float[2];//0：主要，1：量程
		// Current-reading layout: byte 2 is the function code, byte 3 holds status bits, bytes 4-7
		// the reading, bytes 8-11 the range, bytes 12-15 the ASCII unit and byte 16 the decimal
		// code.
		if (databuf[2]<arrayfun.length)
			strfun=arrayfun[databuf[2]];
		// Status byte bits: 0x01 for hold, 0x02 for manual range and 0x40 for interference. The
		// interference flag is only ever set here, because InitialString clears it.
		if((databuf[3] & 0x01)!=0)	//Hold或非Hold
			strholdsign="Hold";
		else
			strholdsign="";
		if((databuf[3] & 0x02)!=0)
			strautosign="Manual";
		else
			strautosign="Auto";
		if((databuf[3] & 0x40)!=0)	//干扰电
			flag_electricty=true;
		
		// For 4-20mA the bytes are reordered through int2byte, which gives the same reversed order
		// as the loop below.
		if(strfun!=null&&strfun.equals("4-20mA"))	//电流量程
		{
			int[] b1={databuf[7],databuf[6],databuf[5],databuf[4]};
			int[] b2={databuf[11],databuf[10],databuf[9],databuf[8]};
			byte[] bt1=new byte[4];
			byte[] bt2=new byte[4];
			bt1 = int2byte(b1);
			bt2 = int2byte(b2);
			String b_bytes = ByteToString(bt1);
			String b_bytes1 = ByteToString(bt2);
			tempvalue[0]=ByteToFloat(bt1);
			tempvalue[1]=ByteToFloat(bt2);
		}
		else
		{
			for(int i=0;i<2;i++)
			{
				byte[] bt=new byte[4];
				// Wire bytes are stored low byte first, while ByteToFloat reads high byte first.
				// For example, bytes 4-7 = 00 00 80 3F become 3F 80 00 00, which is 1.0f.
				bt[0]=(byte) databuf[4*i+7];
				bt[1]=(byte) databuf[4*i+6];
				bt[2]=(byte) databuf[4*i+5];
				bt[3]=(byte) databuf[4*i+4];
				tempvalue[i]=ByteToFloat(bt);
			}	
		}
		
		m_mainvalue=tempvalue[0];
		m_range=tempvalue[1];
		
		byte[] bt1=new byte[4];
		bt1[0]=(byte) databuf[12];
		bt1[1]=(byte) databuf[13];
		bt1[2]=(byte) databuf[14];
		bt1[3]=(byte) databuf[15];
		strunit=ByteToString(bt1);
		strunit = strunit.trim();				//去空格
		// For example, databuf[16] = 2 gives 3 decimals. CorrectUnitShow may then lower this by
		// one for capacitance units.
		point=5-databuf[16];
		m_coef=1;
		
		// This may change strunit and set m_coef. For example, unit "ko" sets m_coef to 1000, so a
		// reading of 4700 becomes 4.7 shown as "KΩ".
		CorrectUnitShow();
		
		m_mainvalue /= m_coef;
		m_range /= m_coef;
		
		// Overload means the reading exceeds the range in magnitude, for example 6.5 against a
		// range of 6.0. The numeric value then becomes the marker 9999, with OL type High_loW.
		if(Math.abs(m_mainvalue) > Math.abs(m_range))
		{
			strvalue = "OL";
			this.meterData1_OL = Enum_OLType.High_loW;
			this.meterData1 = 9999;
		}
		else
		{
			strvalue = flotToStringTwo(m_mainvalue, point);
			this.meterData1 = (float) m_mainvalue;
			this.meterData1_decima = point;
			this.meterData1_OL = Enum_OLType.None;
		}
		
		this.meterData1_fun = strfun;
		this.meterDataSize = 1;
		this.setMultimeterData();
	}
	
	///////////////////////////////////////////MaxMin////////////////////////////////////////////////////
	void AnalyzeMaxminData()
	{
		if (meterType == MultimeterType.DT9989)
		{
			strmaxminsign = "Min Max";
		}
		maximumsign = "MAX";
		minimumsign = "MIN";
		averagesign = "AVG";
		if (databuf[2] < arrayfun.length)
			strfun = arrayfun[databuf[2]];	
		if ((databuf[3] & 0x01) != 0)				//Hold按键标志符
			strholdsign = "Hold";
		else
			strholdsign = "";
		if ((databuf[3] & 0x02) != 0)				//Auto按键标志符
			strautosign = "Manual";
		else
			strautosign = "Auto";
		if ((databuf[3] & 0x40) != 0)				//干扰电标志符
			flag_electricty = true;
		
		float[] tempvalue=new float[5];
		// Five floats follow one another from byte 4 (main, max, min, avg, range), each stored in
		// reversed byte order as in the current packet.
		for (int i = 0; i < 5; i++)	//五个数据连在一起
        {
			byte[] bt = new byte[4];
            bt[0] = (byte) databuf[4 * i + 7];
            bt[1] = (byte)databuf[4 * i + 6];
            bt[2] = (byte) databuf[4 * i + 5];
            bt[3] = (byte) databuf[4 * i + 4];
            tempvalue[i] = ByteToFloat(bt);
        }
		m_mainvalue = tempvalue[0];
        m_maxvalue = tempvalue[1];
        m_minvalue = tempvalue[2];
        m_avgvalue = tempvalue[3];
        m_range = tempvalue[4];
		
        //数据按结构体顺序
        Byte byte1=(byte) ((databuf[24] & 0xC0) >> 6);
        point = returnPoint(byte1);				//主界面是三个单位中的一个，是有小数点的，分为0.小数，最大最小值没有小数点
        m_coef=1;								//主界面相对系数
        m_coefmax = 1;
        m_coefmin = 1;
        m_coefavg = 1;
        
        //单位 四个单位连在一起
        String[] tempstr=new String[4];
        // Four unit codes at bytes 25-40 in main, max, min, avg order. These are read in wire
        // order, not reversed, because they are text.
        for (int i = 0; i < 4; i++)	
        {
            byte[] bt = new byte[4];
            bt[0] = (byte) databuf[4 * i + 25];
            bt[1] = (byte) databuf[4 * i + 26];
            bt[2] = (byte) databuf[4 * i + 27];
            bt[3] = (byte) databuf[4 * i + 28];
            tempstr[i] = ByteToString(bt);
            tempstr[i]=tempstr[i].trim();
        }
        strunit = tempstr[0];
        strmaxunit = tempstr[1];
        strminunit = tempstr[2];
        stravgunit = tempstr[3];                 
        //矫正单位显示
        CorrectUnitShow();
        
        m_mainvalue /= m_coef;
        m_maxvalue /= m_coefmax;
        m_minvalue /= m_coefmin;
        m_avgvalue /= m_coefavg;
        m_range /= m_coef;
        
        // Times are BCD, one byte per field, and high nibble * 10 + low nibble turns a byte into
        // its decimal value. For example, 0x23 (35) gives 3 * 10 + 5 = 23... more exactly, 35 / 16
        // * 10 + 35 % 16 = 2 * 10 + 3 = 23.
        strmaxtime = String.format("%02d:%02d:%02d", ((databuf[41] / 16 * 10) + (databuf[41] % 16)), ((databuf[42] / 16 * 10) + (databuf[42] % 16)),((databuf[43] / 16 * 10) + (databuf[43] % 16)));
        strmintime = String.format("%02d:%02d:%02d", ((databuf[44] / 16 * 10) + (databuf[44] % 16)),((databuf[45] / 16 * 10) + (databuf[45] % 16)),((databuf[46] / 16 * 10) + (databuf[46] % 16)));
        stravgtime = String.format("%02d:%02d:%02d", ((databuf[47] / 16 * 10) + (databuf[47] % 16)),((databuf[48] / 16 * 10) + (databuf[48] % 16)),((databuf[49] / 16 * 10) + (databuf[49] % 16)));
        // Bytes 50-55 are printed in the order 51/52/50 followed by 53:54:55.
        startrectime = String.format("%02d/%02d/%02d  %02d:%02d:%02d", ((databuf[51] / 16 * 10) + (databuf[51] % 16)),((databuf[52] / 16 * 10) + (databuf[52] % 16)),((databuf[50] / 16 * 10) + (databuf[50] % 16)),((databuf[53] / 16 * 10) + (databuf[53] % 16)),((databuf[54] / 16 * 10) + (databuf[54] % 16)),((databuf[55] / 16 * 10) + (databuf[55] % 16)));
        
        // guoLvData also counts a temperature above the meter's limit as overload, even when it is
        // within the range.
        if (Math.abs(m_mainvalue) > Math.abs(m_range) || guoLvData(m_mainvalue, strunit))
        {
            strvalue = "OL";
            this.meterData1_OL = Enum_OLType.High_loW;
            this.meterData1 = 9999;
            
        }
        else
        {
        	// uA= and mA= get fixed decimals, and chuliPoint handles the other listed units. The
        	// chosen point is then reused for the max, min and avg strings below.
        	if (strunit.equals("uA="))
            {
        		point = 2;
            }
        	else if (strunit.equals("mA="))
            {
        		point = 3;
            }
            else
            {
            	//针对mV=、%、mA~、uA~、A~、V~
            	point = chuliPoint(strunit, point);
            }
            strvalue = flotToStringTwo(m_mainvalue, point);
            this.meterData1 = (float) m_mainvalue;
			this.meterData1_decima = point;
			this.meterData1_OL = Enum_OLType.None;
        }
        
        
        // All three side values are checked against the main range, and all use the main unit for
        // the temperature limit.
        if(Math.abs(m_maxvalue) > Math.abs(m_range) ||guoLvData(m_maxvalue, strunit))
        {
            strmaxvalue = "OL";
        }
        else
        {
        	if(strfun.equals("mVDC"))
        	{
        		strmaxvalue = flotToStringTwo(m_maxvalue, 2);
        	}
        	else
        	{
        		strmaxvalue = flotToStringTwo(m_maxvalue, point);
        	}
        }

        if (Math.abs(m_minvalue) > Math.abs(m_range) || guoLvData(m_minvalue, strunit))
        {
        	strminvalue = "OL";
        }
        else
        {
        	if(strfun.equals("mVDC"))
        	{
        		strminvalue = flotToStringTwo(m_minvalue, 2);
        	}
        	else
        	{
        		strminvalue = flotToStringTwo(m_minvalue, point);
        	}
        }

        // An average out of range shows "----" rather than "OL".
        if (Math.abs(m_avgvalue) > Math.abs(m_range) || guoLvData(m_avgvalue, strunit))
        {
        	stravgvalue = "----";
        }
        else
        {
        	if(strfun.equals("mVDC"))
        	{
        		stravgvalue = flotToStringTwo(m_avgvalue, 2);
        	}
        	else
        	{
        		stravgvalue = flotToStringTwo(m_avgvalue, point);
        	}
        }
        
        this.meterData1_fun = strfun;
		this.meterDataSize = 4;
		this.setMultimeterData();
	}
	
	///////////////////////////////////////////////REL//////////////////////////////////////////////////////
	void AnalyzeRelData() 
	{
		// REL layout: four floats from byte 4 in the order relative, reference, live reading,
		// range; then the unit at bytes 20-23 and the decimal code in the low two bits of byte 24.
		if (databuf[2] < arrayfun.length)
			strfun = arrayfun[databuf[2]];
		
		if ((databuf[3] & 0x01) != 0)		//Hold按键标志符
			strholdsign = "Hold";
		else
			strholdsign = "";
		
		strautosign = "Manual";
		maximumsign = "REF";
		if (meterType == MultimeterType.DT15190)
			averagesign = "LIVE";
		
		if ((databuf[3] & 0x04) != 0)		//bai按键标志符
			flag_bai = true;
		else
			flag_bai = false;
		
		if ((databuf[3] & 0x40) != 0)		//干扰电标志符
			flag_electricty = true;
		
		// The range is always shown as manual here. maximumsign labels the reference slot, and
		// averagesign becomes "LIVE" only for DT15190.
		float[] tempvalue=new float[4];
		for (int i = 0; i < 4; i++)	//四个数据连在一起
        {
			byte[] bt = new byte[4];
            bt[0] = (byte)databuf[4 * i + 7];
            bt[1] = (byte)databuf[4 * i + 6];
            bt[2] = (byte)databuf[4 * i + 5];
            bt[3] = (byte)databuf[4 * i + 4];
            tempvalue[i] = ByteToFloat(bt);
        }
		m_relvalue = tempvalue[0];
        m_refvalue = tempvalue[1];
        m_mainvalue = tempvalue[2];
        m_range = tempvalue[3];
        
        // The low two bits give 0 to 3, so point ranges from 5 down to 2.
        point = 5-(databuf[24] & 0x03);
		
        byte[] bt=new byte[4];
		bt[0]=(byte)databuf[20];
		bt[1]=(byte)databuf[21];
		bt[2]=(byte)databuf[22];
		bt[3]=(byte)databuf[23];
		strunit=ByteToString(bt);
		strunit = strunit.trim();
        m_coef = 1;
        
      //矫正单位显示
        CorrectUnitShow();
        strrelunit=strunit;
        strrefunit=strunit;
        strrefsign = "Reference";
        strrelsign = "REL";
        
        m_mainvalue /= m_coef;
        m_refvalue /= m_coef;
        m_relvalue /= m_coef;
        m_range /= m_coef;
        
        if (Math.abs(m_mainvalue) > Math.abs(m_range))
        {
        	strvalue = "OL"; 
        	this.meterData1_OL = Enum_OLType.High_loW;
        	this.meterData1 = 9999;
        }
        else
        {
        	 strvalue = flotToStringTwo(m_mainvalue, point);
        	 this.meterData1 = (float) m_mainvalue;
				this.meterData1_decima = point;
				this.meterData1_OL = Enum_OLType.None;
        }

        // A reference out of range also overwrites the main string with "OL", even if the reading
        // itself fitted.
        if (Math.abs(m_refvalue) > Math.abs(m_range))
        {
        	strvalue = "OL"; 
        	strmaxvalue = "OL";
        }
        else
        {
        	strmaxvalue = flotToStringTwo(m_refvalue, point);
        }

        if (Math.abs(m_relvalue) > Math.abs(m_range))
        {
        	stravgvalue = "OL";
        }
        else
        {
        	stravgvalue = flotToStringTwo(m_relvalue, point);
        }
        
        // In percent mode (status bit 0x04) the main string becomes reading / |reference| * 100
        // with one decimal; for example 5 against a reference of 4 gives "125.0". A reference
        // within ±1e-9 gives 0 and so avoids a division by zero. meterData1 keeps the value from
        // before this conversion.
        if (flag_bai)
        {
        	strunit = "%";
        	
        	//相对值
        	if (m_refvalue >= -1e-9 && m_refvalue <= 1e-9)
            {
        		m_mainvalue = 0;
            }
            else
            {
            	m_mainvalue = m_mainvalue / Math.abs(m_refvalue) * 100;
            }
        	strvalue = flotToStringTwo(m_mainvalue, 1);
        }
        // The max slot shows the reference and the avg slot the relative value, so both take the
        // main unit, or "%" in percent mode.
        strmaxunit = strunit;
        stravgunit = strunit;
        this.meterData1_fun = strfun;
		this.meterDataSize = 3;
		this.setMultimeterData();
	}
	
	
	/////////////////////////////////////////////////Peak////////////////////////////////////////////////////
	void AnalyzePeakData()
	{
		strmaxminsign = "PEAK";
		maximumsign = "PMAX";
		averagesign = "PAVG";
		minimumsign = "PMIN";
		// Unlike the current, MAX/MIN and REL decoders, this one indexes arrayfun without a bounds
		// check.
		strfun = arrayfun[databuf[2]];
		
		if((databuf[3] & 0x01)!=0)					//Hold按键标志符
			strholdsign="Hold";
		else
			strholdsign="";
		
		strautosign = "PEAK";
		if((databuf[3] & 0x40)!=0)					//干扰电标志符
			flag_electricty = true;
		
		float[] tempvalue=new float[5];
		for (int i = 0; i < 5; i++)	//五个数据连在一起
        {
			byte[] bt = new byte[4];
            bt[0] = (byte)databuf[4 * i + 7];
            bt[1] = (byte)databuf[4 * i + 6];
            bt[2] = (byte)databuf[4 * i + 5];
            bt[3] = (byte)databuf[4 * i + 4];
            tempvalue[i] = ByteToFloat(bt);
        }
		m_mainvalue = tempvalue[0];
        m_maxvalue = tempvalue[1];
        m_minvalue = tempvalue[2];
        m_avgvalue = tempvalue[3];
        m_range = tempvalue[4];
		
        // Decimal code in the low two bits of byte 28. A code of 0 would give 5 decimals, which is
        // capped to 4.
        point =5-(databuf[28] & 0x03);
        if(point>= 5)
        {
        	point = 4;
        }
        m_coef = 1;								//主界面相对系数
        
        //单位
        byte[] bt=new byte[4];
		// PEAK puts its single unit at bytes 24-27 and uses it for all four values.
		// CorrectUnitShow is not called, so m_coef stays 1.
		bt[0]=(byte)databuf[24];
		bt[1]=(byte)databuf[25];
		bt[2]=(byte)databuf[26];
		bt[3]=(byte)databuf[27];
		strunit=ByteToString(bt);
		strunit = strunit.trim();
		strmaxunit = strunit;
        strminunit = strunit;
        stravgunit = strunit;

		m_range /= m_coef;
        m_mainvalue /= m_coef;
        m_maxvalue /= m_coef;
        m_minvalue /= m_coef;
        m_avgvalue /= m_coef;
        
        strmaxtime = String.format("%02d:%02d:%02d", ((databuf[29] / 16 * 10) + (databuf[29] % 16)), ((databuf[30] / 16 * 10) + (databuf[30] % 16)),((databuf[31] / 16 * 10) + (databuf[31] % 16)));
        strmintime = String.format("%02d:%02d:%02d", ((databuf[32] / 16 * 10) + (databuf[32] % 16)),((databuf[33] / 16 * 10) + (databuf[33] % 16)),((databuf[34] / 16 * 10) + (databuf[34] % 16)));
        stravgtime = String.format("%02d:%02d:%02d", ((databuf[35] / 16 * 10) + (databuf[35] % 16)),((databuf[36] / 16 * 10) + (databuf[36] % 16)),((databuf[37] / 16 * 10) + (databuf[37] % 16)));
        startrectime = String.format("%02d/%02d/%02d  %02d:%02d:%02d", ((databuf[39] / 16 * 10) + (databuf[39] % 16)),((databuf[40] / 16 * 10) + (databuf[40] % 16)),((databuf[38] / 16 * 10) + (databuf[38] % 16)),((databuf[41] / 16 * 10) + (databuf[41] % 16)),((databuf[42] / 16 * 10) + (databuf[42] % 16)),((databuf[43] / 16 * 10) + (databuf[43] % 16)));
        
        if (Math.abs(m_mainvalue) > Math.abs(m_range))
        {
        	strvalue = "OL";
        	this.meterData1 = 9999;
			this.meterData1_OL = Enum_OLType.High_loW;
        }
        else
        {
        	strvalue = flotToStringTwo(m_mainvalue, point);
        	this.meterData1 = (float) m_mainvalue;
			this.meterData1_decima = point;
			this.meterData1_OL = Enum_OLType.None;
        }
        
        if (Math.abs(m_maxvalue) > Math.abs(m_range))
        {
        	strmaxvalue = "OL";
        }
        else
        {
        	// These overrides change the shared point field after the main string is formatted. An
        	// A~ unit gives 3 decimals for max and min, and V~ or A~ gives 2 for avg.
        	if(strunit.endsWith("A~"))
                point = 3;
        	strmaxvalue = flotToStringTwo(m_maxvalue, point);
        }

        if (Math.abs(m_minvalue) > Math.abs(m_range))
        {
        	strminvalue = "OL";
        }
        else
        {
        	if(strunit.endsWith("A~"))
                point = 3;
        	strminvalue = flotToStringTwo(m_minvalue, point);
        }

        if (Math.abs(m_avgvalue) > Math.abs(m_range))
        {
        	stravgvalue = "OL";
        }
        else
        {
        	if(strunit.endsWith("V~") || strunit.endsWith("A~"))
                point = 2;
        	stravgvalue = flotToStringTwo(m_avgvalue, point);
        }
        this.meterData1_fun = strfun;
		this.meterDataSize = 3;
		this.setMultimeterData();
	}
	//////////////////////////////////////////////DCAC////////////////////////////////////////////////////
	void AnalyzeDCACData()
	{
		// DC/AC layout: DC, AC and AC+DC floats at bytes 4-15, the unit text at 16-19, the range
		// float at 20-23 reversed, the decimal code at 24 and the mode byte at 25.
		strfun = arrayfun[databuf[2]];
		if((databuf[3]&0x01)!=0)					//Hold按键标志符
			strholdsign="Hold";
		else
			strholdsign="";
		
		if((databuf[3] & 0x02)!=0)
			strautosign="Manual";
		else
			strautosign="Auto";
		if((databuf[3] & 0x40)!=0)					//干扰电标志符
			flag_electricty=true;
		
		float[] tempvalue=new float[3];
		for (int i = 0; i < 3; i++)	//三个数据连在一起
        {
			byte[] bt = new byte[4];
            bt[0] = (byte)databuf[4 * i + 7];
            bt[1] = (byte)databuf[4 * i + 6];
            bt[2] = (byte)databuf[4 * i + 5];
            bt[3] = (byte)databuf[4 * i + 4];
            tempvalue[i] = ByteToFloat(bt);
        }
		m_dcvalue = tempvalue[0];
        m_acvalue = tempvalue[1];
        m_acdcvalue = tempvalue[2];
		
        byte[] bt=new byte[4];
        bt[0] = (byte)databuf[23];
        bt[1] = (byte)databuf[22];
        bt[2] = (byte)databuf[21];
        bt[3] = (byte)databuf[20];
        m_range = ByteToFloat(bt);
        
        bt=new byte[4];
        bt[0] = (byte)databuf[16];
        bt[1] = (byte)databuf[17];
        bt[2] = (byte)databuf[18];
        bt[3] = (byte)databuf[19];
        strunit=ByteToString(bt);
        strunit=strunit.trim();
        // For example, databuf[24] = 1 gives 4 decimals. CorrectUnitShow is not called here, so
        // m_coef stays 1.
        point =5-databuf[24];
        m_coef=1;
        // Mode byte 0x03 selects the separate display, with DC as the main value and AC beside it.
        // Any other value shows the combined AC+DC value as the main value.
        if(databuf[25] == 0x03)
            flag_part = true;
        else
            flag_part = false;
        
        
        m_dcvalue /= m_coef;
        m_acvalue /= m_coef;
        m_acdcvalue /= m_coef;
        m_range /= m_coef;
        
        // In separate mode a unit "V" becomes "VDC" for the main value and "VAC" for the AC value.
        if(flag_part)
        {
        	m_mainvalue = m_dcvalue;
        	if (Math.abs(m_acvalue) > Math.abs(m_range))
            {
        		stracvalue = "OL";
            }
            else 
            {
            	stracvalue = flotToStringTwo(m_acvalue, point);
            }
        	String tempunit = strunit;
        	strunit = tempunit + "DC";
            stracunit = tempunit + "AC";
        }
        else
        {
        	// In combined mode the unit is left-padded: five spaces for a unit shorter than 2
        	// characters, otherwise one. The trim in the lines below removes the padding again.
        	m_mainvalue = m_acdcvalue;
        	stracvalue = "";
            stracunit = "";
            if (strunit.length() < 2)
            	strunit = "     " + strunit;
            else
            	strunit = " " + strunit;
            stracdcsign = "AC+DC";
        }
        
        if (Math.abs(m_mainvalue) > Math.abs(m_range))
        {
        	strvalue = "OL";
        	this.meterData1 = 9999;
			this.meterData1_OL = Enum_OLType.High_loW;
        } 
        else
        {
        	strvalue = flotToStringTwo(m_mainvalue, point);
        	this.meterData1 = (float) m_mainvalue;
			this.meterData1_decima = point;
			this.meterData1_OL = Enum_OLType.None;
        }

        if (Math.abs(m_acvalue) > Math.abs(m_range))
        {
        	strmaxvalue = "OL";
        } 
        else
        {
        	strmaxvalue = flotToStringTwo(m_acvalue, point);
        }
        // The AC and DC side values take the measured unit, marked with ~ and =.
        strmaxunit = strunit.trim().replace("DC", "") + "~";
        stravgunit = strunit.trim().replace("DC", "") + "=";
        if (Math.abs(m_dcvalue) > Math.abs(m_range))
        {
        	stravgvalue = "OL";
        } 
        else
        {
        	stravgvalue = flotToStringTwo(m_dcvalue, point);
        }
        this.meterDataSize = 3;
        this.meterData1_fun = strfun;
		this.setMultimeterData();
	}
	///////////////////////////////////////////////ACDB//////////////////////////////////////////////////////
	void AnalyzeACDBData()
	{
		// Here the status bits sit in byte 2 and everything after them is shifted one byte earlier
		// than in the other packets.
		strfun = "AC+DB";
		// In this packet the hold, range and interference bits all come from byte 2.
		if((databuf[2] & 0x01)!=0)
			strholdsign="Hold";
		else
			strholdsign="";
		
		if((databuf[2] & 0x02)!=0)
			strautosign="Manual Range";
		else
			strautosign="Auto Range";
		if((databuf[2]&0x40)!=0)
			flag_electricty=true;
		
		// AC+dB layout: reading at 3-6 reversed, unit at 7-10, decimal code at 11, range at 12-15,
		// dB value at 16-19 and dB unit at 20-23.
		byte[] bt=new byte[4];
        bt[0] = (byte)databuf[6];
        bt[1] = (byte)databuf[5];
        bt[2] = (byte)databuf[4];
        bt[3] = (byte)databuf[3];
        m_mainvalue=ByteToFloat(bt);
        
        bt=new byte[4];
        bt[0] = (byte)databuf[7];
        bt[1] = (byte)databuf[8];
        bt[2] = (byte)databuf[9];
        bt[3] = (byte)databuf[10];
        strunit=ByteToString(bt);
        strunit=strunit.trim();
        m_coef=1;
        point =5-databuf[11];
        
        bt=new byte[4];
        bt[0] = (byte)databuf[15];
        bt[1] = (byte)databuf[14];
        bt[2] = (byte)databuf[13];
        bt[3] = (byte)databuf[12];
        m_range=ByteToFloat(bt);
        
        bt=new byte[4];
        bt[0] = (byte)databuf[19];
        bt[1] = (byte)databuf[18];
        bt[2] = (byte)databuf[17];
        bt[3] = (byte)databuf[16];
        m_dbvalue=ByteToFloat(bt);
        
        bt=new byte[4];
        bt[0] = (byte)databuf[20];
        bt[1] = (byte)databuf[21];
        bt[2] = (byte)databuf[22];
        bt[3] = (byte)databuf[23];
        strdbunit=ByteToString(bt);
        strdbunit=strdbunit.trim();
        
        if (Math.abs(m_mainvalue) > Math.abs(m_range))
        {
        	strvalue = "OL";
        	this.meterData1_OL = Enum_OLType.High_loW;
        	this.meterData1 = 9999;
        }
        else
        {
        	strvalue = flotToStringTwo(m_mainvalue, point);
        	this.meterData1 = (float) m_mainvalue;
			this.meterData1_decima = point;
			this.meterData1_OL = Enum_OLType.None;
        }
        
        // A reading within ±1e-9 of zero shows the dB value as "OL" instead of a number.
        if (m_mainvalue >= -1e-9 && m_mainvalue <= 1e-9)
        {
        	strdbvalue = "OL";
        } 
        else
        {
        	strdbvalue = flotToStringTwo(m_dbvalue, 2);
        }
        
		this.meterData1_fun = strfun;
		this.meterDataSize = 1;
        this.setMultimeterData();
	}
	
	//////////////////////////////////////////////////HZ////////////////////////////////////////////////////
	void AnalyzeHZData()
	{
		// Status byte 3 also gives the trigger sign: 0x04 means "+", and 0x08 means "-" only when
		// 0x04 is clear.
		if((databuf[3] & 0x01) != 0)
			strholdsign="Hold";
		else
			strholdsign="";
		
		if((databuf[3] & 0x02) != 0)
			strautosign="Manual Range";
		else
			strautosign="Auto Range";
		String strTRIG="";
		if((databuf[3] & 0x04) != 0)
			strTRIG="+";
		else if((databuf[3] & 0x08) != 0)
			strTRIG="-";
		
		float[] tempvalue=new float[2];
		for (int i = 0; i < 2; i++)	//两个数据连在一起
        {
			byte[] bt = new byte[4];
            bt[0] = (byte)databuf[4 * i + 7];
            bt[1] = (byte)databuf[4 * i + 6];
            bt[2] = (byte)databuf[4 * i + 5];
            bt[3] = (byte)databuf[4 * i + 4];
            tempvalue[i] = ByteToFloat(bt);
        }
		// Bytes 16-19 hold the unit of the secondary reading. It is trimmed inside ByteToString,
		// so the exact equals tests below can match.
		byte[] bt=new byte[4];
		bt[0] = (byte)databuf[16];
		bt[1] = (byte)databuf[17];
		bt[2] = (byte)databuf[18];
		bt[3] = (byte)databuf[19];
		strmaxunit=ByteToString(bt);
		   
        // tempvalue[0] is the frequency in Hz and tempvalue[1] a fraction. The float at bytes
        // 12-15 fills the max slot.
        m_mainvalue=tempvalue[0];
        m_hzvalue=tempvalue[1];
        
        bt=new byte[4];
        bt[0] = (byte)databuf[15];
        bt[1] = (byte)databuf[14];
        bt[2] = (byte)databuf[13];
        bt[3] = (byte)databuf[12];
        m_maxvalue=ByteToFloat(bt);
        strunit="HZ";
        
        
        // For example, 1500 Hz becomes 1.5 with unit "KHZ", and because 1.5 is not above 10 it
        // gets 4 decimals, "1.5000".
        if (m_mainvalue > 500000)
        {
        	m_mainvalue =m_mainvalue/1000000;
        	strunit = "MHZ";
        } 
        else if (m_mainvalue > 500)
        {
        	m_mainvalue =m_mainvalue/1000;
            strunit = "KHZ";
        }
        // The fraction becomes a percentage, for example 0.25 becomes 25, shown later with 2
        // decimals and the trigger sign in its unit.
        m_hzvalue *= 100;
        
        if (m_mainvalue > 100)
        {
        	point = 2;
        }
        else if (m_mainvalue > 10)
        {
        	point = 3;
        }
        else
        {
        	point = 4;
        }

        strvalue = flotToStringTwo(m_mainvalue, point);
        
        this.meterData1 = (float) m_mainvalue;
		this.meterData1_decima = point;
		// No range check applies here, so meterData1_OL is always None.
		this.meterData1_OL = Enum_OLType.None;
        // Tests the 0x20 bit of the status byte.
        if((databuf[3] & 0x20) != 0)
        		strmaxunit="ms";
        if(m_mainvalue== 0)
        		strmaxvalue = "OL";
        // Only these secondary units fill the side slots; for any other unit every side string is
        // blanked. strfun takes the frequency unit, such as "KHZ", in this case.
        if(strmaxunit.equals("uA~")||strmaxunit.equals("A~") ||strmaxunit.equals("mA~") ||strmaxunit.equals("ms") ||strmaxunit.equals("V~"))
        {
        	stravgunit = "%" + strTRIG;
        	strminunit = "";
        	int po=2;
        	if (strmaxunit.equals("V~"))
        		po=4;
        	 if (strmaxunit.equals("ms"))
        	 {
        		 if(m_mainvalue!=0&&m_hzvalue!=0)
        		 {
        			 // This uses the unscaled frequency, giving half a period in ms. For example,
        			 // 1500 Hz gives 1000 / 1500 * 0.5 = 0.333, shown as "0.33".
        			 m_maxvalue = 1000.0 / tempvalue[0] * 0.5;
        			 strmaxvalue = flotToStringTwo(m_maxvalue, 2);
        		 }
        		 else
        		 {
        			strmaxvalue="OL"; 
        		 }
        	 }
        	 else
        	 {
                 strmaxvalue = flotToStringTwo(m_maxvalue, po);
        	 }
        	 stravgvalue = flotToStringTwo(m_hzvalue, 2);
        	 strminvalue = "";
             strfun = strunit;
        }
        else
        {
        	strmaxunit = "";
            stravgunit = "";
            strminunit = "";
            strminvalue = "";
            strmaxvalue = "";
            stravgvalue = "";
        }
        
        this.meterDataSize = 1;
        this.setMultimeterData();
	}
	
	/**
	 * Runs last in every measurement decoder, after strunit and strvalue are final. Only one
	 * reading is published, so the second data slot is cleared.
	 */
	void setMultimeterData()
	{
		// Strips AC, DC, "=" and "~" from the unit, so "mVDC" becomes "mV" and "A~" becomes "A".
		this.meterData1_unit = strunit.replace("AC", "").replace("DC", "").replace("=", "").replace("~", "");
		this.meterData1_fun = strfun;
		this.meterData1_show = strvalue;
		
		if(this.strholdsign == null || !this.strholdsign.equals("Hold"))
		{
			this.hold = false;
		}
		else
		{
			this.hold = true;
		}
		
		this.meterData2_unit = "";
		this.meterData2_fun = "";
		this.meterData2_show = "";
		this.meterData2 = 0;
		this.meterData2_decima = 0;
		this.meterData2_OL = Enum_OLType.None;
	}
	//////////////////////////////////////////////////OSC////////////////////////////////////////////////////
	void AnalyzeOscData()
	{
		// The E0 ... E1 E1 check reads the last two entries, so the frame needs at least two
		// bytes.
		int byteleng=databuf.length;
		// Only a frame that starts with E0 and ends with E1 E1 is parsed. Otherwise the static
		// oscilloscope fields keep their previous values.
		if(databuf[0]==0xe0 && databuf[byteleng-2]==0xe1 && databuf[byteleng-1]==0xe1 )
		{
		// Tables are indexed by two codes: databuf[3] is the sample-rate code, with entries 1 to
		// 17 in sm, smbyet and frepdata, and databuf[4] is the volts-per-division code, with
		// entries 1 to 11 in vppdata, vooParameter and maindatavpp.
		String[] sm= { "", "500Sps", "1KSa/s", "2KSa/s", "5KSa/s", "10KSa/s", "20KSa/s","50KSa/s",
			     "100KSa/s", "200KSa/s", "500KSa/s", "1MSa/s", "2MSa/s", "5MSa/s", "10MSa/s",
			     "20MSa/s", "50MSa/s", "100MSa/s",};
		String[] vppdata= { "","100 V/div", "50.00 V/div",  "20.00 V/div",  "10.00 V/div",  "5.00 V/div", 
			       "2.00 V/div",  "1.00 V/div",  "0.50 V/div",  "200.0 mV/div",  "100.0 mV/div",  "50.00 mV/div", 
			};
	    String[] DEL_B = { "", "HOLD", "REC","FFT"};
	    int[] vooParameter = { 0, 40, 20, 8, 4, 20, 8, 4, 2, 8, 8, 8 };
	    int[] smbyet= { 0, 50000, 12500, 250000, 500000, 125000, 2500000, 50000, 
	    	     12500, 250000, 500000, 1250000, 2500000, 500000, 
	    	    1250000, 250000, 50000, 100000 };
		int[] frepdata= { 0, 2, 5, 10, 20, 50, 100, 200, 5, 10,
				20, 50, 100, 20, 50, 100, 200, 200};
		// Volts per division for each databuf[4] code. The mV codes 9 to 11 hold their mV numbers.
		double[] maindatavpp= { 0, 100, 50, 20, 10, 5, 2, 1, 0.5, 200, 100, 50};
//		====================时间
		Time = String.format("%04d-%02d-%02d %02d:%02d:%02d",((databuf[43] / 16*10)+(databuf[43]%16)+2000) , ((databuf[44] / 16*10)+(databuf[44]%16)),((databuf[45] / 16*10)+(databuf[45]%16)),
				((databuf[46] / 16*10)+(databuf[46]%16)),((databuf[47] / 16*10)+(databuf[47]%16)),((databuf[48] / 16*10)+(databuf[48]%16)));
//		====================当前View状态
		OscilloscopeStatus=DEL_B[databuf[2]];
//		=====================当前翻页
		if (databuf[2]==2)
			page = databuf[21];
//		=====================Vp_p 峰值
		double voodata;
		// In FFT view the peak value is a 16-bit big-endian number at bytes 14-15. Otherwise it is
		// (byte 9 - byte 10) * factor / 2, computed in int arithmetic, so odd products lose their
		// half.
		if(OscilloscopeStatus.equals("FFT"))
			voodata = ((databuf[14] )<<8 |(databuf[15] ));
		else
			voodata = (databuf[9]-databuf[10]) * vooParameter[databuf[4]]/2;

		// For example, code 7 with bytes 9 and 10 at 150 and 50 gives 100 * 4 / 2 = 200, then 200
		// / 100 = 2.0, shown as "2.0V".
		if (databuf[4] <= 4)
		{
			voodata =  voodata/ 10.0;
			Vp_p = (int) (voodata * 10) / 10.0 + "V";
		}
		else if (databuf[4] <= 8)
		{
			voodata = voodata / 100;
			Vp_p = (int) (voodata * 100) / 100.0 + "V";
		}
		else if (databuf[4] <= 11)
		{
			Vp_p = (int) voodata + "mV";
		}
//		========================Vpp
		Vpp = vppdata[databuf[4]];
		// Byte 11 selects the coupling prefix: 0 gives "AC ", anything else "DC ".
		if (databuf[11] == 0)
		{
			Vpp = "AC " + Vpp;
		}
		else
		{
			Vpp = "DC " + Vpp;
		}
//		=======================Frequency
		double smdata;
		// Outside FFT view the frequency is the table constant divided by the distance between two
		// 16-bit positions, in integer division. For example, code 1 with a distance of 100 gives
		// 50000 / 100 = 500, then 50.0, shown as "50.0Hz".
		if (OscilloscopeStatus.equals("FFT"))
			smdata = ((databuf[16] )<<8 |(databuf[17] ));
		else
			smdata = smbyet[databuf[3]] / ((databuf[34]<<8 |(databuf[35] ))-(databuf[32]<<8 |(databuf[33] )));

		if (databuf[3] <= 6)
		{
			if (smdata < 1000)
			{
				smdata = smdata/10.0;
				Frequency = (int) (smdata * 100) / 100.0 + "Hz";
			}
			else
			{
				smdata = smdata/ 100.0;
				Frequency = (int) (smdata * 100) / 100.0 + "Hz";
			}
		}
		else if (databuf[3] <= 12)
		{
			if (smdata < 1000)
			{
				smdata = smdata/100;
				Frequency = (int) (smdata * 1000) / 1000.0 + "KHz";
			}
			else
			{
				smdata = smdata/1000;
				Frequency = (int) (smdata * 1000) / 1000.0 + "KHz";
			}
		}
		else if (databuf[3] <= 14)
		{
			smdata = smdata/ 10.0;
			Frequency = (int) (smdata * 100) / 100.0 + "KHz";

		}
		else if (databuf[3] <= 15)
		{
			if (smdata < 1000)
			{
				smdata = smdata/1000;
				Frequency = (int) (smdata * 10000) / 10000.0 + "MHz";
			}
			else
			{
				smdata = smdata/ 10000;
				Frequency = (int) (smdata * 10000) / 10000.0 + "MHz";
			}
		}
		else
		{
			if (smdata < 1000)
			{
				smdata = smdata/ 10.0;
				Frequency = (int) (smdata * 1000) / 1000.0 + "MHz";
			}
			else
			{
				smdata = smdata/100;
				Frequency = (int) (smdata * 1000) / 1000.0 + "MHz";
			}
		}
//		====================SamplingRate 采样率
		SamplingRate = sm[databuf[3]];
//============================TriggerIco 触发图标
		TriggerIco = databuf[21];
		// Byte 13 chooses the speed label: 0 gives "Fast", any other value "Slow".
		if(databuf[13] == 0)
			SpeedSign = "Fast";
		else
			SpeedSign = "Slow";
//============================main图像数据
		try
		{
			// 300 samples at bytes 82-381, centred on 135 with 25 counts per division. For
			// example, 160 at 1 V/div gives (160 - 135) * 1 / 25 = 1.0. A frame that is too short
			// throws inside the loop, which ends the method with maindata partly filled and the
			// FFT part skipped.
			for(int i=82;i<382;i++)
			maindata[i-82] = ((int)databuf[i] - 135)*(maindatavpp[databuf[4]] / 25.0);
		}
		catch(Exception ex)
		{ 
			ex.getMessage();
			return;
		}
//==================================FFT图像数据
		if(databuf[2] == 3)
		{
			// j is the bin number. Each FFT bin at bytes 392-511 is centred on 58 and uses the
			// same volts-per-division scale.
			int j=0;
			for (int i=392;i<512;i++)
			{
				FFTdata[i-392]=((int)databuf[i] - 58)*(maindatavpp[databuf[4]] / 25.0);
				// For example, code 5 with bin 10 gives 50 * 10 = 500, which the branch for codes
				// up to 7 turns into 5.0, shown as "5.0KHz". Codes up to 2 keep whole Hz, so code
				// 2 with bin 10 gives "50Hz".
				double tempFrepdata = frepdata[databuf[3]] * j;
				String tempstr;
				if (databuf[3] <= 2)
				{
					tempstr = (int) (tempFrepdata) + "Hz";
				}
				else if (databuf[3] <= 7)
				{
					tempFrepdata = tempFrepdata /100;
					tempstr = (int) (tempFrepdata * 100) / 100.0 + "KHz";
				}
				else if (databuf[3] <= 12)
				{
					tempFrepdata = tempFrepdata/10;
					tempstr = (int) (tempFrepdata * 10) / 10.0 + "KHz";
				}
				else
				{
					tempFrepdata = tempFrepdata/1000;
					tempstr = (int) (tempFrepdata * 1000) / 1000.0 + "MHz";
				}
				Fret[i-392] = tempstr;
				j++;
			}
		}
	}
	}
	///////////////////////////////////////////////Log////////////////////////////////////////////////////  
	void AnalyzeLogMsg()
	{
		// Starts a new log by emptying both shared lists. The log-data packets that follow append
		// to them.
		logtimelist.clear();
		logdatalist.clear();
		strfun=arrayfun[databuf[2]];
		strunit=arrayunit[databuf[2]];
		
		// BCD start time at bytes 3-8, with the two-digit year added to 2000. AnalyzeLogData
		// parses this string back with the pattern "yyyy-MM-dd HH:mm:ss", so the two formats must
		// match.
		logstarttime = String.format("%04d-%02d-%02d %02d:%02d:%02d",((databuf[3] / 16*10)+(databuf[3]%16)+2000) , ((databuf[4] / 16*10)+(databuf[4]%16)),((databuf[5] / 16*10)+(databuf[5]%16)),
				((databuf[6] / 16*10)+(databuf[6]%16)),((databuf[7] / 16*10)+(databuf[7]%16)),((databuf[8] / 16*10)+(databuf[8]%16)));
		
		int[] rate={0,0,0};
		for(int j=0;j<3;j++)
		{
			for(int i=0;i<4;i++)
			{
				rate[j]<<=8;
				// Each value is read from its highest byte down, which makes bytes 9-12, 13-16 and
				// 17-20 little-endian ints. For example, bytes 9-12 = 0A 00 00 00 give a sample
				// rate of 10.
				rate[j]|=databuf[j*4+12-i];
			}
		}
		logsamprate=rate[0];
		logrectime=rate[1];
		logdatanum=rate[2];
		
		logpacketnum=0;
		// Packet count from bytes 21-22, with byte 22 as the high byte.
		for(int i=0;i<2;i++)
		{
			logpacketnum<<=8;
			logpacketnum|=databuf[22-i];
		}
	}
	void AnalyzeLogData()
	{
		// Records are 8 bytes read from index 0: a float at bytes 0-3 and a 32-bit seconds offset
		// at bytes 4-7, both low byte first. Leftover bytes fewer than 8 are ignored.
		for(int i=0;i<databuf.length/8;i++)
		{
			byte[] bbt=new byte[4];
			bbt[0]=(byte)databuf[i*8+3];
			bbt[1]=(byte)databuf[i*8+2];
			bbt[2]=(byte)databuf[i*8+1];
			bbt[3]=(byte)databuf[i*8];
			
			int second=0;
			for(int j=0;j<4;j++)
			{
				second<<=8;
				second|=databuf[i*8+7-j];
			}
			float data=ByteToFloat(bbt);
			String strdata=data+"";
			
			// Each record's time is logstarttime plus its offset. For example, an offset of 90
			// turns a start time ending in 10:00:00 into 10:01:30.
			String fmt="yyyy-MM-dd HH:mm:ss";
	        SimpleDateFormat sdf=new SimpleDateFormat(fmt);
	        try {
	        	Date date=sdf.parse(logstarttime);
	        	Calendar cal=Calendar.getInstance();
	        	cal.setTime(date);
	        	cal.add(Calendar.SECOND, second);
	        	date=cal.getTime();
	        	String strtime=sdf.format(date);
	        	    // Both lists are appended only after the parse succeeds. A ParseException
	        	    // skips the record in both lists, so they stay aligned.
	        	    logdatalist.add(strdata);
	        	    logtimelist.add(strtime);
	        	
	        } catch (ParseException e) {
	            
	            e.printStackTrace();
	        }
		}
	}
	/**
	 * 描述：数据初始化
	 */
	public void InitialString()	
	{
		// Called by ReleasePacket before every decode. flag_bai, flag_part and the numeric fields
		// are not reset here; the decoders that use them set them again.
		strvalue="";
		strunit="";
		strfun="";
		strrelsign="";
		strchannel="";
		strautosign="";
		strpeaksign="";
		strmaxminsign="";
		strholdsign="";
		strmaxvalue="";
		strminvalue="";
		stravgvalue="";
		minimumsign = "";
		averagesign = "";
		maximumsign = "";
		strmaxunit = "";
		strminunit = "";
		stravgunit = "";
		strmaxtime = "";
		strmintime = "";
		stravgtime = "";
		startrectime = "";
		strrefvalue = "";
		strrelvalue = "";
		strrefsign = "";
	    strrefunit = "";
	    strrelunit = "";
	    stracunit = "";
	    stracvalue = "";
	    stracdcsign = "";
	    strdbunit = "";
	    strdbvalue = "";
	    flag_electricty=false;
	}
	
	/**
	 * 描述：获取主界面显示值
	 * @return 主界面显示值
	 */
	public String GetMainValue()
	{
		// Trims the display to 6 digits plus sign and point, one fewer for 4-20mA or "Temperature". For
		// example, "-12.34567" becomes "-12.3456". strvalue itself is shortened.
		int datalength=6;
		if (strvalue.contains("-"))
			datalength++;
		if (strvalue.contains("."))
			datalength++;
		
		//如果是4-20mA或温度的话
		if (strfun != null && (strfun.equals("4-20mA") || strfun.equals("Temperature")))
			datalength--;
		if (strvalue.length() > datalength)
			strvalue = strvalue.substring(0, datalength);
		return strvalue;
	}
	/**
	 * 描述：获取主界面单位
	 * @return 主界面单位
	 */
	public String GetMainUnit()
	{	
		// Maps raw letter codes: "o" to Greek capital omega U+03A9, "s" to °C and "h" to °F. It
		// also drops AC/DC and then removes "@", or else "E". CorrectUnitShow uses the ohm sign
		// U+2126, a different code point. strunit itself is changed, not copied.
		strunit = strunit.replace("o", "\u03a9").replace("s","°C").replace("h", "°F").replace("AC","").replace("DC","");
		if (strunit.contains("@"))
		{
			strunit = strunit.replace("@", "");
		}
		else if(strunit.contains("E")) //测量二极管单位取消E
		{
			strunit = strunit.replace("E", ""); 
		}
		return strunit;
	}
	/**
	 * 描述：获取功能
	 * @return 功能
	 */
	public String GetFun()
	{
		return strfun;
	}
	
	/**
	 * 描述：获取Hold状态
	 * @return Hold状态
	 */
	public String GetHold()
	{
		return strholdsign;
	}
	
	/**
	 * 描述：获取相对值
	 * @return 相对值
	 */
	public String GetRelSign()
	{
		return strrelsign;
	}
	
	/**
	 * 描述：获取量程是否自动
	 * @return 量程是否自动
	 */
	public String GetAutosign()
	{
		return strautosign;
	}
	
	/**
	 * 描述：获取峰值
	 * @return 峰值
	 */
	public String GetPeaksign()
	{
		return strpeaksign;
	}
		
	/**
	 * 描述：获取最小时间
	 * @return 最小时间
	 */	
	public String GetDateTime()
	{
		return strmintime;
	}
	
	/**
	 * 描述：获取干扰电标志
	 * @return 干扰电标志
	 */
	public boolean GetElectricty()
	{
		return flag_electricty;
	}
	/**
	 * 描述：获取MaxMin符号
	 * @return MaxMin符号
	 */
	public String GetMaxminsign()
	{
		return strmaxminsign;
	}
	/**
	 * 描述：获取Max符号
	 * @return Max符号
	 */
	public String GetMaxsign()
	{
		return maximumsign;
	}
	public String GetMinsign()
	{
		return minimumsign;
	}
	/**
	 * 描述：获取AVG符号
	 * @return AVG符号
	 */
	public String GetAvgsign()
	{
		return averagesign;
	}
	

	/**
	 * 描述：获取最大值
	 * @return 最大值
	 */
	public String GetMaxvalue()
	{
		return strmaxvalue;
	}
	/**
	 * 描述：获取最小值
	 * @return 最小值
	 */
	public String GetMinvalue()
	{
		return strminvalue;
	}
	/**
	 * 描述：获取均方值
	 * @return 均方值
	 */
	public String GetAvgvalue()
	{
		return stravgvalue;
	}
	/**
	 * 描述：获取最大单位
	 * @return 最大单位
	 */
	public String GetMaxUnit()
	{
		return strmaxunit;
	}
	/**
	 * 描述：获取最小单位
	 * @return 最小单位
	 */
	public String GetMinUnit()
	{
		return strminunit;
	}
	/**
	 * 描述：获取均方单位
	 * @return 均方单位
	 */
	public String GetAvgUnit()
	{
		return stravgunit;
	}
	

	/**
	 * 描述：将浮点数变为字符串（指定保留小数位数）
	 */
	private String flotToStringTwo(Double Value,int point) 
	{
		
		
		  String result="";
		  if ( Value != null )
		  {
			  // Rounds half-up to point decimals, then formats through a float with "%.nf". For
			  // example, 1.23456 with point 3 gives "1.235". String.format uses the default
			  // locale, so the decimal separator follows it.
			  BigDecimal  bs  = new  BigDecimal(Value);
			  if(bs!=null)
			  {
				  float fl = bs.setScale(point,   BigDecimal.ROUND_HALF_UP).floatValue();
				  String strTmp = String.format("%%.%df",point);
				  if(strTmp!=null)
				  {
					  result = String.format(strTmp,
				    		  Float.valueOf(fl));
				  }
			  }
		  }
		return result;
	}
	
	/**
	 * 描述：将int[]转换为byte[]
	 * @param iarr 要转换的int[]
	 * @return byte[] 转换后的byte[]
	 */
	public byte[] int2byte(int[] iarr)		//int型转换为byte型
	{
		// Keeps only the low 8 bits of each int.
		byte[] barr=new byte[iarr.length];
		for(int i=0;i<barr.length;i++)
		{
			barr[i]=(byte)iarr[i];
		}
		return barr;
	}
	
	/**
	 * 描述：获取byte数组表示的ASCII
	 * @return ASCII字符串
	 */
	private String ByteToString(byte[] bytes)	
	{
		StringBuffer    tStringBuf  = new StringBuffer();
		char[] tChars = new char[4];
		
		// Reads exactly four bytes as chars and trims spaces, so a code padded such as "V   "
		// becomes "V".
		for ( int i = 0; i < 4; i++ )
			tChars[i] = (char)bytes[i];

		tStringBuf.append(tChars);
		String nRcvString = tStringBuf.toString().trim();
		
		return nRcvString;
	}
	
	float ByteToFloat(byte[] bytes)			//byte转换为float
	{
		// ByteBuffer reads big-endian by default, which is why every caller reverses the wire
		// bytes first.
		ByteBuffer buf =ByteBuffer.allocateDirect(4);
		buf.put(bytes);
		buf.rewind();
		float f2 = buf.getFloat();
		return f2;
	}
	
	/**
	 * 描述：矫正单位显示
	 */
	private void CorrectUnitShow()
	{
		// Handles the main unit first: temperature and ohm codes become display symbols, kilo and
		// mega units set m_coef, and uF/mF/nF drop one decimal. For example, "uF" with point 3
		// gives point 2, and the value is divided by 1000.
		if (strunit.equals("s"))
		{
			strunit = "°C";
			if(numberType==1)//MAX MIN
			{
				strmaxunit = strunit;
	    		strminunit = strunit;
	    		stravgunit = strunit;
			}
		} 
		else if (strunit.equals("h"))
		{
			strunit = "°F";
			if(numberType==1)//MAX MIN
			{
				strmaxunit = strunit;
	    		strminunit = strunit;
	    		stravgunit = strunit;
			}
		} 
		else if (strunit.equals("o")) 
		{
			strunit = "\u2126";
		} 
		else if (strunit.equals("ko"))
		{
			strunit = "K\u2126";
			m_coef = 1000;
		} 
		else if (strunit.equals("Mo")) 
		{
			strunit = "M\u2126";
			m_coef = 1000000;
		} 
		else if (strunit.equals("VE")) 
		{
			strunit = "V";
			flag_diodesign = true;
		} 
		else if (strunit.equals("uF"))
		{
			m_coef = 1000;
			point = point-1;//仪表为小数点位数加1
		}
		else if (strunit.equals("mF"))
		{
			m_coef = 1000000;
			point = point-1;//仪表为小数点位数加1
		}
		else if (strunit.equals("nF"))
		{
			point = point-1;//仪表为小数点位数加1
		}
		else if(strunit.equals("o@"))
		{
			strunit = "\u2126";
		}
		else if(strunit.equals("kHZ"))
		{
			m_coef = 1000;
		}
		else if(strunit.equals("MHZ"))
		{
			m_coef = 1000000;
		}
		
		
		// The max, min and avg units get the same renaming, each with its own divisor. Outside
		// MAX/MIN they are still "" from InitialString, so no branch matches.
		if (strmaxunit.equals("o"))
		{
			strmaxunit = "\u2126";
		} 
		else if (strmaxunit.equals("ko"))
		{
			strmaxunit = "K\u2126";
			m_coefmax = 1000;
		} 
		else if (strmaxunit.equals("Mo"))
		{
			strmaxunit = "M\u2126";
			m_coefmax = 1000000;
		}
		else if (strmaxunit.equals("kHZ")) 
		{
			m_coefmax = 1000;
		} 
		else if (strmaxunit.equals("MHZ"))
		{
			m_coefmax = 1000000;
		} 
		
		if (strminunit.equals("o")) 
		{
			strminunit = "\u2126";
		} 
		else if (strminunit.equals("ko")) 
		{
			strminunit = "K\u2126";
			m_coefmin = 1000;
		} 
		else if (strminunit.equals("Mo")) 
		{
			strminunit = "M\u2126";
			m_coefmin = 1000000;
		} 
		else if (strminunit.equals("kHZ"))
		{
			m_coefmin = 1000;
		} 
		else if (strminunit.equals("MHZ"))
		{
			m_coefmin = 1000000;
		}
		
		if (stravgunit.equals("o")) {
			stravgunit = "\u2126";

		} else if (stravgunit.equals("ko")) {
			stravgunit = "K\u2126";
			m_coefavg = 1000;

		} else if (stravgunit.equals("Mo")) {
			stravgunit = "M\u2126";
			m_coefavg = 1000000;

		} else if (stravgunit.equals("kHZ")) {

			m_coefavg = 1000;

		} else if (stravgunit.equals("MHZ")) {
			m_coefavg = 1000000;

		}
	}
	/**
	 *@描述: 获取主界面小数点
	 *@return 点数
	 */
	private int returnPoint(Byte byte1) 								//获取主界面小数点位数
	{
		// The result is 4 for any value other than 2, 3 or 4.
		int points = 4;
		if (byte1 == (byte) 0x01) 
		{
			points = 4;
		} 
		else if (byte1 == (byte) 0x02)
		{
			points = 3;
		} 
		else if (byte1 == (byte) 0x03) 
		{
			points = 2;
		} 
		else if (byte1 == (byte) 0x04) 
		{
			points = 1;
		} 
        
        return points;
	}
	/**
	 *@描述: 处理主界面小数点
	 *@return 点数
	 */
	private int chuliPoint(String strunit,int points) 						
	{
		// Returns the input decimals unchanged for units not listed.
		if(strunit.equals("uA~") || strunit.equals("mV=") || strunit.equals("%") )
		{
			points = 2;
		}
		else if(strunit.equals("mA~") || strunit.equals("A~") ||   strunit.equals("V~"))
		{
			points = 3;
		}
		
		return points;
	}
	/*
	 * 判断是否过量程
	 */
	private boolean guoLvData(double data,String unit)
	{
		// The limit is 2462 for °F and 1350 for °C; for example 1400 °C returns true. Any other
		// unit leaves the limit at 0, which fails temp > 1, so the result is false.
		float temp = 0;
		if(unit.equals("°F"))
		{
			temp = 2462;

		}
		else if(unit.equals("°C"))
		{
			temp = 1350;
		}
		return (data >= temp && temp > 1);
	}
}
