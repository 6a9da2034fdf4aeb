/*
 * Decodes one measurement frame from an installation tester into readings, flags and display
 * strings. The two-argument constructor creates the reading slots and then runs iniFromBytes. That
 * method strips the frame's first three and last three bytes, checks a frame-type byte and two
 * marker bytes, and dispatches on a mode byte to fill up to four ImitValData readings and the
 * status flags. A second pass turns those readings into value, unit, parameter, result, status and
 * test-result strings, which callers read through the getters. RCD mode carries state across
 * frames through static fields of ImitDataAnalyze_SDCard, so frames must be fed in arrival order
 * for the automatic RCD sequence to build its six timing results.
 */
package com.norribex.imit;

import android.content.Context;
import android.util.Log;

import com.bravivel.digisenseconnectmeters.R;

public class ImitProtocol6650 {

    /**
     * Set true when an RCD Auto frame reports sequence step 0. Nothing in this class sets it back
     * to false, so it stays true for the life of the instance unless setTest is called.
     */
    public boolean test  = false;
	/**
	 * Mode byte read from position 2 of the measurement block. It keeps its previous value (0 on a
	 * new instance) when the frame-type or marker check fails.
	 */
	int recMode = 0;
	int measuredata[];
	private boolean bRecord = false;
    private boolean bWarnFlag;
    private boolean bCalFlag;
    private boolean bBeepFlag;
    private boolean bHoldFlag;
    private boolean bLockFlag;
    private boolean bAlarmFlag;
    private boolean bHighFlag;
    private boolean bTestFlag;
    private boolean bTestRet;
    private boolean bTesting;
    /**
     * Function code of the last decoded frame, one of the EARTH to RCD constants (0x31 to 0x36).
     * It stays 0 on a new instance until a frame passes the type and marker checks. It selects
     * which label-building block runs after decoding.
     */
    private int iFunction;
    /**
     * Sub-function bytes copied from databuf[0] to databuf[3]. They index the label tables in the
     * second half of iniFromBytes, so a value beyond a table's length throws
     * ArrayIndexOutOfBoundsException there.
     */
    private int iSubFunc;
    private int iSubFuncF2;
    private int iSubFuncF3;
    private int iSubFuncF4;
    /**
     * L-PE, N-PE and L-N figures for the VOLTAGE, LOOP_PFC and RCD modes. All three are set to
     * 5000001 together when bit 0x08 of the status byte at offset + 16 is clear, and the label
     * code tests only dNpe for that value.
     */
    private double dLpe;
    private double dNpe;
    private double dLn;
    /**
     * dUf is slot 2's value in RCD mode, already divided by 10. dUl is the raw 16-bit word at
     * offset + 13/14 with no sign or decimal scaling, set in LOOP_PFC and RCD.
     */
    private double dUf;
    private double dUl;
    /**
     * Set to 1 for EARTH and 0 for INSULATION and LOW_OHM. For VOLTAGE, LOOP_PFC and RCD it comes
     * from the low nibble of the status byte, so in the shown code it ranges from 0 to 6.
     */
    private int bottompicIndex;
    
    /**
     * Display text and unit for the first two readings. The text is built after decoding; "OL" or
     * "----" can replace the raw number, and a "<" or ">" prefix can go before it.
     */
    private String strValue1;
    private String strValue2;
    private String strUnit1;
    private String strUnit2;
    /**
     * Name/value pairs for up to four settings per function. Most names come from string resources
     * through mContext, so filling them needs a non-null context.
     */
    private String strF1Name;
    private String strF1Value;
    private String strF2Name;
    private String strF2Value;
    private String strF3Name;
    private String strF3Value;
    private String strF4Name;
    private String strF4Value;
    /**
     * Formatted texts of the six RCD Auto slots, in the order of the labels str1 to str6 (both
     * x1/2 slots, both x1 slots, then both x5 slots).
     */
    private String strRCD1;
    private String strRCD2;
    private String strRCD3;
    private String strRCD4;
    private String strRCD5;
    private String strRCD6;
    /**
     * Text forms of dNpe, dLpe and dLn. Each becomes "---" when dNpe holds 5000001.
     */
    private String strNpe;
    private String strLpe;
    private String strLn;
    /**
     * Texts with a "UL:" or "UF:" prefix, e.g. "UL:230 V". strUL is set only for LOOP_PFC and RCD,
     * and strUF only for RCD.
     */
    private String strUL;
    private String strUF;
    /**
     * Function label such as "EARTH" or "RCD,Auto". It starts empty rather than null, so it can be
     * read before any frame decodes.
     */
    private String strfunction = "";
    
    /**
     * Summary strings built at the end of iniFromBytes: comma-separated results, parameter pairs,
     * status tokens such as "Hold,", and the test-result text.
     */
    private String strresults;
    private String strparameters;
    private String strstatus;
    private String strtestresult;
    
    /**
     * Four reading slots whose meaning depends on the mode. In EARTH slot 1 holds the Ω reading
     * and slot 2 the mA reading. In VOLTAGE slots 1 to 4 hold dUminmax, dF, dRpe and dPhase.
     */
    private ImitValData ValData1;
    private ImitValData ValData2;
    private ImitValData ValData3;
    private ImitValData ValData4;
    
    /**
     * Collects the eight x slots below. It receives the slot references after LOOP_PFC and RCD
     * decoding.
     */
    private ImitRCDValue RcdValue;
    
    /**
     * Per-step results of the RCD Auto sequence. In RCD mode a slot may be replaced by ValData1
     * itself or by an object held in ImitDataAnalyze_SDCard, so several fields can share one
     * object. The x2 pair is created and forwarded to RcdValue but never filled from a frame.
     */
    private ImitValData x12_0;
    private ImitValData x12_180;
    private ImitValData x1_0;
    private ImitValData x1_180;
    private ImitValData x2_0;
    private ImitValData x2_180;
    private ImitValData x5_0;
    private ImitValData x5_180;
    
    /**
     * Row labels for the RCD Auto result string. Each is joined with a slot text and unit, e.g.
     * str1 + "25.3" + unit gives "x1/2   0°  :25.3ms".
     */
    private static String str1="x1/2   0\u00B0  :";
	private static String str2="x1/2   180\u00B0:";
	private static String str3="x1     0\u00B0  :";
	private static String str4="x1     180\u00B0:";
	private static String str5="x5     0\u00B0  :";
	private static String str6="x5     180\u00B0:";
	private static String unit= "ms";
    
    
    /**
     * Values the mode byte takes. They double as iFunction codes, and 0x31 is subtracted from them
     * to index the function-name table near the end of iniFromBytes. RCD_AUTO has no decoding
     * branch, so a frame with mode 0x37 leaves the readings untouched.
     */
    private int EARTH = 0x31;
    private int INSULATION = 0x32;
    private int LOW_OHM = 0x33;
    private int VOLTAGE = 0x34;
    private int LOOP_PFC = 0x35;
    private int RCD = 0x36;
    private int RCD_AUTO = 0x37;
	
	/**
	 * Needed for the resource strings in the INSULATION, LOW_OHM, VOLTAGE, LOOP_PFC and RCD label
	 * blocks. Only the two-argument constructor sets it.
	 */
	protected Context mContext;
    
    /**
     * Unsigned copy of the frame without its first three and last three bytes. Indexes 0 to 4 hold
     * settings bytes, and index offset + n addresses byte n of the measurement block.
     */
    int[] databuf;
    /**
     * Mode enum for the decoded frame. It stays null when the frame fails the checks or carries an
     * unhandled mode byte.
     */
    ImitDataObjMode dataMode;
	/**
	 * Start of the measurement block within databuf. It is public static and not final, so
	 * changing it shifts every read in every instance.
	 */
	public static int offset = 5;
	
	
	/**
	 * The accessors below only read or overwrite fields and run no decoding, so the next
	 * iniFromBytes call replaces anything a setter stored.
	 */
	public boolean isTest() {
        return test;
    }

    public void setTest(final boolean test) {
        this.test = test;
    }

    /**
     * Holds the raw mode byte even when it matched no branch. getDataObjMode gives the enum form.
     */
    public int getRecMode() {
        return recMode;
    }

    public void setRecMode(final int recMode) {
        this.recMode = recMode;
    }

    public int[] getMeasuredata() {
        return measuredata;
    }

    public void setMeasuredata(final int[] measuredata) {
        this.measuredata = measuredata;
    }

    public boolean isbRecord() {
        return bRecord;
    }

    public void setbRecord(final boolean bRecord) {
        this.bRecord = bRecord;
    }

    public boolean isbWarnFlag() {
        return bWarnFlag;
    }

    public void setbWarnFlag(final boolean bWarnFlag) {
        this.bWarnFlag = bWarnFlag;
    }

    public boolean isbCalFlag() {
        return bCalFlag;
    }

    public void setbCalFlag(final boolean bCalFlag) {
        this.bCalFlag = bCalFlag;
    }

    public boolean isbBeepFlag() {
        return bBeepFlag;
    }

    public void setbBeepFlag(final boolean bBeepFlag) {
        this.bBeepFlag = bBeepFlag;
    }

    public boolean isbHoldFlag() {
        return bHoldFlag;
    }

    public void setbHoldFlag(final boolean bHoldFlag) {
        this.bHoldFlag = bHoldFlag;
    }

    public boolean isbLockFlag() {
        return bLockFlag;
    }

    public void setbLockFlag(final boolean bLockFlag) {
        this.bLockFlag = bLockFlag;
    }

    public boolean isbAlarmFlag() {
        return bAlarmFlag;
    }

    public void setbAlarmFlag(final boolean bAlarmFlag) {
        this.bAlarmFlag = bAlarmFlag;
    }

    public boolean isbHighFlag() {
        return bHighFlag;
    }

    public void setbHighFlag(final boolean bHighFlag) {
        this.bHighFlag = bHighFlag;
    }

    public boolean isbTestFlag() {
        return bTestFlag;
    }

    public void setbTestFlag(final boolean bTestFlag) {
        this.bTestFlag = bTestFlag;
    }

    public boolean isbTestRet() {
        return bTestRet;
    }

    public void setbTestRet(final boolean bTestRet) {
        this.bTestRet = bTestRet;
    }

    public boolean isbTesting() {
        return bTesting;
    }

    public void setbTesting(final boolean bTesting) {
        this.bTesting = bTesting;
    }

    /**
     * Returns 0x31 to 0x36 after a handled frame, or 0 on an instance that has not yet decoded
     * one.
     */
    public int getiFunction() {
        return iFunction;
    }

    public void setiFunction(final int iFunction) {
        this.iFunction = iFunction;
    }

    public int getiSubFunc() {
        return iSubFunc;
    }

    public void setiSubFunc(final int iSubFunc) {
        this.iSubFunc = iSubFunc;
    }

    public int getiSubFuncF2() {
        return iSubFuncF2;
    }

    public void setiSubFuncF2(final int iSubFuncF2) {
        this.iSubFuncF2 = iSubFuncF2;
    }

    public int getiSubFuncF3() {
        return iSubFuncF3;
    }

    public void setiSubFuncF3(final int iSubFuncF3) {
        this.iSubFuncF3 = iSubFuncF3;
    }

    public int getiSubFuncF4() {
        return iSubFuncF4;
    }

    public void setiSubFuncF4(final int iSubFuncF4) {
        this.iSubFuncF4 = iSubFuncF4;
    }

    public double getdLpe() {
        return dLpe;
    }

    public void setdLpe(final double dLpe) {
        this.dLpe = dLpe;
    }

    public double getdNpe() {
        return dNpe;
    }

    public void setdNpe(final double dNpe) {
        this.dNpe = dNpe;
    }

    public double getdLn() {
        return dLn;
    }

    public void setdLn(final double dLn) {
        this.dLn = dLn;
    }

    public double getdUf() {
        return dUf;
    }

    public void setdUf(final double dUf) {
        this.dUf = dUf;
    }

    public double getdUl() {
        return dUl;
    }

    public void setdUl(final double dUl) {
        this.dUl = dUl;
    }

    /**
     * The index is chosen during decoding; see the status-byte mapping near the end of
     * iniFromBytes.
     */
    public int getBottompicIndex() {
        return bottompicIndex;
    }

    public void setBottompicIndex(final int bottompicIndex) {
        this.bottompicIndex = bottompicIndex;
    }

    public String getStrValue1() {
        return strValue1;
    }

    public void setStrValue1(final String strValue1) {
        this.strValue1 = strValue1;
    }

    public String getStrValue2() {
        return strValue2;
    }

    public void setStrValue2(final String strValue2) {
        this.strValue2 = strValue2;
    }

    public String getStrUnit1() {
        return strUnit1;
    }

    public void setStrUnit1(final String strUnit1) {
        this.strUnit1 = strUnit1;
    }

    public String getStrUnit2() {
        return strUnit2;
    }

    public void setStrUnit2(final String strUnit2) {
        this.strUnit2 = strUnit2;
    }

    public String getStrF1Name() {
        return strF1Name;
    }

    public void setStrF1Name(final String strF1Name) {
        this.strF1Name = strF1Name;
    }

    public String getStrF1Value() {
        return strF1Value;
    }

    public void setStrF1Value(final String strF1Value) {
        this.strF1Value = strF1Value;
    }

    public String getStrF2Name() {
        return strF2Name;
    }

    public void setStrF2Name(final String strF2Name) {
        this.strF2Name = strF2Name;
    }

    public String getStrF2Value() {
        return strF2Value;
    }

    public void setStrF2Value(final String strF2Value) {
        this.strF2Value = strF2Value;
    }

    public String getStrF3Name() {
        return strF3Name;
    }

    public void setStrF3Name(final String strF3Name) {
        this.strF3Name = strF3Name;
    }

    public String getStrF3Value() {
        return strF3Value;
    }

    public void setStrF3Value(final String strF3Value) {
        this.strF3Value = strF3Value;
    }

    public String getStrF4Name() {
        return strF4Name;
    }

    public void setStrF4Name(final String strF4Name) {
        this.strF4Name = strF4Name;
    }

    public String getStrF4Value() {
        return strF4Value;
    }

    public void setStrF4Value(final String strF4Value) {
        this.strF4Value = strF4Value;
    }

    public String getStrRCD1() {
        return strRCD1;
    }

    public void setStrRCD1(final String strRCD1) {
        this.strRCD1 = strRCD1;
    }

    public String getStrRCD2() {
        return strRCD2;
    }

    public void setStrRCD2(final String strRCD2) {
        this.strRCD2 = strRCD2;
    }

    public String getStrRCD3() {
        return strRCD3;
    }

    public void setStrRCD3(final String strRCD3) {
        this.strRCD3 = strRCD3;
    }

    public String getStrRCD4() {
        return strRCD4;
    }

    public void setStrRCD4(final String strRCD4) {
        this.strRCD4 = strRCD4;
    }

    public String getStrRCD5() {
        return strRCD5;
    }

    public void setStrRCD5(final String strRCD5) {
        this.strRCD5 = strRCD5;
    }

    public String getStrRCD6() {
        return strRCD6;
    }

    public void setStrRCD6(final String strRCD6) {
        this.strRCD6 = strRCD6;
    }

    public String getStrNpe() {
        return strNpe;
    }

    public void setStrNpe(final String strNpe) {
        this.strNpe = strNpe;
    }

    public String getStrLpe() {
        return strLpe;
    }

    public void setStrLpe(final String strLpe) {
        this.strLpe = strLpe;
    }

    public String getStrLn() {
        return strLn;
    }

    public void setStrLn(final String strLn) {
        this.strLn = strLn;
    }

    public String getStrUL() {
        return strUL;
    }

    public void setStrUL(final String strUL) {
        this.strUL = strUL;
    }

    public String getStrUF() {
        return strUF;
    }

    public void setStrUF(final String strUF) {
        this.strUF = strUF;
    }

    public String getStrfunction() {
        return strfunction;
    }

    public void setStrfunction(final String strfunction) {
        this.strfunction = strfunction;
    }

    /**
     * Comma-separated results for the decoded function, e.g. "0.35Ω,12.4mA" for EARTH. It stays
     * null if no function block has run.
     */
    public String getStrresults() {
        return strresults;
    }

    public void setStrresults(final String strresults) {
        this.strresults = strresults;
    }

    public String getStrparameters() {
        return strparameters;
    }

    public void setStrparameters(final String strparameters) {
        this.strparameters = strparameters;
    }

    /**
     * Status tokens, each ending with a comma, e.g. "HV,Lock,Hold,". The string is empty when no
     * flag is set.
     */
    public String getStrstatus() {
        return strstatus;
    }

    public void setStrstatus(final String strstatus) {
        this.strstatus = strstatus;
    }

    public String getStrtestresult() {
        return strtestresult;
    }

    public void setStrtestresult(final String strtestresult) {
        this.strtestresult = strtestresult;
    }

    public ImitValData getValData1() {
        return ValData1;
    }

    public void setValData1(final ImitValData valData1) {
        ValData1 = valData1;
    }

    public ImitValData getValData2() {
        return ValData2;
    }

    public void setValData2(final ImitValData valData2) {
        ValData2 = valData2;
    }

    public ImitValData getValData3() {
        return ValData3;
    }

    public void setValData3(final ImitValData valData3) {
        ValData3 = valData3;
    }

    public ImitValData getValData4() {
        return ValData4;
    }

    public void setValData4(final ImitValData valData4) {
        ValData4 = valData4;
    }

    /**
     * Filled only by LOOP_PFC and RCD frames. Other modes leave the slots it was given at
     * construction.
     */
    public ImitRCDValue getRcdValue() {
        return RcdValue;
    }

    public void setRcdValue(final ImitRCDValue rcdValue) {
        RcdValue = rcdValue;
    }

    public ImitValData getX12_0() {
        return x12_0;
    }

    public void setX12_0(final ImitValData x12_0) {
        this.x12_0 = x12_0;
    }

    public ImitValData getX12_180() {
        return x12_180;
    }

    public void setX12_180(final ImitValData x12_180) {
        this.x12_180 = x12_180;
    }

    public ImitValData getX1_0() {
        return x1_0;
    }

    public void setX1_0(final ImitValData x1_0) {
        this.x1_0 = x1_0;
    }

    public ImitValData getX1_180() {
        return x1_180;
    }

    public void setX1_180(final ImitValData x1_180) {
        this.x1_180 = x1_180;
    }

    public ImitValData getX2_0() {
        return x2_0;
    }

    public void setX2_0(final ImitValData x2_0) {
        this.x2_0 = x2_0;
    }

    public ImitValData getX2_180() {
        return x2_180;
    }

    public void setX2_180(final ImitValData x2_180) {
        this.x2_180 = x2_180;
    }

    public ImitValData getX5_0() {
        return x5_0;
    }

    public void setX5_0(final ImitValData x5_0) {
        this.x5_0 = x5_0;
    }

    public ImitValData getX5_180() {
        return x5_180;
    }

    public void setX5_180(final ImitValData x5_180) {
        this.x5_180 = x5_180;
    }

    /**
     * Leaves mContext, the reading slots and databuf null. Calling iniFromBytes on such an
     * instance with a frame that passes the type check throws NullPointerException at the first
     * slot access, so decoding needs the two-argument constructor.
     */
    public ImitProtocol6650(){

    }

    /**
     * The slots must exist before iniFromBytes writes into them, hence initDataValue runs first.
     * The frame is decoded at once, so a new instance holds one frame's results.
     */
    public ImitProtocol6650(final Context context, final byte[] HexByte){
        mContext = context;
        initDataValue();
        iniFromBytes(HexByte);
    }


    /**
     * Gives every reading and RCD slot a fresh default object before decoding. The RCD branch may
     * later replace x slots with ValData1 or with objects saved in ImitDataAnalyze_SDCard.
     */
    private void initDataValue() {
        ValData1 = new ImitValData();
        ValData2 = new ImitValData();
        ValData3 = new ImitValData();
        ValData4 = new ImitValData();
        RcdValue = new ImitRCDValue();

        x12_0 = new ImitValData();
        x12_180 = new ImitValData();
        x1_0 = new ImitValData();
        x1_180 = new ImitValData();
        x2_0 = new ImitValData();
        x2_180 = new ImitValData();
        x5_0 = new ImitValData();
        x5_180 = new ImitValData();

    }

    /**
     * Decodes one frame in two stages: a mode branch fills the ValData slots and flags, then
     * shared code builds the display strings from them. Buf needs at least 6 bytes, or the
     * allocation below throws NegativeArraySizeException. A frame shorter than the highest index
     * read (offset + 22 in VOLTAGE, LOOP_PFC and RCD) throws ArrayIndexOutOfBoundsException.
     */
    public void iniFromBytes(final byte[] Buf){
        databuf = new int[Buf.length - 6];
        for (int i = 3; i < Buf.length - 3; i++) {
            // Java bytes are signed, so adding 256 and taking the remainder maps -1 to 255 and
            // 0x7F to 127, giving values from 0 to 255.
            databuf[i - 3] = (Buf[i] + 256) % 256;
        }

        // Frame-type check on the raw buffer. A different type returns with databuf already filled
        // but every other field unchanged, so the getters keep the earlier frame's values.
        if(Buf[2] != 0x1E) {
            return;
        }


        // Two marker bytes open the measurement block. Without them every mode branch is skipped,
        // but the string-building code below still runs on the slots as they are.
        if(databuf[offset + 0] == 0x55 && databuf[offset + 1] == 0xAA) {
            recMode = databuf[offset + 2];
            if(recMode == EARTH) {
                dataMode = ImitDataObjMode.EARTH;
                // Each reading is a 16-bit little-endian word followed by a format byte: bit 7
                // gives the sign and the low nibble the number of decimal places. E.g. bytes 0x39,
                // 0x30, 0x82 give 57 + 48 × 256 = 12345, negated, with 2 places, so byteFormat
                // returns "-123.45".
                double dLpe = databuf[offset + 4] + databuf[offset + 5] * 256;
                if((databuf[offset + 6] & 0x80) != 0) dLpe = -dLpe;
                final int iPointPosLpe = databuf[offset + 6] & 0x0F;
                String strLpe = byteFormat(dLpe, iPointPosLpe);
                final int length = strLpe.toCharArray().length;
                // Display text is capped at five characters, so "-123.45" becomes "-123." and a
                // whole reading of 12345 ("12345.0") becomes "12345".
                if(length > 5) strLpe = strLpe.substring(0, 5);
                ValData1.setStrUnitD("\u03A9");
                ValData1.setValD(dLpe);
                ValData1.setStrValD(strLpe);
                ValData1.setPointPosD(iPointPosLpe);


                iFunction = EARTH;

                // EARTH compares these settings bytes with 0x31, while the other modes compare
                // with 0x01.
                this.bCalFlag = (databuf[3] == 0x31) ? true: false;
                bTestFlag = (databuf[4] == 0x31) ? true: false;

                // Status byte at offset + 16, read in this mode as 0x80 warn, 0x08 beep, 0x40 lock
                // and 0x02 hold. Other modes read cal from 0x20 or from databuf[3].
                bWarnFlag = ((databuf[offset + 16] & 0x80) != 0) ? true: false;
                bBeepFlag = ((byte) (databuf[offset + 16] & 0x08) != 0) ? true: false;
                bLockFlag = ((byte) (databuf[offset + 16] & 0x40) != 0) ? true: false;
                bHoldFlag = ((byte) (databuf[offset + 16] & 0x02) != 0) ? true: false;


                double dIpe = databuf[offset + 7] + databuf[offset + 8] * 256;
                if((databuf[offset + 9] & 0x80) != 0) dIpe = -dIpe;
                final int iPointPosIpe = databuf[offset + 9] & 0x0F;
                String strIpe = byteFormat(dIpe, iPointPosIpe);
                final int len = strIpe.toCharArray().length;
                if(len > 5) strIpe = strIpe.substring(0, 5);
                ValData2.setStrUnitD("mA");
                ValData2.setValD(dIpe);
                ValData2.setStrValD(strIpe);
                ValData2.setPointPosD(iPointPosIpe);



                // Byte offset + 17 holds per-slot flags. Bits 0x10, 0x20, 0x40 and 0x80 mark no
                // data for slots 1 to 4, and bits 0x01 to 0x08 mark overload for the same slots.
                ValData1.setNoData((databuf[offset + 17] & 0x10) != 0? true: false);
                ValData1.setOlData((databuf[offset + 17] & 0x01) != 0? true: false);
                ValData2.setNoData((databuf[offset + 17] & 0x20) != 0? true: false);
                ValData2.setOlData((databuf[offset + 17] & 0x02) != 0? true: false);

                // Byte offset + 18: 0x01 alarm, 0x02 testing, 0x04 test result. The last two
                // select the "Invalid", "Testing" or "Valid" text at the end.
                this.bAlarmFlag = (databuf[offset + 18] & 0x01) != 0? true: false;
                this.bTestRet = (databuf[offset + 18] & 0x04) != 0? true: false;
                this.bTesting = (databuf[offset + 18] & 0x02) != 0? true: false;

                // Replaces the numeric value with 5000001 for no data or 5000002 for overload,
                // with no data taking priority. The text stays as decoded, and the string pass
                // substitutes "----" or "OL" later. This mode does not decode slots 3 and 4, so
                // their flags are whatever they held before.
                if(ValData1.isNoData()) {
                    ValData1.setValD(5000001);
                } else if(ValData1.isOlData()) {
                    ValData1.setValD(5000002);
                }

                if(ValData2.isNoData()) {
                    ValData2.setValD(5000001);
                } else if(ValData2.isOlData()) {
                    ValData2.setValD(5000002);
                }

                if(ValData3.isNoData()) {
                    ValData3.setValD(5000001);
                } else if(ValData3.isOlData()) {
                    ValData3.setValD(5000002);
                }

                if(ValData4.isNoData()) {
                    ValData4.setValD(5000001);
                } else if(ValData4.isOlData()) {
                    ValData4.setValD(5000002);
                }

            } else if(recMode == INSULATION) {
                dataMode = ImitDataObjMode.INSULATION;
                double dRins = databuf[offset + 4] + databuf[offset + 5] * 256;
                if((databuf[offset + 6] & 0x80) != 0) dRins = -dRins;
                final int iPointPosRins = databuf[offset + 6] & 0x0F;
                String strRins = byteFormat(dRins, iPointPosRins);
                final int length = strRins.toCharArray().length;
                if(length > 5) strRins = strRins.substring(0, 5);
                // Bits 4 to 6 of the format byte pick the unit: any nonzero value gives GΩ and
                // zero gives MΩ.
                if((databuf[offset + 6] & 0x70) != 0) {
                    ValData1.setStrUnitD("G\u03A9");
                }
                else {
                    ValData1.setStrUnitD("M\u03A9");
                }
                ValData1.setValD(dRins);
                ValData1.setStrValD(strRins);
                ValData1.setPointPosD(iPointPosRins);

                iFunction = INSULATION;
                // databuf[0] indexes the terminal table and databuf[3] the reference table used
                // later, and databuf[2] gives the lock flag. This mode reads no beep or lock bits
                // from the status byte.
                iSubFunc = databuf[0];
                bBeepFlag = (databuf[1] == 0x01) ? true: false;
                bLockFlag = (databuf[2] == 0x01) ? true: false;
                iSubFuncF4 = databuf[3];
                bTestFlag = (databuf[4] == 0x01) ? true: false;

                bWarnFlag = ((databuf[offset + 16] & 0x80) != 0) ? true: false;
                bCalFlag = ((databuf[offset + 16] & 0x20) != 0) ? true: false;
                bHoldFlag = ((byte) (databuf[offset + 16] & 0x02) != 0) ? true: false;

                double dVrins = databuf[offset + 7] + databuf[offset + 8] * 256;
                if((databuf[offset + 9] & 0x80) != 0) dVrins = -dVrins;
                final int iPointPosVrins = databuf[offset + 9] & 0x0F;
                String strVrins = byteFormat(dVrins, iPointPosVrins);
                final int len = strVrins.toCharArray().length;
                if(len > 5) strVrins = strVrins.substring(0, 5);
                ValData2.setStrUnitD("V");
                ValData2.setValD(dVrins);
                ValData2.setStrValD(strVrins);
                ValData2.setPointPosD(iPointPosVrins);

                ValData1.setNoData((databuf[offset + 17] & 0x10) != 0? true: false);
                ValData1.setOlData((databuf[offset + 17] & 0x01) != 0? true: false);
                ValData2.setNoData((databuf[offset + 17] & 0x20) != 0? true: false);
                ValData2.setOlData((databuf[offset + 17] & 0x02) != 0? true: false);

                this.bAlarmFlag = (databuf[offset + 18] & 0x01) != 0? true: false;
                this.bTestRet = (databuf[offset + 18] & 0x04) != 0? true: false;
                this.bTesting = (databuf[offset + 18] & 0x02) != 0? true: false;

                if(ValData1.isNoData()) {
                    ValData1.setValD(5000001);
                } else if(ValData1.isOlData()) {
                    ValData1.setValD(5000002);
                }

                if(ValData2.isNoData()) {
                    ValData2.setValD(5000001);
                } else if(ValData2.isOlData()) {
                    ValData2.setValD(5000002);
                }

                if(ValData3.isNoData()) {
                    ValData3.setValD(5000001);
                }else if(ValData3.isOlData()) {
                    ValData3.setValD(5000002);
                }

                if(ValData4.isNoData()) {
                    ValData4.setValD(5000001);
                } else if(ValData4.isOlData()) {
                    ValData4.setValD(5000002);
                }

            } else if(recMode == LOW_OHM) {
                dataMode = ImitDataObjMode.LOW_OHM;
                double dRlo = databuf[offset + 4] + databuf[offset + 5] * 256;
                if((databuf[offset + 6] & 0x80) != 0) dRlo = -dRlo;
                final int iPointPosRlo = databuf[offset + 6] & 0x0F;
                String strRlo = byteFormat(dRlo, iPointPosRlo);
                final int length = strRlo.toCharArray().length;
                if(length > 5) strRlo = strRlo.substring(0, 5);
                ValData1.setStrUnitD("\u03A9");
                ValData1.setValD(dRlo);
                ValData1.setStrValD(strRlo);
                ValData1.setPointPosD(iPointPosRlo);


                iFunction = LOW_OHM;
                // databuf[0] indexes the eight-entry continuity table later, so it must be 0 to 7.
                iSubFunc = databuf[0];
                bBeepFlag = (databuf[1] == 0x01) ? true: false;
                bCalFlag = (databuf[3] == 0x01) ? true: false;
                bTestFlag = (databuf[4] == 0x01) ? true: false;

                bWarnFlag = ((databuf[offset + 16] & 0x80) != 0) ? true: false;
                bLockFlag = ((byte) (databuf[offset + 16] & 0x40) != 0) ? true: false;
                bHoldFlag = ((byte) (databuf[offset + 16] & 0x02) != 0) ? true: false;

                double dI = databuf[offset + 7] + databuf[offset + 8] * 256;
                if((databuf[offset + 9] & 0x80) != 0) dI = -dI;
                final int iPointPosI = databuf[offset + 9] & 0x0F;
                String strI = byteFormat(dI, iPointPosI);
                final int len = strI.toCharArray().length;
                if(len > 5) strI = strI.substring(0, 5);
                ValData2.setStrUnitD("mA");
                ValData2.setValD(dI);
                ValData2.setStrValD(strI);
                ValData2.setPointPosD(iPointPosI);

                ValData1.setNoData((databuf[offset + 17] & 0x10) != 0? true: false);
                ValData1.setOlData((databuf[offset + 17] & 0x01) != 0? true: false);
                ValData2.setNoData((databuf[offset + 17] & 0x20) != 0? true: false);
                ValData2.setOlData((databuf[offset + 17] & 0x02) != 0? true: false);

                this.bAlarmFlag = (databuf[offset + 18] & 0x01) != 0? true: false;
                this.bTestRet = (databuf[offset + 18] & 0x04) != 0? true: false;
                this.bTesting = (databuf[offset + 18] & 0x02) != 0? true: false;

                if(ValData1.isNoData()) {
                    ValData1.setValD(5000001);
                } else if(ValData1.isOlData()) {
                    ValData1.setValD(5000002);
                }

                if(ValData2.isNoData()) {
                    ValData2.setValD(5000001);
                } else if(ValData2.isOlData()) {
                    ValData2.setValD(5000002);
                }

                if(ValData3.isNoData()) {
                    ValData3.setValD(5000001);
                }else if(ValData3.isOlData()) {
                    ValData3.setValD(5000002);
                }

                if(ValData4.isNoData()) {
                    ValData4.setValD(5000001);
                }else if(ValData4.isOlData()) {
                    ValData4.setValD(5000002);
                }

            } else if(recMode == VOLTAGE) {
                dataMode = ImitDataObjMode.VOLTAGE;

                // Overload and no-data flags are read first for all four slots. The frequency unit
                // code below can then force slot 2's no-data flag on, and the marker substitution
                // at the end sees both.
                ValData1.setNoData((databuf[offset + 17] & 0x10) != 0? true: false);
                ValData1.setOlData((databuf[offset + 17] & 0x01) != 0? true: false);
                ValData2.setNoData((databuf[offset + 17] & 0x20) != 0? true: false);
                ValData2.setOlData((databuf[offset + 17] & 0x02) != 0? true: false);
                ValData3.setNoData((databuf[offset + 17] & 0x40) != 0? true: false);
                ValData3.setOlData((databuf[offset + 17] & 0x04) != 0? true: false);
                ValData4.setNoData((databuf[offset + 17] & 0x80) != 0? true: false);
                ValData4.setOlData((databuf[offset + 17] & 0x08) != 0? true: false);

                this.bAlarmFlag = (databuf[offset + 18] & 0x01) != 0? true: false;
                this.bAlarmFlag = (databuf[offset + 18] & 0x01) != 0? true: false;
                this.bTestRet = (databuf[offset + 18] & 0x04) != 0? true: false;
                this.bTesting = (databuf[offset + 18] & 0x02) != 0? true: false;

                double dUminmax = databuf[offset + 4] + databuf[offset + 5] * 256;
                if((databuf[offset + 6] & 0x80) != 0) dUminmax = -dUminmax;
                final int iPointPosUminmax = databuf[offset + 6] & 0x0F;
                String strUminmax = byteFormat(dUminmax, iPointPosUminmax);
                int length = strUminmax.toCharArray().length;
                if(length > 5) strUminmax = strUminmax.substring(0, 5);


                // Bits 4 to 6 of the format byte select the unit. Code 0 also sets bLess, which
                // later adds a "<" prefix in VOLTAGE. Codes 5 to 7 leave the slot's unit as it
                // was.
                final byte bUnit = (byte) ((databuf[offset + 6] >> 4) & 7);
                ValData1.setbLess((bUnit == 0) ? true: false);
                if(bUnit == 0) {
                    ValData1.setStrUnitD("V");
                }else if(bUnit == 1) {
                    ValData1.setStrUnitD("V");
                }else if(bUnit == 2) {
                    ValData1.setStrUnitD("---");
                }else if(bUnit == 3) {
                    ValData1.setStrUnitD("1.2.3");
                }else if(bUnit == 4) {
                    ValData1.setStrUnitD("2.1.3");
                }

                ValData1.setValD(dUminmax);
                ValData1.setStrValD(strUminmax);
                ValData1.setPointPosD(iPointPosUminmax);

                iFunction = VOLTAGE;
                // databuf[0] picks the L-PE, N-PE, L-N or Phase label and, later, the layout of
                // the results string.
                iSubFunc = databuf[0];
                bBeepFlag = (databuf[1] == 0x01) ? true: false;
                bCalFlag = (databuf[3] == 0x01) ? true: false;
                bTestFlag = (databuf[4] == 0x01) ? true: false;

                bWarnFlag = ((databuf[offset + 16] & 0x80) != 0) ? true: false;
                bLockFlag = ((byte) (databuf[offset + 16] & 0x40) != 0) ? true: false;
                bHoldFlag = ((byte) (databuf[offset + 16] & 0x02) != 0) ? true: false;



                double dF = databuf[offset + 7] + databuf[offset + 8] * 256;
                if((databuf[offset + 9] & 0x80) != 0) dF = -dF;
                final int iPointPosF = databuf[offset + 9] & 0x0F;
                String strF = byteFormat(dF, iPointPosF);
                length = strF.toCharArray().length;
                if(length > 5) strF = strF.substring(0, 5);

                // Unit code 2 marks the frequency as absent even when byte offset + 17 did not,
                // and code 3 blanks the unit.
                final byte bUnit1 = (byte) ((databuf[offset + 9] >> 4) & 7);
                if(bUnit1 == 0) {
                    ValData2.setStrUnitD("HZ");
                }else if(bUnit1 == 1) {
                    ValData2.setStrUnitD("KHZ");
                }else if(bUnit1 == 2) {
                    ValData2.setNoData(true);
                    ValData2.setStrUnitD("HZ");
                }else if(bUnit1 == 3) {
                    ValData2.setStrUnitD(" ");
                }

                ValData2.setStrValD(strF);
                ValData2.setValD(dF);
                ValData2.setPointPosD(iPointPosF);

                double dRpe = databuf[offset + 10] + databuf[offset + 11] * 256;
                if((databuf[offset + 12] & 0x80) != 0) dRpe = -dRpe;
                final int iPoinPosRpe = databuf[offset + 12] & 0x0F;
                String strRpe = byteFormat(dRpe, iPoinPosRpe);
                final byte bUnit2 = (byte) ((databuf[offset + 12] >> 4) & 7);
                length = strRpe.toCharArray().length;
                if(length > 5) strRpe = strRpe.substring(0, 5);
                ValData3.setStrUnitD(" ");
                ValData3.setStrValD(strRpe);
                ValData3.setValD(dRpe);
                ValData3.setPointPosD(iPoinPosRpe);

                // The words at offset + 19/20 and offset + 21/22 are used raw, with no sign bit or
                // decimal scaling, unlike the formatted readings.
                final double dLn = databuf[offset + 19] + databuf[offset + 20] * 256;
                final double dLn1 = databuf[offset + 21] + databuf[offset + 22] * 256;
                // Both arms of the outer test assign the same values, so bit 0x08 of the status
                // byte decides alone. When it is set, dLpe copies slot 3's value and the other two
                // take the raw words; when it is clear, all three get 5000001. dLpe is read here,
                // before slot 3 gets a marker value below.
                if((databuf[offset + 16] & 0x01) != 0) {
                    if((databuf[offset + 16] & 0x08) != 0) {
                        this.dLpe = ValData3.getValD();
                        this.dNpe = dLn;
                        this.dLn = dLn1;
                    } else {
                        this.dLpe = 5000001;
                        this.dNpe = 5000001;
                        this.dLn = 5000001;
                    }
                } else {
                    if((databuf[offset + 16] & 0x08) != 0) {
                        this.dLpe = ValData3.getValD();
                        this.dNpe = dLn;
                        this.dLn = dLn1;
                    } else {
                        this.dLpe = 5000001;
                        this.dNpe = 5000001;
                        this.dLn = 5000001;
                    }

                }

                double dPhase = databuf[offset + 13] + databuf[offset + 14] * 256;
                if((databuf[offset + 15] & 0x80) != 0) dPhase = -dPhase;
                final int iPointPosPhase = databuf[offset + 15] & 0x0F;
                String strPhase = byteFormat(dPhase, iPointPosPhase);
                final byte bUnit3 = (byte) ((databuf[offset + 15] >> 4) & 7);
                length = strPhase.toCharArray().length;
                if(length > 5) strPhase = strPhase.substring(0, 5);
                ValData4.setStrUnitD(" ");
                ValData4.setStrValD(strPhase);
                ValData4.setValD(dPhase);
                ValData4.setPointPosD(iPointPosPhase);

                // Marker substitution runs after all four slots are decoded, so it includes the
                // frequency no-data override above.
                if(ValData1.isNoData()) 		ValData1.setValD(5000001);
                else if(ValData1.isOlData()) 	ValData1.setValD(5000002);

                if(ValData2.isNoData()) 		ValData2.setValD(5000001);
                else if(ValData2.isOlData()) 	ValData2.setValD(5000002);

                if(ValData3.isNoData()) 		ValData3.setValD(5000001);
                else if(ValData3.isOlData()) 	ValData3.setValD(5000002);

                if(ValData4.isNoData()) 		ValData4.setValD(5000001);
                else if(ValData4.isOlData()) 	ValData4.setValD(5000002);
            } else if(recMode == LOOP_PFC) {
                dataMode = ImitDataObjMode.LOOP_PFC;

                // In this mode bBeepFlag reads the same bit 0x80 as bWarnFlag, so the two always
                // match. Cal is read from bit 0x20 here and then overwritten from databuf[3]
                // further down.
                bWarnFlag = ((databuf[offset + 16] & 0x80) != 0) ? true: false;
                bCalFlag = ((databuf[offset + 16] & 0x20) != 0) ? true: false;
                bBeepFlag = ((byte) (databuf[offset + 16] & 0x80) != 0) ? true: false;
                bLockFlag = ((byte) (databuf[offset + 16] & 0x40) != 0) ? true: false;
                bHoldFlag = ((byte) (databuf[offset + 16] & 0x02) != 0) ? true: false;

                ValData1.setNoData((databuf[offset + 17] & 0x10) != 0? true: false);
                ValData1.setOlData((databuf[offset + 17] & 0x01) != 0? true: false);
                ValData2.setNoData((databuf[offset + 17] & 0x20) != 0? true: false);
                ValData2.setOlData((databuf[offset + 17] & 0x02) != 0? true: false);
                ValData3.setNoData((databuf[offset + 17] & 0x40) != 0? true: false);
                ValData3.setOlData((databuf[offset + 17] & 0x04) != 0? true: false);
                ValData4.setNoData((databuf[offset + 17] & 0x80) != 0? true: false);
                ValData4.setOlData((databuf[offset + 17] & 0x08) != 0? true: false);
                this.bAlarmFlag = (databuf[offset + 18] & 0x01) != 0? true: false;
                this.bAlarmFlag = (databuf[offset + 18] & 0x01) != 0? true: false;
                this.bTestRet = (databuf[offset + 18] & 0x04) != 0? true: false;
                this.bTesting = (databuf[offset + 18] & 0x02) != 0? true: false;

                final double dRlmax = databuf[offset + 4] + databuf[offset + 5] * 256;
                // Here bit 7 of the format byte sets bLess, shown later as a ">" prefix, instead
                // of negating the value, so slots 1 and 2 are never negative. Unit code 2 forces
                // no data.
                ValData1.setbLess((databuf[offset + 6] & 0x80) != 0 ? true: false);
                final byte bUnit = (byte) ((databuf[offset + 6] >> 4) & 7);
                if(bUnit == 0) 	ValData1.setStrUnitD("\u03A9");
                else if(bUnit == 1) ValData1.setStrUnitD("m\u03A9");
                else if(bUnit == 2) {
                    ValData1.setStrUnitD("\u03A9");
                    ValData1.setNoData(true);
                }

                final int iPointPosRlmax = databuf[offset + 6] & 0x0F;
                String strRlmax = byteFormat(dRlmax, iPointPosRlmax);
                final int length = strRlmax.toCharArray().length;
                if(length > 5) strRlmax = strRlmax.substring(0, 5);

                ValData1.setValD(dRlmax);
                ValData1.setStrValD(strRlmax);
                ValData1.setPointPosD(iPointPosRlmax);

                iFunction = LOOP_PFC;
                iSubFunc = databuf[0];
                // databuf[0] indexes the two-entry L-PE/L-N table and databuf[1] the two-entry NO
                // Trip/Hi Amp table, so both must be 0 or 1.
                iSubFuncF2 = databuf[1];
                bCalFlag = (databuf[3] == 0x01) ? true: false;
                bTestFlag = (databuf[4] == 0x01) ? true: false;

                final double dI1 = databuf[offset + 7] + databuf[offset + 8] * 256;
                ValData2.setbLess((databuf[offset + 9] & 0x80) != 0 ? true: false);
                final byte bUnit1 = (byte) ((databuf[offset + 9] >> 4) & 7);
                final int iPointPosI1 = databuf[offset + 9] & 0x0F;
                String strI1 = byteFormat(dI1, iPointPosI1);
                final int len = strI1.toCharArray().length;
                if(len > 5) strI1 = strI1.substring(0, 5);

                // Unit code 4 switches slot 2 to Ω, code 3 clears the unit, and code 2 forces no
                // data. Codes 5 to 7 keep the unit slot 2 already had.
                if(bUnit1 == 0) 				ValData2.setStrUnitD("A");
                else if(bUnit1 == 1) 			ValData2.setStrUnitD("KA");
                else if(bUnit1 == 2) {
                    ValData2.setNoData(true);
                    ValData2.setStrUnitD("A");
                } else if(bUnit1 == 3) {
                    ValData2.setStrUnitD("");
                } else if(bUnit1 == 4) {
                    ValData2.setStrUnitD("\u03A9");
                }
                ValData2.setValD(dI1);
                ValData2.setStrValD(strI1);
                ValData2.setPointPosD(iPointPosI1);

                double dUtouch = databuf[offset + 10] + databuf[offset + 11] * 256;
                if((databuf[offset + 12] & 0x80) != 0) dUtouch = -dUtouch;
                final byte bUnit2 = (byte) ((databuf[offset + 12] >> 4) & 7);
                final int iPointPosUtouch = databuf[offset + 12] & 0x0F;
                String strUtouch = byteFormat(dUtouch, iPointPosUtouch);
                final int len2 = strUtouch.toCharArray().length;
                if(len2 > 5) strUtouch = strUtouch.substring(0, 5);
                ValData3.setStrUnitD("V");
                ValData3.setStrValD(strUtouch);
                ValData3.setValD(dUtouch);
                ValData3.setPointPosD(iPointPosUtouch);

                final double dLn = databuf[offset + 19] + databuf[offset + 20] * 256;
                final double dLn1 = databuf[offset + 21] + databuf[offset + 22] * 256;
                // dUl and dLoop both read the word at offset + 13/14. dUl keeps it raw for the UL
                // text, while dLoop applies the sign and decimal places for slot 4.
                final double dUl = databuf[offset + 13] + databuf[offset + 14] * 256;
                this.dUl = dUl;
                // As in VOLTAGE, only bit 0x08 of the status byte decides between the real figures
                // and the 5000001 marker.
                if((databuf[offset + 16] & 0x01) != 0) {
                    if((databuf[offset + 16] & 0x08) != 0) {
                        this.dLpe = ValData3.getValD();
                        this.dNpe = dLn;
                        this.dLn = dLn1;
                    } else {
                        this.dLpe = 5000001;
                        this.dNpe = 5000001;
                        this.dLn = 5000001;
                    }
                } else {
                    if((databuf[offset + 16] & 0x08) != 0) {
                        this.dLpe = ValData3.getValD();
                        this.dNpe = dLn;
                        this.dLn = dLn1;
                    } else {
                        this.dLpe = 5000001;
                        this.dNpe = 5000001;
                        this.dLn = 5000001;
                    }

                }

                double dLoop = databuf[offset + 13] + databuf[offset + 14] * 256;
                if((databuf[offset + 15] & 0x80) != 0) dLoop = -dLoop;
                final byte bUnit3 = (byte) ((databuf[offset + 15] >> 4) & 7);
                final int iPointPosLoop = databuf[offset + 15] & 0x0F;
                String strLoop = byteFormat(dLoop, iPointPosLoop);
                final int len3 = strLoop.toCharArray().length;
                if(len3 > 5) strLoop = strLoop.substring(0, 5);
                ValData4.setStrUnitD("HZ");
                ValData4.setStrValD(strLoop);
                ValData4.setValD(dLoop);
                ValData4.setPointPosD(iPointPosLoop);

                // No RCD steps exist in this mode, so the six slots shown in results are marked as
                // no data with 5000001. The x2 pair keeps the objects it already had.
                x12_0.NoData = true;
                x12_180.NoData = true;
                x1_0.NoData = true;
                x1_180.NoData = true;
                x5_0.NoData = true;
                x5_180.NoData = true;
                x12_0.ValD = 5000001;
                x12_180.ValD = 5000001;
                x1_0.ValD = 5000001;
                x1_180.ValD = 5000001;
                x5_0.ValD = 5000001;
                x5_180.ValD = 5000001;

                RcdValue.setX12_0(x12_0);
                RcdValue.setX12_180(x12_180);
                RcdValue.setX1_0(x1_0);
                RcdValue.setX1_180(x1_180);
                RcdValue.setX2_0(x2_0);
                RcdValue.setX2_180(x2_180);
                RcdValue.setX5_0(x5_0);
                RcdValue.setX5_180(x5_180);
                if(ValData1.isNoData()) 		ValData1.setValD(5000001);
                else if(ValData1.isOlData()) 	ValData1.setValD(5000002);

                if(ValData2.isNoData()) 		ValData2.setValD(5000001);
                else if(ValData2.isOlData()) 	ValData2.setValD(5000002);

                if(ValData3.isNoData()) 		ValData3.setValD(5000001);
                else if(ValData3.isOlData()) 	ValData3.setValD(5000002);

                if(ValData4.isNoData()) 		ValData4.setValD(5000001);
                else if(ValData4.isOlData()) 	ValData4.setValD(5000002);
            } else if(recMode == RCD) {
                dataMode = ImitDataObjMode.RCD;

                ValData1.setNoData((databuf[offset + 17] & 0x10) != 0? true: false);
                ValData1.setOlData((databuf[offset + 17] & 0x01) != 0? true: false);

                ValData2.setNoData((databuf[offset + 17] & 0x20) != 0? true: false);
                ValData2.setOlData((databuf[offset + 17] & 0x02) != 0? true: false);

                ValData3.setNoData((databuf[offset + 17] & 0x40) != 0? true: false);
                ValData3.setOlData((databuf[offset + 17] & 0x04) != 0? true: false);

                ValData4.setNoData((databuf[offset + 17] & 0x80) != 0? true: false);
                ValData4.setOlData((databuf[offset + 17] & 0x08) != 0? true: false);

                // As in LOOP_PFC, beep and warn share bit 0x80 of the status byte.
                this.bWarnFlag = (databuf[offset + 16] & 0x80) != 0? true: false;
                this.bCalFlag = (databuf[offset + 16] & 0x20) != 0? true: false;
                this.bBeepFlag = (databuf[offset + 16] & 0x80) != 0? true: false;
                this.bLockFlag = (databuf[offset + 16] & 0x40) != 0? true: false;
                this.bHoldFlag = (databuf[offset + 16] & 0x02) != 0? true: false;

                this.bAlarmFlag = (databuf[offset + 18] & 0x01) != 0? true: false;
                this.bTestRet = (databuf[offset + 18] & 0x04) != 0? true: false;
                this.bTesting = (databuf[offset + 18] & 0x02) != 0? true: false;

                // The trip reading uses its own format-byte layout: bit 7 is bLess, bits 5 and 6
                // the unit (0 mS, 1 mA, 2 no data), and bit 4 a single optional decimal place. The
                // low nibble is left for the Auto step number read later. E.g. word 253 with bit 4
                // set gives "25.3".
                final double dTrip = databuf[offset + 4] + databuf[offset + 5] * 256;
                ValData1.setbLess((databuf[offset + 6] & 0x80) != 0? true: false);
                final byte bUnit = (byte) ((databuf[offset + 6] >> 5) & 3);
                if(bUnit == 0) 	ValData1.setStrUnitD("mS");
                else if(bUnit == 1) ValData1.setStrUnitD("mA");
                else if(bUnit == 2) {
                    ValData1.setNoData(true);
                    ValData1.setOlData(false);
                    ValData1.setStrUnitD("mS");
                    if(iSubFunc == 5)        ValData1.setStrUnitD("mA");
                }
                final int iPointPosTrip = (databuf[offset + 6] >> 4) & 1;
                final String strTrip = byteFormat(dTrip, iPointPosTrip);

                ValData1.setValD(dTrip);
                ValData1.setStrValD(strTrip);
                ValData1.setPointPosD(iPointPosTrip);

                iFunction	= RCD;
                iSubFunc	= databuf[0];
                iSubFuncF2	= databuf[1];
                iSubFuncF3	= databuf[2];
                iSubFuncF4	= databuf[3];
                bTestFlag	= (databuf[4] == 0x01) ? true: false;

                // Outside test mode the sub-function bytes are saved in static fields. Frames
                // decoded with bTestFlag set then read these saved values (F1TEMP, F2_VALUE)
                // instead of their own settings bytes.
                if(!bTestFlag) {
                    ImitDataAnalyze_SDCard.F1TEMP	= iSubFunc;
                    ImitDataAnalyze_SDCard.F2TEMP	= iSubFuncF2;
                    ImitDataAnalyze_SDCard.F3TEMP	= iSubFuncF3;
                    ImitDataAnalyze_SDCard.F4TEMP	= iSubFuncF4;
                }

                // Slot 2 does not go through byteFormat. Its word is divided by 10 once, with no
                // sign, so 2304 becomes 230.4, and its text is the plain double string "230.4".
                // The low nibble is still stored as the point position.
                final double dUF = (databuf[offset + 7] + databuf[offset + 8] * 256) / 10.0;
                ValData2.setbLess((databuf[offset + 9] & 0x80) != 0? true: false);
                final byte bUnit1 = (byte) ((databuf[offset + 9] >> 4) & 7);
                final int iPointPosUF = databuf[offset + 9] & 0x0F;
                String strUF = dUF + "";
                if(bUnit1 == 0) 		ValData2.setStrUnitD("mA");
                else if(bUnit1 == 1) 	ValData2.setStrUnitD("mS");
                else if(bUnit1 == 2) {
                    ValData2.setNoData(true);
                    ValData2.setStrUnitD("V");
                }else if(bUnit1 == 3) 	ValData2.setStrUnitD("V");
                ValData2.setValD(dUF);
                ValData2.setStrValD(strUF);
                ValData2.setPointPosD(iPointPosUF);

                double dUtouch = databuf[offset + 10] + databuf[offset + 11] * 256;
                if((databuf[offset + 12] & 0x80) != 0) dUtouch = -dUtouch;
                final byte bUnit2 = (byte) ((databuf[offset + 12] >> 4) & 7);
                final int iPointPosUtouch = databuf[offset + 12] & 0x0F;
                final String strUtouch = byteFormat(dUtouch, iPointPosUtouch);
                ValData3.setStrUnitD("V");
                ValData3.setStrValD(strUtouch);
                ValData3.setValD(dUtouch);
                ValData3.setPointPosD(iPointPosUtouch);

                final double dLn = databuf[offset + 19] + databuf[offset + 20] * 256;
                final double dLn1 = databuf[offset + 21] + databuf[offset + 22] * 256;
                final double dUl = databuf[offset + 13] + databuf[offset + 14] * 256;
                this.dUl = dUl;
                // dUf copies slot 2 before the marker substitution below. A no-data slot 2
                // therefore still leaves its divided number here, and the UF text is turned into
                // dashes later in that case.
                dUf = ValData2.getValD();
                if((databuf[offset + 16] & 0x01) != 0) {
                    if((databuf[offset + 16] & 0x08) != 0) {
                        this.dLpe = ValData3.getValD();
                        this.dNpe = dLn;
                        this.dLn = dLn1;
                    } else {
                        this.dLpe = 5000001;
                        this.dNpe = 5000001;
                        this.dLn = 5000001;
                    }
                } else {
                    if((databuf[offset + 16] & 0x08) != 0) {
                        this.dLpe = ValData3.getValD();
                        this.dNpe = dLn;
                        this.dLn = dLn1;
                    } else {
                        this.dLpe = 5000001;
                        this.dNpe = 5000001;
                        this.dLn = 5000001;
                    }

                }

                // Slot 4 reads the same word as dUl, but here with the sign bit and decimal places
                // applied.
                double dLoop = databuf[offset + 13] + databuf[offset + 14] * 256;
                if((databuf[offset + 15] & 0x80) != 0) dLoop = -dLoop;
                final byte bUnit3 = (byte) ((databuf[offset + 15] >> 4) & 7);
                final int iPointPosLoop = databuf[offset + 15] & 0x0F;
                final String strLoop = byteFormat(dLoop, iPointPosLoop);
                ValData4.setStrUnitD("V");
                ValData4.setStrValD(strLoop);
                ValData4.setValD(dLoop);
                ValData4.setPointPosD(iPointPosLoop);


                // Unlike the other modes, RCD also replaces the display text: "---" for no data
                // and "OL" for overload.
                if(ValData1.isNoData()) {
                    ValData1.setValD(5000001);
                    ValData1.setStrValD("---");
                }
                else if(ValData1.isOlData()) {
                    ValData1.setValD(5000002);
                    ValData1.setStrValD("OL");
                }

                if(ValData2.isNoData()) {
                    ValData2.setValD(5000001);
                    ValData2.setStrValD("---");
                }
                else if(ValData2.isOlData()) {
                    ValData2.setValD(5000002);
                    ValData2.setStrValD("OL");
                }

                if(ValData3.isNoData()) {
                    ValData3.setValD(5000001);
                    ValData3.setStrValD("---");
                }
                else if(ValData3.isOlData()) {
                    ValData3.setValD(5000002);
                    ValData3.setStrValD("OL");
                }

                if(ValData4.isNoData()) {
                    ValData4.setValD(5000001);
                    ValData4.setStrValD("---");
                }
                else if(ValData4.isOlData()) {
                    ValData4.setValD(5000002);
                    ValData4.setStrValD("OL");
                }



                // Neither testing nor a test result means a fresh measurement. The six saved step
                // slots in ImitDataAnalyze_SDCard are cleared, so an Auto sequence that starts
                // afterwards begins empty.
                if(!this.bTestRet && !this.bTesting) {
                    ImitDataAnalyze_SDCard.F1TEMP	= iSubFunc;
                    ImitDataAnalyze_SDCard.F2TEMP	= iSubFuncF2;
                    ImitDataAnalyze_SDCard.F3TEMP	= iSubFuncF3;
                    ImitDataAnalyze_SDCard.F4TEMP	= iSubFuncF4;
                    ImitDataAnalyze_SDCard.ValData_0_1 = null;
                    ImitDataAnalyze_SDCard.ValData_0_2 = null;
                    ImitDataAnalyze_SDCard.ValData_1_1 = null;
                    ImitDataAnalyze_SDCard.ValData_1_2 = null;
                    ImitDataAnalyze_SDCard.ValData_5_1 = null;
                    ImitDataAnalyze_SDCard.ValData_5_2 = null;
                    // In Auto (iSubFunc 0) the low nibble of the format byte at offset + 6 names
                    // the slot that receives ValData1: 1 → x12_0, 2 → x12_180, 3 → x1_0, 4 →
                    // x1_180, 7 → x5_0, 8 → x5_180. Other values store nothing. The chosen slot
                    // then becomes the same object as ValData1.
                    if (iSubFunc == 0) {
                        final int ValBit = (int) (databuf[offset + 6] & 0x0F);
                        switch (ValBit) {
                        case 1:
                            x12_0 = ValData1;
                            RcdValue.setX12_0(x12_0);
                            break;
                        case 2:
                            x12_180 = ValData1;
                            RcdValue.setX12_180(x12_180);
                            break;
                        case 3:
                            x1_0 = ValData1;
                            RcdValue.setX1_0(x1_0);
                            break;
                        case 4:
                            x1_180 = ValData1;
                            RcdValue.setX1_180(x1_180);
                            break;
                        case 7:
                            x5_0 = ValData1;
                            RcdValue.setX5_0(x5_0);
                            break;
                        case 8:
                            x5_180 = ValData1;
                            RcdValue.setX5_180(x5_180);
                            break;
                        default:
                            break;
                        }
                    } else {
                        // Non-Auto display: bLess adds ">", then overload gives "OL" and no data
                        // "----". Because no data is checked last, it wins when both flags are
                        // set.
                        strValue1 = ValData1.getStrValD();
                        if (ValData1.isbLess()) {
                            strValue1 = ">" + ValData1.getStrValD();
                        }
                        if (ValData1.isOlData()) {
                            strValue1 = "OL";
                        }
                        if (ValData1.isNoData()) {
                            strValue1 = "----";
                        }
                        strUnit1 = ValData1.getStrUnitD();
                        strValue2 = "";
                        strUnit2 = "";
                    }
                }
                else if (iSubFunc == 0) {
                    final int temp = (int) (databuf[offset + 6] & 0x0F);
                    // Bit 0x40 of byte offset + 18 changes two cases. Step 0 restores every
                    // non-null saved slot into RcdValue, and step 1 reads the saved first slot
                    // instead of storing ValData1.
                    if ((databuf[offset + 18] & 0x40) != 0) {
                        switch(temp) {
                        case 0:
                            test = true;
                            if (ImitDataAnalyze_SDCard.ValData_0_1 != null) {
                                x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                                RcdValue.setX12_0(x12_0);
                            }
                            if (ImitDataAnalyze_SDCard.ValData_0_2 != null) {
                                x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                                RcdValue.setX12_180(x12_180);
                            }
                            if (ImitDataAnalyze_SDCard.ValData_1_1 != null) {
                                x1_0 = ImitDataAnalyze_SDCard.ValData_1_1;
                                RcdValue.setX1_0(x1_0);
                            }
                            if (ImitDataAnalyze_SDCard.ValData_1_2 != null) {
                                x1_180 = ImitDataAnalyze_SDCard.ValData_1_2;
                                RcdValue.setX1_180(x1_180);
                            }
                            if (ImitDataAnalyze_SDCard.ValData_5_1 != null) {
                                x5_0 = ImitDataAnalyze_SDCard.ValData_5_1;
                                RcdValue.setX5_0(x5_0);
                            }
                            if (ImitDataAnalyze_SDCard.ValData_5_2 != null) {
                                x5_180 = ImitDataAnalyze_SDCard.ValData_5_2;
                                RcdValue.setX5_180(x5_180);
                            }
                            break;
                        // With bit 0x40 set, step 1 only re-reads the saved x12_0. It can be null
                        // if no earlier frame stored it.
                        case 1:
                            x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                            RcdValue.setX12_0(x12_0);
                            break;
                        case 2:
                            x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                            x12_180 = ValData1;
                            ImitDataAnalyze_SDCard.ValData_0_2 = x12_180;
                            RcdValue.setX12_180(x12_180);
                            break;
                        case 3:
                            x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                            x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                            x1_0 = ValData1;
                            ImitDataAnalyze_SDCard.ValData_1_1 = x1_0;
                            RcdValue.setX1_0(x1_0);
                            break;
                        case 4:
                            x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                            x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                            x1_0 = ImitDataAnalyze_SDCard.ValData_1_1;
                            x1_180 = ValData1;
                            ImitDataAnalyze_SDCard.ValData_1_2 = x1_180;
                            RcdValue.setX1_180(x1_180);
                            break;
                        case 5:
                            x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                            x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                            x1_0 = ImitDataAnalyze_SDCard.ValData_1_1;
                            x1_180 = ImitDataAnalyze_SDCard.ValData_1_2;
                            x5_0 = ValData1;
                            ImitDataAnalyze_SDCard.ValData_5_1 = x5_0;
                            RcdValue.setX5_0(x5_0);
                            break;
                        case 6:
                            x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                            x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                            x1_0 = ImitDataAnalyze_SDCard.ValData_1_1;
                            x1_180 = ImitDataAnalyze_SDCard.ValData_1_2;
                            x5_0 = ImitDataAnalyze_SDCard.ValData_5_1;
                            x5_180 = ValData1;
                            ImitDataAnalyze_SDCard.ValData_5_2 = x5_180;
                            RcdValue.setX5_180(x5_180);
                            break;
                        default:
                            break;
                        }

                    } else {
                        // Without bit 0x40, step 0 only sets test, and step 1 starts the sequence
                        // by saving ValData1 as the first slot.
                        switch(temp) {

                        case 0:
                            test = true;
                            break;
                        case 1:
                            x12_0 = ValData1;
                            ImitDataAnalyze_SDCard.ValData_0_1 = x12_0;
                            RcdValue.setX12_0(x12_0);
                            break;
                        case 2:
                            x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                            x12_180 = ValData1;
                            ImitDataAnalyze_SDCard.ValData_0_2 = x12_180;
                            RcdValue.setX12_180(x12_180);
                            break;
                        case 3:
                            x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                            x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                            x1_0 = ValData1;
                            ImitDataAnalyze_SDCard.ValData_1_1 = x1_0;
                            RcdValue.setX1_0(x1_0);
                            break;
                        case 4:
                            x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                            x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                            x1_0 = ImitDataAnalyze_SDCard.ValData_1_1;
                            x1_180 = ValData1;
                            ImitDataAnalyze_SDCard.ValData_1_2 = x1_180;
                            RcdValue.setX1_180(x1_180);
                            break;
                        case 5:
                            x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                            x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                            x1_0 = ImitDataAnalyze_SDCard.ValData_1_1;
                            x1_180 = ImitDataAnalyze_SDCard.ValData_1_2;
                            x5_0 = ValData1;
                            ImitDataAnalyze_SDCard.ValData_5_1 = x5_0;
                            RcdValue.setX5_0(x5_0);
                            break;
                        case 6:
                            x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                            x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                            x1_0 = ImitDataAnalyze_SDCard.ValData_1_1;
                            x1_180 = ImitDataAnalyze_SDCard.ValData_1_2;
                            x5_0 = ImitDataAnalyze_SDCard.ValData_5_1;
                            x5_180 = ValData1;
                            ImitDataAnalyze_SDCard.ValData_5_2 = x5_180;
                            RcdValue.setX5_180(x5_180);
                            break;
                        default:
                            break;
                        }
                    }
                }else {
                    // Non-Auto RCD while testing: same display rules as the fresh-measurement path
                    // above.
                    strValue1 = ValData1.getStrValD();
                    if (ValData1.isbLess()) {
                        strValue1 = ">" + ValData1.getStrValD();
                    }
                    if (ValData1.isOlData()) {
                        strValue1 = "OL";
                    }
                    if (ValData1.isNoData()) {
                        strValue1 = "----";
                    }
                    strUnit1 = ValData1.getStrUnitD();
                    strValue2 = "";
                    strUnit2 = "";
                }
            }
        }

        // Post-processing. EARTH through LOOP_PFC (0x31 to 0x35), and an iFunction still at 0,
        // take the two-value path; RCD takes the branch below.
        if(iFunction != RCD && iFunction < RCD) {
            strValue1 = ValData1.getStrValD();
            strValue2 = ValData2.getStrValD();

            // VOLTAGE uses "<" for bLess and the other modes use ">". Overload, then no data,
            // replace the text entirely, with overload winning when both are set.
            if(ValData1.isbLess() && iFunction == VOLTAGE) {
                strValue1 = "<" + ValData1.getStrValD();
            }
            if(ValData1.isbLess() && iFunction != VOLTAGE) {
                strValue1 = ">" + ValData1.getStrValD();
            }

            if(ValData1.isOlData()) {
                strValue1 = "OL";
            }
            else if(ValData1.isNoData()) {
                strValue1 = "----";
            }

            if(ValData2.isOlData()) {
                strValue2 = "OL";
            }
            else if(ValData2.isNoData()) {
                strValue2 = "----";
            }

            strUnit1 = ValData1.getStrUnitD();
            strUnit2 = ValData2.getStrUnitD();
        } else {
            // RCD: outside test mode the sub-function bytes are saved again and the Auto slots are
            // formatted. With bTestFlag set, the saved F1TEMP chooses the layout instead of this
            // frame's iSubFunc.
            if(!bTestFlag) {
                ImitDataAnalyze_SDCard.F1TEMP	= iSubFunc;
                ImitDataAnalyze_SDCard.F2TEMP	= iSubFuncF2;
                ImitDataAnalyze_SDCard.F3TEMP	= iSubFuncF3;
                ImitDataAnalyze_SDCard.F4TEMP	= iSubFuncF4;
                if(iSubFunc == 0) {
                    // Both arms below do the same formatting for every value of iSubFuncF2.
                    if(iSubFuncF2 == 0 || iSubFuncF2 == 1 || iSubFuncF2 == 6) {
                        String strRCD1 = x12_0.getStrValD();
                        String strRCD2 = x12_180.getStrValD();
                        String strRCD3 = x1_0.getStrValD();
                        String strRCD4 = x1_180.getStrValD();
                        String strRCD5 = x5_0.getStrValD();
                        String strRCD6 = x5_180.getStrValD();

                        // For each slot, "OL" replaces the text, "----" then replaces that when no
                        // data is also set, and bLess finally adds ">". A no-data slot with bLess
                        // therefore shows ">----".
                        if(x12_0.isOlData()) strRCD1 = "OL";
                        if(x12_0.isNoData()) strRCD1 = "----";
                        if(x12_0.isbLess()) strRCD1 = ">" + strRCD1;

                        if(x12_180.isOlData()) strRCD2 = "OL";
                        if(x12_180.isNoData()) strRCD2 = "----";
                        if(x12_180.isbLess()) strRCD2 = ">" + strRCD2;

                        if(x1_0.isOlData()) strRCD3 = "OL";
                        if(x1_0.isNoData()) strRCD3 = "----";
                        if(x1_0.isbLess()) strRCD3 = ">" + strRCD3;

                        if(x1_180.isOlData()) strRCD4 = "OL";
                        if(x1_180.isNoData()) strRCD4 = "----";
                        if(x1_180.isbLess()) strRCD4 = ">" + strRCD4;

                        if(x5_0.isOlData()) strRCD5 = "OL";
                        if(x5_0.isNoData()) strRCD5 = "----";
                        if(x5_0.isbLess()) strRCD5 = ">" + strRCD5;

                        if(x5_180.isOlData()) strRCD6 = "OL";
                        if(x5_180.isNoData()) strRCD6 = "----";
                        if(x5_180.isbLess()) strRCD6 = ">" + strRCD6;

                        // Stores the six texts in the instance fields that the results assembly
                        // and the getters read.
                        this.strRCD1 = strRCD1;
                        this.strRCD2 = strRCD2;
                        this.strRCD3 = strRCD3;
                        this.strRCD4 = strRCD4;
                        this.strRCD5 = strRCD5;
                        this.strRCD6 = strRCD6;

                        // Each static text data1 to data6 is filled only while it is the empty
                        // string, so the first value stored for a slot stays for later frames;
                        // nothing in this class empties them. A null static makes equals throw,
                        // and the catch prints it and skips the remaining slots.
                        try {
                            if (ImitDataAnalyze_SDCard.data1.equals("")){
                                ImitDataAnalyze_SDCard.data1 = x12_0.strValD;
                                if(x12_0.isOlData()) ImitDataAnalyze_SDCard.data1 = "OL";
                                if(x12_0.isNoData()) ImitDataAnalyze_SDCard.data1 = "----";
                                if(x12_0.isbLess()) ImitDataAnalyze_SDCard.data1 = ">" + ImitDataAnalyze_SDCard.data1;
                            }
                            if (ImitDataAnalyze_SDCard.data2.equals("")){
                                ImitDataAnalyze_SDCard.data2 = x12_180.strValD;
                                if(x12_180.isOlData()) ImitDataAnalyze_SDCard.data2 = "OL";
                                if(x12_180.isNoData()) ImitDataAnalyze_SDCard.data2 = "----";
                                if(x12_180.isbLess()) ImitDataAnalyze_SDCard.data2 = ">" + ImitDataAnalyze_SDCard.data2;
                            }
                            if (ImitDataAnalyze_SDCard.data3.equals("")){
                                ImitDataAnalyze_SDCard.data3 = x1_0.strValD;
                                if(x1_0.isOlData()) ImitDataAnalyze_SDCard.data3 = "OL";
                                if(x1_0.isNoData()) ImitDataAnalyze_SDCard.data3 = "----";
                                if(x1_0.isbLess()) ImitDataAnalyze_SDCard.data3 = ">" + ImitDataAnalyze_SDCard.data3;
                            }
                            if (ImitDataAnalyze_SDCard.data4.equals("")){
                                ImitDataAnalyze_SDCard.data4 = x1_180.strValD;
                                if(x1_180.isOlData()) ImitDataAnalyze_SDCard.data4 = "OL";
                                if(x1_180.isNoData()) ImitDataAnalyze_SDCard.data4 = "----";
                                if(x1_180.isbLess()) ImitDataAnalyze_SDCard.data4 = ">" + ImitDataAnalyze_SDCard.data4;
                            }
                            if (ImitDataAnalyze_SDCard.data5.equals("")){
                                ImitDataAnalyze_SDCard.data5 = x5_0.strValD;
                                if(x5_0.isOlData()) ImitDataAnalyze_SDCard.data5 = "OL";
                                if(x5_0.isNoData()) ImitDataAnalyze_SDCard.data5 = "----";
                                if(x5_0.isbLess()) ImitDataAnalyze_SDCard.data5 = ">" + ImitDataAnalyze_SDCard.data5;
                            }
                            if (ImitDataAnalyze_SDCard.data6.equals("")){
                                ImitDataAnalyze_SDCard.data6 = x5_180.strValD;
                                if(x5_180.isOlData()) ImitDataAnalyze_SDCard.data6 = "OL";
                                if(x5_180.isNoData()) ImitDataAnalyze_SDCard.data6 = "----";
                                if(x5_180.isbLess()) ImitDataAnalyze_SDCard.data6 = ">" + ImitDataAnalyze_SDCard.data6;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        String strRCD1 = x12_0.getStrValD();
                        String strRCD2 = x12_180.getStrValD();
                        String strRCD3 = x1_0.getStrValD();
                        String strRCD4 = x1_180.getStrValD();
                        String strRCD5 = x5_0.getStrValD();
                        String strRCD6 = x5_180.getStrValD();

                        if(x12_0.isOlData()) strRCD1 = "OL";
                        if(x12_0.isNoData()) strRCD1 = "----";
                        if(x12_0.isbLess()) strRCD1 = ">" + strRCD1;

                        if(x12_180.isOlData()) strRCD2 = "OL";
                        if(x12_180.isNoData()) strRCD2 = "----";
                        if(x12_180.isbLess()) strRCD2 = ">" + strRCD2;

                        if(x1_0.isOlData()) strRCD3 = "OL";
                        if(x1_0.isNoData()) strRCD3 = "----";
                        if(x1_0.isbLess()) strRCD3 = ">" + strRCD3;

                        if(x1_180.isOlData()) strRCD4 = "OL";
                        if(x1_180.isNoData()) strRCD4 = "----";
                        if(x1_180.isbLess()) strRCD4 = ">" + strRCD4;

                        if(x5_0.isOlData()) strRCD5 = "OL";
                        if(x5_0.isNoData()) strRCD5 = "----";
                        if(x5_0.isbLess()) strRCD5 = ">" + strRCD5;

                        if(x5_180.isOlData()) strRCD6 = "OL";
                        if(x5_180.isNoData()) strRCD6 = "----";
                        if(x5_180.isbLess()) strRCD6 = ">" + strRCD6;

                        this.strRCD1 = strRCD1;
                        this.strRCD2 = strRCD2;
                        this.strRCD3 = strRCD3;
                        this.strRCD4 = strRCD4;
                        this.strRCD5 = strRCD5;
                        this.strRCD6 = strRCD6;

                        try {
                            if (ImitDataAnalyze_SDCard.data1.equals("")){
                                ImitDataAnalyze_SDCard.data1 = x12_0.strValD;
                                if(x12_0.isOlData()) ImitDataAnalyze_SDCard.data1 = "OL";
                                if(x12_0.isNoData()) ImitDataAnalyze_SDCard.data1 = "----";
                                if(x12_0.isbLess()) ImitDataAnalyze_SDCard.data1 = ">" + ImitDataAnalyze_SDCard.data1;
                            }
                            if (ImitDataAnalyze_SDCard.data2.equals("")){
                                ImitDataAnalyze_SDCard.data2 = x12_180.strValD;
                                if(x12_180.isOlData()) ImitDataAnalyze_SDCard.data2 = "OL";
                                if(x12_180.isNoData()) ImitDataAnalyze_SDCard.data2 = "----";
                                if(x12_180.isbLess()) ImitDataAnalyze_SDCard.data2 = ">" + ImitDataAnalyze_SDCard.data2;
                            }
                            if (ImitDataAnalyze_SDCard.data3.equals("")){
                                ImitDataAnalyze_SDCard.data3 = x1_0.strValD;
                                if(x1_0.isOlData()) ImitDataAnalyze_SDCard.data3 = "OL";
                                if(x1_0.isNoData()) ImitDataAnalyze_SDCard.data3 = "----";
                                if(x1_0.isbLess()) ImitDataAnalyze_SDCard.data3 = ">" + ImitDataAnalyze_SDCard.data3;
                            }
                            if (ImitDataAnalyze_SDCard.data4.equals("")){
                                ImitDataAnalyze_SDCard.data4 = x1_180.strValD;
                                if(x1_180.isOlData()) ImitDataAnalyze_SDCard.data4 = "OL";
                                if(x1_180.isNoData()) ImitDataAnalyze_SDCard.data4 = "----";
                                if(x1_180.isbLess()) ImitDataAnalyze_SDCard.data4 = ">" + ImitDataAnalyze_SDCard.data4;
                            }
                            if (ImitDataAnalyze_SDCard.data5.equals("")){
                                ImitDataAnalyze_SDCard.data5 = x5_0.strValD;
                                if(x5_0.isOlData()) ImitDataAnalyze_SDCard.data5 = "OL";
                                if(x5_0.isNoData()) ImitDataAnalyze_SDCard.data5 = "----";
                                if(x5_0.isbLess()) ImitDataAnalyze_SDCard.data5 = ">" + ImitDataAnalyze_SDCard.data5;
                            }
                            if (ImitDataAnalyze_SDCard.data6.equals("")){
                                ImitDataAnalyze_SDCard.data6 = x5_180.strValD;
                                if(x5_180.isOlData()) ImitDataAnalyze_SDCard.data6 = "OL";
                                if(x5_180.isNoData()) ImitDataAnalyze_SDCard.data6 = "----";
                                if(x5_180.isbLess()) ImitDataAnalyze_SDCard.data6 = ">" + ImitDataAnalyze_SDCard.data6;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // Non-Auto RCD: strValue1 already holds the text set during decoding. bLess
                    // adds ">", then overload or no data replaces it, with overload winning.
                    if (ValData1.isbLess()) {
                        strValue1 = ">" + ValData1.getStrValD();
                    }
                    if (ValData1.isOlData()) {
                        strValue1 = "OL";
                    } else if (ValData1.isNoData()) {
                        strValue1 = "----";
                    }
                    strUnit1 = ValData1.getStrUnitD();
                    strValue2 = "";
                    strUnit2 = "";
                }
            } else {
                // Test-mode frame: logs a message at error level, then lays out the results by the
                // sub-function saved from the last non-test frame. An exception while formatting
                // the slots is printed and leaves strRCD1 to strRCD6 as they were.
                Log.e("按了TEST", "按了TEST");
                if(ImitDataAnalyze_SDCard.F1TEMP == 0) {
                    try {
                        String strRCD1 = x12_0.getStrValD();
                        String strRCD2 = x12_180.getStrValD();
                        String strRCD3 = x1_0.getStrValD();
                        String strRCD4 = x1_180.getStrValD();
                        String strRCD5 = x5_0.getStrValD();
                        String strRCD6 = x5_180.getStrValD();

                        if(x12_0.isOlData()) strRCD1 = "OL";
                        if(x12_0.isNoData()) strRCD1 = "----";
                        if(x12_0.isbLess()) strRCD1 = ">" + strRCD1;

                        if(x12_180.isOlData()) strRCD2 = "OL";
                        if(x12_180.isNoData()) strRCD2 = "----";
                        if(x12_180.isbLess()) strRCD2 = ">" + strRCD2;

                        if(x1_0.isOlData()) strRCD3 = "OL";
                        if(x1_0.isNoData()) strRCD3 = "----";
                        if(x1_0.isbLess()) strRCD3 = ">" + strRCD3;

                        if(x1_180.isOlData()) strRCD4 = "OL";
                        if(x1_180.isNoData()) strRCD4 = "----";
                        if(x1_180.isbLess()) strRCD4 = ">" + strRCD4;

                        if(x5_0.isOlData()) strRCD5 = "OL";
                        if(x5_0.isNoData()) strRCD5 = "----";
                        if(x5_0.isbLess()) strRCD5 = ">" + strRCD5;

                        if(x5_180.isOlData()) strRCD6 = "OL";
                        if(x5_180.isNoData()) strRCD6 = "----";
                        if(x5_180.isbLess()) strRCD6 = ">" + strRCD6;

                        this.strRCD1 = strRCD1;
                        this.strRCD2 = strRCD2;
                        this.strRCD3 = strRCD3;
                        this.strRCD4 = strRCD4;
                        this.strRCD5 = strRCD5;
                        this.strRCD6 = strRCD6;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    // Same display rules as above. With no flag set, the plain decoded text is
                    // used.
                    if (ValData1.isbLess()) {
                        strValue1 = ">" + ValData1.getStrValD();
                    }
                    if (ValData1.isOlData()) {
                        strValue1 = "OL";
                    } else if (ValData1.isNoData()) {
                        strValue1 = "----";
                    } else {
                        strValue1 = ValData1.getStrValD();
                    }
                    strUnit1 = ValData1.getStrUnitD();
                    strValue2 = "";
                    strUnit2 = "";
                }
            }
        }

        // EARTH shows no settings. Results join both readings, e.g. "0.35Ω,12.4mA".
        if(iFunction == EARTH) {
            strF1Name = "";
            strF1Value = "";
            strF2Name = "";
            strF2Value = "";
            strF3Name = "";
            strF3Value = "";
            strF4Name = "";
            strF4Value = "";
            bottompicIndex = 1;
            strparameters = "";
            strresults = strValue1 + strUnit1 + "," + strValue2 + strUnit2;
        }

        if(iFunction == INSULATION) {
            // Index tables for the settings bytes: iSubFunc must be 0 to 3 and iSubFuncF4 0 to 10,
            // or the lookup throws ArrayIndexOutOfBoundsException. Only the terminal and reference
            // appear in strparameters; beeper and lock appear only in the F2 and F3 fields.
            final String[] sTerminal = { "125v", "250v", "500", "1000" };
            final String[] sOnOff = { "OFF", "ON" };
            final String[] sRefer = { "0.125M\u03A9", "0.25M\u03A9", "0.5M\u03A9", "1.0M\u03A9", "2.0M\u03A9",
                    "5.0M\u03A9", "10.0M\u03A9", "20.0M\u03A9", "50.0M\u03A9", "100M\u03A9", "200M\u03A9" };
            final int bBeep = isbBeepFlag() ? 1 : 0;
            final int bLock = isbLockFlag() ? 1 : 0;

            strF1Name = mContext.getString(R.string.terminal);
            strF1Value = sTerminal[iSubFunc];
            strF2Name = mContext.getString(R.string.beeper);
            strF2Value = sOnOff[bBeep];
            strF3Name = mContext.getString(R.string.lock);
            strF3Value = sOnOff[bLock];
            strF4Name = mContext.getString(R.string.reference);
            strF4Value = sRefer[iSubFuncF4];

            bottompicIndex = 0;
            strparameters = strF1Name + "=" + strF1Value + "," + strF4Name + "=" + strF4Value;
            strresults = strValue1 + strUnit1 + "," + strValue2 + strUnit2;
        }

        if(iFunction == LOW_OHM) {
            // iSubFunc must be 0 to 7. The zero setting maps cal off or on to "" or "PIC_CLRZERO",
            // and only the continuity pair goes into strparameters.
            final String[] sContinuity = { "0.5\u03A9", "1.0\u03A9", "2.0\u03A9", "5.0\u03A9", "10.0\u03A9", "20.0\u03A9", "50.0\u03A9", "100.0\u03A9" };
            final String[] sOnOff = { "OFF", "ON" };
            final String[] sZero = { "", "PIC_CLRZERO" };
            final int bBeep = isbBeepFlag() ? 1 : 0;
            final int bCal = isbCalFlag() ? 1 : 0;

            strF1Name = mContext.getString(R.string.coninuity);
            strF1Value = sContinuity[iSubFunc];
            strF2Name = mContext.getString(R.string.beeper);
            strF2Value = sOnOff[bBeep];
            strF3Name = "";
            strF3Value = "";
            strF4Name = mContext.getString(R.string.zero);
            strF4Value = sZero[bCal];

            bottompicIndex = 0;
            strparameters = strF1Name + "=" + strF1Value;
            strresults = strValue1 + strUnit1 + "," + strValue2 +  strUnit2;
        }

        if (iFunction == VOLTAGE) {
            // iSubFunc must be 0 to 3 to index sCharge.
            final String[] sCharge = { "L-PE", "N-PE", "L-N", "Phase" };

            strF1Name = mContext.getString(R.string.phase);
            strF1Value = sCharge[iSubFunc];
            strF2Name = "";
            strF2Value = "";
            strF3Name = "";
            strF3Value = "";
            strF4Name = "";
            strF4Value = "";

            strNpe = String.format("%.0f",dNpe);
            strLpe = String.format("%.0f",dLpe);
            strLn = String.format("%.0f",dLn);
            // The marker check decides the final text. When dNpe equals 5000001 all three become
            // "---"; otherwise each is the plain double text, so 230.0 gives "230.0".
            if(dNpe == 5000001){
                strNpe = "---";
                strLpe = "---";
                strLn = "---";
            } else {
                strNpe = dNpe + "";
                strLpe = dLpe + "";
                strLn = dLn + "";
            }

            strparameters = strF1Name + "=" + strF1Value;
            // databuf[0] values 0 to 2 report the frequency first without slot 1, while 3 and
            // above lead with slot 1. E.g. mode 0 with "50.0" HZ and the dNpe marker gives
            // "50.0HZ,L-PE=---V,N-PE=---V,L-N=---V".
            if(databuf[0] == 0x00){
                strresults = strValue2 + strUnit2 + "," + "L-PE=" + strLpe + "V,N-PE=" + strNpe + "V,L-N=" + strLn + "V";
            }else if(databuf[0] == 0x01){
                strresults = strValue2 + strUnit2 + "," + "L-PE=" + strLpe + "V,N-PE=" + strNpe + "V,L-N=" + strLn + "V";
            }else if(databuf[0] == 0x02){
                strresults = strValue2 + strUnit2 + "," + "L-PE=" + strLpe + "V,N-PE=" + strNpe + "V,L-N=" + strLn + "V";
            }else if(databuf[0] == 0x03){
                strresults = strValue1 + strUnit1 + "," + strValue2 + strUnit2 + "," + "L-PE=" + strLpe + "V,N-PE=" + strNpe + "V,L-N=" + strLn + "V";
            }else {
                strresults = strValue1 + strUnit1 + "," + strValue2 + strUnit2 + "," + "L-PE=" + strLpe + "V,N-PE=" + strNpe + "V,L-N=" + strLn + "V";
            }
        }

        // iSubFunc and iSubFuncF2 must each be 0 or 1 to index these tables.
        if(iFunction == LOOP_PFC) {
            final String[] sIn = { "L-PE", "L-N" };
            final String[] sOout = { "NO Trip", "Hi Amp" };
            final String[] sZero = { "", "PIC_CLRZERO" };

            final int bCal = isbCalFlag() ? 1 : 0;

            strF1Name = mContext.getString(R.string.pfc);
            strF1Value = sIn[iSubFunc];
            strF2Name = mContext.getString(R.string.current);
            strF2Value = sOout[iSubFuncF2];
            strF3Name = "";
            strF3Value = "";
            strF4Name = mContext.getString(R.string.zero);
            strF4Value = sZero[bCal];
            // strUL uses "UL:" but the results string uses the "UL=" form, so dUl 230 gives
            // "UL:230 V" and "UL=230 V". No data in slot 3 (not slot 4) replaces both with dashes.
            strUL = "UL:" + String.format("%.0f",dUl) + " V";
            String strtempul = "UL=" + String.format("%.0f",dUl) + " V";
            if (ValData3.isNoData()) {
                strUL  = "UL=" + "---- V";
                strtempul = "UL=" + "---- V";
            }
            strNpe = String.format("%.0f",dNpe);
            strLpe = String.format("%.0f",dLpe);
            strLn = String.format("%.0f",dLn);
            if(dNpe == 5000001){
                strNpe = "---";
                strLpe = "---";
                strLn = "---";
            } else {
                strNpe = dNpe + "";
                strLpe = dLpe + "";
                strLn = dLn + "";
            }


            final String[] RCDStatus = new String[]{"NG","OK"};
            // The PFC layout (iSubFunc 0) includes the current setting, while the other layout
            // writes "PSC" without it. The cal flag picks "NG" or "OK" under the zero label.
            if(iSubFunc == 0x00){
                strparameters = strF1Name + "=" + strF1Value + "," + "PFC" + "," + strF2Name + "=" + strF2Value + "," + strF4Name + "=" + RCDStatus[bCal];
            }else{
                strparameters =  strF1Name + "=" + strF1Value + "," + "PSC" + "," + strF4Name + "=" + RCDStatus[bCal];
            }
            // E.g. "0.45Ω,1.2KA,UL=230 V" when slot 2 carries unit code 1.
            strresults = strValue1 + strUnit1 + "," + strValue2 + strUnit2 + "," + strtempul;
        }
        if(iFunction == RCD) {

            // The trip-current tables differ by sub-function: 0 to 2 use sOout (7 entries), 3 and
            // 5 use sOout1 (6), and 4 uses sOout2 (3). iSubFuncF2 must fit the chosen table, and
            // any other iSubFunc leaves strF2Value unchanged.
            final String[] sIn = { "Auto", "X1/2", "X1", "X2", "X5", "RAMP" };
            final String[] sOout = { "30mA", "100mA", "300mA", "500mA", "650mA", "1000mA", "10mA" };
            final String[] sOout1 = { "30mA", "100mA", "300mA", "500mA", "650mA", "10mA" };
            final String[] sOout2 = { "30mA", "100mA", "10mA" };
            final String[] sRcdType = { "AC G", "AC S", "DC G", "DC S" };
            final String[] sPhase = { "0\u00B0", "180\u00B0" };

            strF1Name = "RCD";
            strF1Value = sIn[iSubFunc];
            strF2Name = mContext.getString(R.string.tripcurrent);

            // F2_VALUE keeps the trip-current label for test-mode frames, which reuse it instead
            // of reading databuf[1]. In both paths sub-function 5 forces the unit to mA.
            if(!bTestFlag){
                if(iSubFunc == 0x00){
                    strF2Value = sOout[iSubFuncF2];
                    ImitDataAnalyze_SDCard.F2_VALUE = sOout[iSubFuncF2];
                }else if(iSubFunc == 0x01){
                    strF2Value = sOout[iSubFuncF2];
                    ImitDataAnalyze_SDCard.F2_VALUE = sOout[iSubFuncF2];
                }else if(iSubFunc == 0x02){
                    strF2Value = sOout[iSubFuncF2];
                    ImitDataAnalyze_SDCard.F2_VALUE = sOout[iSubFuncF2];
                }else if(iSubFunc == 0x03){
                    strF2Value = sOout1[iSubFuncF2];
                    ImitDataAnalyze_SDCard.F2_VALUE = sOout1[iSubFuncF2];
                }else if(iSubFunc == 0x05){
                    strF2Value = sOout1[iSubFuncF2];
                    strUnit1 = "mA";
                    ImitDataAnalyze_SDCard.F2_VALUE = sOout1[iSubFuncF2];
                }else if(iSubFunc == 0x04){
                    strF2Value = sOout2[iSubFuncF2];
                    ImitDataAnalyze_SDCard.F2_VALUE = sOout2[iSubFuncF2];
                }
            }else {
                strF2Value = ImitDataAnalyze_SDCard.F2_VALUE;
                if(ImitDataAnalyze_SDCard.F1TEMP == 0x05)
                    strUnit1 = "mA";
            }


            strF3Name = mContext.getString(R.string.typeofrcd);
            // iSubFuncF3 must be 0 to 3 to index sRcdType.
            strF3Value = sRcdType[iSubFuncF3];

            // Non-Auto sub-functions add the phase setting, so iSubFuncF4 must then be 0 or 1.
            if(iSubFunc != 0x00){
                strF4Name = "0\u00B0/180\u00B0";
                strF4Value = sPhase[iSubFuncF4];
            }else{
                strF4Name = "";
                strF4Value = "";
            }
            strUL = "UL:" + String.format("%.0f",dUl) + " V";
            // UF shows one decimal place of dUf, so 23.4 gives "UF:23.4 V". No data in slot 2
            // turns the UF text into dashes, and no data in slot 4 does the same to the UL text.
            strUF = "UF:" + String.format("%.1f",dUf) + " V";

            if (ValData2.isNoData()) {
                strUF = "UF:" + "---- V";
            }
            if (ValData4.isNoData()) {
                strUL  = "UL:" + "---- V";
            }

            // Unlike VOLTAGE and LOOP_PFC, the %.0f text is kept here, so 229.6 shows as "230".
            strNpe = String.format("%.0f",dNpe);
            strLpe = String.format("%.0f",dLpe);
            strLn = String.format("%.0f",dLn);
            if(dNpe == 5000001){
                strNpe = "---";
                strLpe = "---";
                strLn = "---";
            }

            strparameters = strF2Name + "=" + strF2Value + "," + strF3Name + "=" + strF3Value;
            if(!bTestFlag){
                ImitDataAnalyze_SDCard.F1TEMP = iSubFunc;
                ImitDataAnalyze_SDCard.F2TEMP = iSubFuncF2;
                ImitDataAnalyze_SDCard.F3TEMP = iSubFuncF3;
                ImitDataAnalyze_SDCard.F4TEMP = iSubFuncF4;
                if(iSubFunc != 0x00){
                    // E.g. "Phase=0°,25.3mS,L-PE=230V,N-PE=1V,L-N=229V,UF:2.5 V,UL:230 V".
                    strresults = "Phase=" + strF4Value + "," + strValue1 + strUnit1 + "," +  "L-PE=" + strLpe + "V,N-PE=" + strNpe + "V,L-N=" + strLn + "V,"  + strUF + "," + strUL;
                }else{
                    // Auto results prefer the saved static texts over the slot texts formatted in
                    // this frame.
                    if (!ImitDataAnalyze_SDCard.data1.equals("")){
                        strRCD1 = ImitDataAnalyze_SDCard.data1;
                    }
                    if (!ImitDataAnalyze_SDCard.data2.equals("")){
                        strRCD2 = ImitDataAnalyze_SDCard.data2;
                    }
                    if (!ImitDataAnalyze_SDCard.data3.equals("")){
                        strRCD3 = ImitDataAnalyze_SDCard.data3;
                    }
                    if (!ImitDataAnalyze_SDCard.data4.equals("")){
                        strRCD4 = ImitDataAnalyze_SDCard.data4;
                    }
                    if (!ImitDataAnalyze_SDCard.data5.equals("")){
                        strRCD5 = ImitDataAnalyze_SDCard.data5;
                    }
                    if (!ImitDataAnalyze_SDCard.data6.equals("")){
                        strRCD6 = ImitDataAnalyze_SDCard.data6;
                    }

                    // x5 results only exist for the 10mA, 30mA and 100mA trip currents
                    if (!strF2Value.equals("10mA") && !strF2Value.equals("30mA") && !strF2Value.equals("100mA")){
                        strresults = str1 + strRCD1 + unit + "," + str2 + strRCD2 + unit + "," + str3 + strRCD3 + unit + "," + str4 + strRCD4 + unit + "," + strUF + "," + strUL;
                    }
                    else {
                        strresults = str1 + strRCD1 + unit + "," + str2 + strRCD2 + unit + "," + str3 + strRCD3 + unit + "," + str4 + strRCD4 + unit + "," + str5 + strRCD5 + unit + "," + str6 + strRCD6 + unit + "," + strUF + "," + strUL;
                    }
                }
            }else{
                // Test-mode Auto results use the strRCD texts formatted in the test branch, with
                // no static override.
                if(ImitDataAnalyze_SDCard.F1TEMP == 0){
                    if (!strF2Value.equals("10mA") && !strF2Value.equals("30mA") && !strF2Value.equals("100mA")){
                        strresults = str1 + strRCD1 + unit + "," + str2 + strRCD2 + unit + "," + str3 + strRCD3 + unit + "," + str4 + strRCD4 + unit + "," + strUF + "," + strUL;
                    }
                    else {
                        strresults = str1 + strRCD1 + unit + "," + str2 + strRCD2 + unit + "," + str3 + strRCD3 + unit + "," + str4 + strRCD4 + unit + "," + str5 + strRCD5 + unit + "," + str6 + strRCD6 + unit + "," + strUF + "," + strUL;
                    }
                } else{
                    // Non-Auto test results leave out the L-PE, N-PE and L-N figures.
                    strresults = "Phase=" + strF4Value + "," + strValue1 + strUnit1 + "," + strUF + "," + strUL;
                }
            }

        }

        if(iFunction == VOLTAGE || iFunction == LOOP_PFC || iFunction == RCD) {
            // Bottom picture from the low nibble of the status byte: 0 → 3, 1 → 2, 2 → 4, 3 → 5.
            // Other values keep the previous index.
            switch(databuf[offset + 16] & 0x0F) {
            case 0x00:
                bottompicIndex = 3;
                break;
            case 0x01:
                bottompicIndex = 2;
                break;
            case 0x02:
                bottompicIndex = 4;
                break;
            case 0x03:
                bottompicIndex = 5;
                break;
            default:
                break;
            }
            // Any of bits 4 to 6 set in the format byte at offset + 12 forces index 6, overriding
            // the nibble mapping.
            if((databuf[offset + 12] & 0x70) != 0) {
                bottompicIndex = 6;
            }

        }

        final String[] strfunctions = new String[] {
                "EARTH", "INSULATION", "LOW OHM", "VOLTAGE/PHASE,", "LOOP/PFC", "RCD,"
        };

        // Function codes 0x31 to 0x36 map through this table. RCD (0x36) then gets its
        // sub-function name appended below.
        if(iFunction - 0x31 < 6 && iFunction - 0x31 > -1) {
            strfunction = strfunctions[iFunction - 0x31];
        }

        if(iFunction == RCD) {
            strfunction += strF1Value;
        }
        // E.g. VOLTAGE with iSubFunc 3 gives "VOLTAGE/PHASE,Phase" and otherwise
        // "VOLTAGE/PHASE,Voltage". RCD Auto gives "RCD,Auto".
        if(iFunction == VOLTAGE) {
            if(iSubFunc == 3) {
                strfunction += "Phase";
            }else{
                strfunction += "Voltage";
            }

        }

        if(strresults != null){
            final String faultItem = "Ohm";
            final String newItem = "\u03a9";
            strresults.replace(faultItem, newItem);
        }

        // Each token ends with a comma, so HV, lock and hold give "HV,Lock,Hold,". HV reads bit
        // 0x01 of byte offset + 18 directly, the same bit as bAlarmFlag.
        String strHiV = "";
        String strBeep = "";
        String strLock = "";
        String strHold = "";
        String strWarn = "";
        if((databuf[offset + 18] & 0x01) != 0){
            strHiV = "HV,";
        }

        // Beep is reported only for EARTH, LOOP_PFC and RCD, and lock for every function except
        // INSULATION.
        if((iFunction == EARTH || iFunction == LOOP_PFC || iFunction == RCD) && isbBeepFlag()){
            strBeep = "Beep,";
        }

        if(iFunction != INSULATION && isbLockFlag()){
            strLock = "Lock,";
        }

        if(isbHoldFlag()) {
            strHold = "Hold,";
        }

        if(isbWarnFlag()) {
            strWarn = "Warn,";
        }

        strstatus = strHiV + strBeep + strLock + strHold + strWarn;

        if((iFunction == LOW_OHM || iFunction == LOOP_PFC) && !isbCalFlag()) {

        }

        final String[] strtestres = new String[3];
        strtestres[0] = "Test Result=Valid";
        strtestres[1] = "Test Result=Invalid";
        strtestres[2] = "Testing";
        // An invalid result takes priority over testing. With neither flag set the text is "Test
        // Result=Valid".
        if(isbTestRet()) {
            strtestresult = strtestres[1];
        }
        else if(isbTesting()) {
            strtestresult = strtestres[2];
        }
        else {
            strtestresult = strtestres[0];
        }
    }

    private void getStringValue() {
        strNpe = String.format("%.0f", strNpe);
        strLpe = String.format("%.0f", strLpe);
        strLn = String.format("%.0f", strLn);
    }


    /**
     * Divides the raw value by 10 once per decimal place and returns Double.toString, so whole
     * results keep ".0": 4660 with 2 places gives "46.6", and 123 with 0 places gives "123.0".
     * Values below 0.001 come out in E notation.
     */
    private static String byteFormat(final double i, final int iPointPos) {
        final String iMode = String.format("f{0}", iPointPos);
        double d = i;
        for (int j = 0; j < iPointPos; j++) {
            d /= 10.0;
        }
        return d + "";
    }


    /**
     * Null until a frame passes the type and marker checks and carries a handled mode byte.
     */
    public ImitDataObjMode getDataObjMode() {
        return dataMode;
    }
}
