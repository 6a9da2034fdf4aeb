/*
 * Keeps a set of named float limits, per-unit boolean switches, a few int indices, two multimeter
 * ints and one CFM float in memory, and mirrors each into persistent storage through the inherited
 * read and save helpers. Callers normally take the shared object from getInstance and must call
 * Init with a Context before the getters reflect stored values; until then every field holds
 * Java's default of 0 or false. Init reads each key once into its cached field, getters return
 * only that cached field, and each setter assigns the field first and then saves it under the same
 * key constant that Init reads. The string constants, not the field names, tie a value to what was
 * saved earlier.
 */
package com.norribex.meter.tools;

import android.content.Context;

/**
 * Extends MyConfig_Base, which supplies Init and the readInt, readFloat, readBoolean, saveInt,
 * saveFloat and saveBoolean calls used throughout. This class adds the key strings, the cached
 * fields, one getter and setter per value, and the shared-instance accessor.
 */
public class MeterBoxPorConfig extends MyConfig_Base {
	/**
	 * Cached copy of the value stored under Sample_First. Init reads it with true as the second
	 * argument, which makes it the only boolean read here that is not given defOn.
	 */
	private boolean sampleFirst;
	/**
	 * Created by getInstance on its first call and returned on every later call. The public
	 * constructor can still build separate objects, and those keep their own cached fields apart
	 * from this one.
	 */
	private static MeterBoxPorConfig instance;
	/**
	 * Passed as the second argument to every readFloat call in Init, so all float limits and the
	 * CFM rate receive the same value, 0, whenever readFloat uses that argument. It is an instance
	 * field, so changing it affects only later Init calls on that object.
	 */
	private float defvalue = 0;
	/**
	 * Passed as the second argument to every readBoolean call in Init except the sampleFirst read,
	 * so both the section-wide switches and the per-unit switches are read with false.
	 */
	private boolean defOn = false;
	/**
	 * The two multimeter int keys differ in form: the duration text ends in Key and the sampling
	 * text does not. Each is used only by its own setter and by Init, so editing either string
	 * would stop Init from reading values saved under the old text.
	 */
	private final String Multimeter_samplingRateKey = "Multimeter_samplingRate";
	private final String Multimeter_DurationTimeKey = "Multimeter_DurationTimeKey";
	// Alarm_On
	private final String Multimeter_Alarm_ON = "Multimeter_Alarm_ON";
	/**
	 * Each quantity has a Low key and a High key for every unit. Here V and mV form two
	 * independent pairs, and this class does no conversion between them, so a 1 V low limit and a
	 * 1000 mV low limit are stored and read separately.
	 */
	private final String Multi_Voltage_V_Low = "Multi_Voltage_V_Low";
	private final String Multi_Voltage_V_High = "Multi_Voltage_V_High";
	private final String Multi_Voltage_mV_Low = "Multi_Voltage_mV_Low";
	private final String Multi_Voltage_mV_High = "Multi_Voltage_mV_High";

	/**
	 * One switch per voltage unit. Init reads the mV switch before the V switch, but each read is
	 * independent, so the order has no effect.
	 */
	private final String Multi_Voltage_V_ON = "Multi_Voltage_V_ON";
	private final String Multi_Voltage_mV_ON = "Multi_Voltage_mV_ON";

	/**
	 * Current has three unit variants, uA, mA and A. Each has its own Low, High and _ON key,
	 * giving nine keys that map one-to-one to the nine current fields read in Init.
	 */
	private final String Multi_Current_uA_Low = "Multi_Current_uA_Low";
	private final String Multi_Current_uA_High = "Multi_Current_uA_High";
	private final String Multi_Current_mA_Low = "Multi_Current_mA_Low";
	private final String Multi_Current_mA_High = "Multi_Current_mA_High";
	private final String Multi_Current_A_Low = "Multi_Current_A_Low";
	private final String Multi_Current_A_High = "Multi_Current_A_High";
	private final String Multi_Current_uA_ON = "Multi_Current_uA_ON";
	private final String Multi_Current_mA_ON = "Multi_Current_mA_ON";
	private final String Multi_Current_A_ON = "Multi_Current_A_ON";

	private final String Multi_Resistance_Ω_Low = "Multi_Resistance_\u2126_Low";
	private final String Multi_Resistance_Ω_High = "Multi_Resistance_\u2126_High";
	private final String Multi_Resistance_KΩ_Low = "Multi_Resistance_K\u2126_Low";
	private final String Multi_Resistance_KΩ_High = "Multi_Resistance_K\u2126_High";
	private final String Multi_Resistance_MΩ_Low = "Multi_Resistance_M\u2126_Low";
	private final String Multi_Resistance_MΩ_High = "Multi_Resistance_M\u2126_High";
	private final String Multi_Resistance_Ω_ON = "Multi_Resistance_\u2126_ON";
	private final String Multi_Resistance_KΩ_ON = "Multi_Resistance_K\u2126_ON";
	private final String Multi_Resistance_MΩ_ON = "Multi_Resistance_M\u2126_ON";

	/**
	 * The capacitance keys use lower-case nf and uf in their text. The setter and Init both refer
	 * to these constants, so the key written and the key read always match unless the literal
	 * itself is changed.
	 */
	private final String Multi_Capacitance_nf_Low = "Multi_Capacitance_nf_Low";
	private final String Multi_Capacitance_nf_High = "Multi_Capacitance_nf_High";
	private final String Multi_Capacitance_uf_Low = "Multi_Capacitance_uf_Low";
	private final String Multi_Capacitance_uf_High = "Multi_Capacitance_uf_High";
	private final String Multi_Capacitance_nf_ON = "Multi_Capacitance_nf_ON";
	private final String Multi_Capacitance_uf_ON = "Multi_Capacitance_uf_ON";

	/**
	 * Multimeter temperature keeps separate Celsius and Fahrenheit pairs and switches. Setting the
	 * Celsius low does not touch the Fahrenheit low, because no field here is derived from
	 * another.
	 */
	private final String Multi_Temperature_C_Low = "Multi_Temperature_C_Low";
	private final String Multi_Temperature_C_High = "Multi_Temperature_C_High";
	private final String Multi_Temperature_F_Low = "Multi_Temperature_F_Low";
	private final String Multi_Temperature_F_High = "Multi_Temperature_F_High";
	private final String Multi_Temperature_C_ON = "Multi_Temperature_C_ON";
	private final String Multi_Temperature_F_ON = "Multi_Temperature_F_ON";

	// //////////////////////////////////////////////////////////////////////
	// // Environment Parameters Alarm
	// ///////////////////////////////////////////////////////////////////////
	private final String Environment_Alarm_ON = "Environment_Alarm_ON";
	/**
	 * These environment temperature keys are distinct from the multimeter and IR100 temperature
	 * keys. As a result, the three sections hold independent limits and switches even for the same
	 * unit.
	 */
	private final String Environment_Temperature_C_Low = "Environment_Temperature_C_Low";
	private final String Environment_Temperature_C_High = "Environment_Temperature_C_High";
	private final String Environment_Temperature_F_Low = "Environment_Temperature_F_Low";
	private final String Environment_Temperature_F_High = "Environment_Temperature_F_High";
	private final String Environment_Temperature_C_ON = "Environment_Temperature_C_ON";
	private final String Environment_Temperature_F_ON = "Environment_Temperature_F_ON";

	/**
	 * RH has a single unit, so it has one Low/High pair and one switch, unlike the multi-unit
	 * quantities around it.
	 */
	private final String Environment_RH_Low = "Environment_RH_Low";
	private final String Environment_RH_High = "Environment_RH_High";
	private final String Environment_RH_ON = "Environment_RH_ON";

	/**
	 * Wind speed has five unit variants, each with its own Low and High key. The _s, _min and _h
	 * suffixes are used exactly as they stand in the key text.
	 */
	private final String Environment_WindSpeed_s_Low = "Environment_WindSpeed_s_Low";
	private final String Environment_WindSpeed_s_High = "Environment_WindSpeed_s_High";
	private final String Environment_WindSpeed_min_Low = "Environment_WindSpeed_min_Low";
	private final String Environment_WindSpeed_min_High = "Environment_WindSpeed_min_High";
	private final String Environment_WindSpeed_h_Low = "Environment_WindSpeed_h_Low";
	private final String Environment_WindSpeed_h_High = "Environment_WindSpeed_h_High";
	private final String Environment_WindSpeed_MPH_Low = "Environment_WindSpeed_MPH_Low";
	private final String Environment_WindSpeed_MPH_High = "Environment_WindSpeed_MPH_High";
	private final String Environment_WindSpeed_Knots_Low = "Environment_WindSpeed_Knots_Low";
	private final String Environment_WindSpeed_Knots_High = "Environment_WindSpeed_Knots_High";

	/**
	 * The five wind speed switches are declared apart from their limits. Init likewise reads all
	 * ten wind speed floats before these five booleans.
	 */
	private final String Environment_WindSpeed_s_ON = "Environment_WindSpeed_s_ON";
	private final String Environment_WindSpeed_min_ON = "Environment_WindSpeed_min_ON";
	private final String Environment_WindSpeed_h_ON = "Environment_WindSpeed_h_ON";
	private final String Environment_WindSpeed_MPH_ON = "Environment_WindSpeed_MPH_ON";
	private final String Environment_WindSpeed_Knots_ON = "Environment_WindSpeed_Knots_ON";

	/**
	 * The dBA and dBC noise limits are stored as separate pairs with separate switches. Neither is
	 * computed from the other.
	 */
	private final String Environment_Noise_dBA_Low = "Environment_Noise_dBA_Low";
	private final String Environment_Noise_dBA_High = "Environment_Noise_dBA_High";
	private final String Environment_Noise_dBC_Low = "Environment_Noise_dBC_Low";
	private final String Environment_Noise_dBC_High = "Environment_Noise_dBC_High";
	private final String Environment_Noise_dBA_ON = "Environment_Noise_dBA_ON";
	private final String Environment_Noise_dBC_ON = "Environment_Noise_dBC_ON";

	/**
	 * PM2.5 keys drop the dot and are written as PM25. That text must stay as it is to match
	 * values already saved.
	 */
	private final String Environment_PM25_Low = "Environment_PM25_Low";
	private final String Environment_PM25_High = "Environment_PM25_High";
	private final String Environment_PM25_ON = "Environment_PM25_ON";

	/**
	 * PM10 follows the same single-unit pattern as RH and PM25: one Low key, one High key and one
	 * switch.
	 */
	private final String Environment_PM10_Low = "Environment_PM10_Low";
	private final String Environment_PM10_High = "Environment_PM10_High";
	private final String Environment_PM10_ON = "Environment_PM10_ON";

	/**
	 * Light keeps separate Lux and Fc pairs. No conversion is made here, so each pair holds only
	 * what was last set or stored for that unit.
	 */
	private final String Environment_Light_Lux_Low = "Environment_Light_Lux_Low";
	private final String Environment_Light_Lux_High = "Environment_Light_Lux_High";
	private final String Environment_Light_Fc_Low = "Environment_Light_Fc_Low";
	private final String Environment_Light_Fc_High = "Environment_Light_Fc_High";
	private final String Environment_Light_Lux_ON = "Environment_Light_Lux_ON";
	private final String Environment_Light_Fc_ON = "Environment_Light_Fc_ON";

	private final String Environment_HCHO_μg_Low = "Environment_HCHO_\u03bcg_Low";
	private final String Environment_HCHO_μg_High = "Environment_HCHO_\u03bcg_High";
	private final String Environment_HCHO_PPM_Low = "Environment_HCHO_PPM_Low";
	private final String Environment_HCHO_PPM_High = "Environment_HCHO_PPM_High";
	private final String Environment_HCHO_μg_ON = "Environment_HCHO_\u03bcg_ON";
	private final String Environment_HCHO_PPM_ON = "Environment_HCHO_PPM_ON";

	private final String Environment_TVOC_μg_Low = "Environment_TVOC_\u03bcg_Low";
	private final String Environment_TVOC_μg_High = "Environment_TVOC_\u03bcg_High";
	private final String Environment_TVOC_PPM_Low = "Environment_TVOC_PPM_Low";
	private final String Environment_TVOC_PPM_High = "Environment_TVOC_PPM_High";
	private final String Environment_TVOC_μg_ON = "Environment_TVOC_\u03bcg_ON";
	private final String Environment_TVOC_PPM_ON = "Environment_TVOC_PPM_ON";

	/**
	 * Section switch and temperature keys for the IR100 group. They follow the same Low, High and
	 * _ON pattern, but with IR100 key text that is separate from the other two temperature groups.
	 */
	private final String IR100_Alarm_ON = "IR100_Alarm_ON";
	private final String IR100_Temperature_C_Low = "IR100_Temperature_C_Low";
	private final String IR100_Temperature_C_High = "IR100_Temperature_C_High";
	private final String IR100_Temperature_F_Low = "IR100_Temperature_F_Low";
	private final String IR100_Temperature_F_High = "IR100_Temperature_F_High";
	private final String IR100_Temperature_C_ON = "IR100_Temperature_C_ON";
	private final String IR100_Temperature_F_ON = "IR100_Temperature_F_ON";

	/**
	 * This key text is in a different style from the field-based keys around it. It is read only
	 * in Init and saved only in setSampleFirst.
	 */
	private final String Sample_First = "sampleFirst";

	// Alarm last left/right selection
	private final String Multi_Alarm_lastLeft = "Multi_Alarm_lastLeft";
	/**
	 * Companion key to Multi_Alarm_lastLeft. Both are ints saved by their setters and read back
	 * together in Init.
	 */
	private final String Multi_Alarm_lastRight = "Multi_Alarm_lastRight";

	/**
	 * Cached multimeter left and right indices. Init overwrites both with the stored ints, and the
	 * setters change field and storage together. No range is checked, so any int is kept.
	 */
	private int multi_mLastLeftIndex = 0;
	private int multi_mLastRightIndex = 0;

	/**
	 * Environment left and right keys, independent of the multimeter and IR100 pairs, so each
	 * section can keep its own remembered pair.
	 */
	private final String Environment_Alarm_lastLeft = "Environment_Alarm_lastLeft";
	private final String Environment_Alarm_lastRight = "Environment_Alarm_lastRight";

	/**
	 * Cached environment indices, set only by Init and by the two environment setters below.
	 */
	private int environment_mLastLeftIndex = 0;
	private int environment_mLastRightIndex = 0;

	/**
	 * IR100 left and right keys, the third and last of the index pairs. Init reads them after the
	 * other two pairs.
	 */
	private final String IR100_Alarm_lastLeft = "IR100_Alarm_lastLeft";
	private final String IR100_Alarm_lastRight = "IR100_Alarm_lastRight";

	/**
	 * Cached IR100 indices, set only by Init and by setIR100AlarmLastLeft and
	 * setIR100AlarmLastRight.
	 */
	private int ir100_mLastLeftIndex = 0;
	private int ir100_mLastRightIndex = 0;

	// CFM
	private final String CFM_ft2Key = "CFM_ft2Key";

	/**
	 * The field is assigned before saveInt runs. If saveInt throws, the getter still returns the
	 * new value while storage may keep the old one.
	 */
	public void setMultiAlarmLastLeft(int left) {
		multi_mLastLeftIndex = left;
		this.saveInt(Multi_Alarm_lastLeft, left);
	}

	/**
	 * Same ordering as the left setter: the cache is updated first, then the value is saved under
	 * Multi_Alarm_lastRight.
	 */
	public void setMultiAlarmLastRight(int right) {
		multi_mLastRightIndex = right;
		this.saveInt(Multi_Alarm_lastRight, right);
	}

	/**
	 * Returns the cached field only and never rereads storage, so it reflects the last Init or
	 * setter call on this object. Before Init it returns 0.
	 */
	public int getMultiAlarmLastLeft() {
		return multi_mLastLeftIndex;
	}

	public int getMultiAlarmLastRight() {
		return multi_mLastRightIndex;
	}

	/**
	 * Stores the environment left index in the cache and then in storage. There is no bounds
	 * check, so a negative value is saved as given.
	 */
	public void setEnvironmentAlarmLastLeft(int left) {
		environment_mLastLeftIndex = left;
		this.saveInt(Environment_Alarm_lastLeft, left);
	}

	public void setEnvironmentAlarmLastRight(int right) {
		environment_mLastRightIndex = right;
		this.saveInt(Environment_Alarm_lastRight, right);
	}

	/**
	 * Cache-only read. A value saved under Environment_Alarm_lastLeft by another instance becomes
	 * visible here only after this object's Init runs again.
	 */
	public int getEnvironmentAlarmLastLeft() {
		return environment_mLastLeftIndex;
	}

	public int getEnvironmentAlarmLastRight() {
		return environment_mLastRightIndex;
	}

	/**
	 * IR100 counterpart of the multimeter and environment left setters, using the IR100 key.
	 */
	public void setIR100AlarmLastLeft(int left) {
		ir100_mLastLeftIndex = left;
		this.saveInt(IR100_Alarm_lastLeft, left);
	}

	public void setIR100AlarmLastRight(int right) {
		ir100_mLastRightIndex = right;
		this.saveInt(IR100_Alarm_lastRight, right);
	}

	/**
	 * Returns 0 until Init or setIR100AlarmLastLeft has run on this object.
	 */
	public int getIR100AlarmLastLeft() {
		return ir100_mLastLeftIndex;
	}

	public int getIR100AlarmLastRight() {
		return ir100_mLastRightIndex;
	}

	/**
	 * Loads every stored value into its cached field. Call it once a Context is available and
	 * before any getter is relied on. Calling it again rereads storage and overwrites all cached
	 * fields with what is stored at that moment.
	 */
	@Override
	public void Init(Context c) {
		// The base class receives the Context before any read. Every read below goes through
		// inherited methods, so all of them come after this call.
		super.Init(c);
		// Passing true here, where the other boolean reads pass defOn, is the only place a boolean
		// read receives true.
		sampleFirst = readBoolean(Sample_First, true);

		// readInt is called without a second argument. All six indices and both multimeter ints
		// therefore take whatever readInt returns for a key that was never saved.
		multi_mLastLeftIndex = readInt(Multi_Alarm_lastLeft);
		multi_mLastRightIndex = readInt(Multi_Alarm_lastRight);

		environment_mLastLeftIndex = readInt(Environment_Alarm_lastLeft);
		environment_mLastRightIndex = readInt(Environment_Alarm_lastRight);

		ir100_mLastLeftIndex = readInt(IR100_Alarm_lastLeft);
		ir100_mLastRightIndex = readInt(IR100_Alarm_lastRight);

		// Read after the index pairs, but each read is independent, so their relative order has no
		// effect on the result.
		multimeterSamplingRate = readInt(Multimeter_samplingRateKey);
		multimeterDurationTime = readInt(Multimeter_DurationTimeKey);
		// The CFM rate is the one float outside the threshold groups. It is still read with
		// defvalue, like every threshold.
		cfm_ft2Rate = readFloat(CFM_ft2Key, defvalue);
		// The three section switches are read before any per-unit switch. No later line depends on
		// their values.
		multimeter_Alarm_ON = readBoolean(Multimeter_Alarm_ON, defOn);
		environment_Alarm_ON = readBoolean(Environment_Alarm_ON, defOn);
		ir100_Alarm_ON = readBoolean(IR100_Alarm_ON, defOn);

		// Each float pairs a key constant with defvalue. Once setMulti_Voltage_V_Low(2.5f) has
		// saved under this same key, this line reads that stored 2.5 on the next Init.
		multi_Voltage_V_Low = readFloat(Multi_Voltage_V_Low, defvalue);
		multi_Voltage_V_High = readFloat(Multi_Voltage_V_High, defvalue);
		multi_Voltage_mV_Low = readFloat(Multi_Voltage_mV_Low, defvalue);
		multi_Voltage_mV_High = readFloat(Multi_Voltage_mV_High, defvalue);
		multi_Voltage_mV_ON = readBoolean(Multi_Voltage_mV_ON, defOn);
		multi_Voltage_V_ON = readBoolean(Multi_Voltage_V_ON, defOn);

		// All six current limits are read first, then the three current switches, following the
		// same layout used for voltage.
		multi_Current_uA_Low = readFloat(Multi_Current_uA_Low, defvalue);
		multi_Current_uA_High = readFloat(Multi_Current_uA_High, defvalue);
		multi_Current_mA_Low = readFloat(Multi_Current_mA_Low, defvalue);
		multi_Current_mA_High = readFloat(Multi_Current_mA_High, defvalue);
		multi_Current_A_Low = readFloat(Multi_Current_A_Low, defvalue);
		multi_Current_A_High = readFloat(Multi_Current_A_High, defvalue);
		multi_Current_uA_ON = readBoolean(Multi_Current_uA_ON, defOn);
		multi_Current_mA_ON = readBoolean(Multi_Current_mA_ON, defOn);
		multi_Current_A_ON = readBoolean(Multi_Current_A_ON, defOn);

		multi_Resistance_Ω_Low = readFloat(Multi_Resistance_Ω_Low, defvalue);
		multi_Resistance_Ω_High = readFloat(Multi_Resistance_Ω_High, defvalue);
		multi_Resistance_KΩ_Low = readFloat(Multi_Resistance_KΩ_Low, defvalue);
		multi_Resistance_KΩ_High = readFloat(Multi_Resistance_KΩ_High, defvalue);
		multi_Resistance_MΩ_Low = readFloat(Multi_Resistance_MΩ_Low, defvalue);
		multi_Resistance_MΩ_High = readFloat(Multi_Resistance_MΩ_High, defvalue);
		multi_Resistance_Ω_ON = readBoolean(Multi_Resistance_Ω_ON, defOn);
		multi_Resistance_KΩ_ON = readBoolean(Multi_Resistance_KΩ_ON, defOn);
		multi_Resistance_MΩ_ON = readBoolean(Multi_Resistance_MΩ_ON, defOn);

		// Capacitance is read as two units, nf and uf, each as a Low/High pair followed by its
		// switch.
		multi_Capacitance_nf_Low = readFloat(Multi_Capacitance_nf_Low, defvalue);
		multi_Capacitance_nf_High = readFloat(Multi_Capacitance_nf_High, defvalue);
		multi_Capacitance_uf_Low = readFloat(Multi_Capacitance_uf_Low, defvalue);
		multi_Capacitance_uf_High = readFloat(Multi_Capacitance_uf_High, defvalue);
		multi_Capacitance_nf_ON = readBoolean(Multi_Capacitance_nf_ON, defOn);
		multi_Capacitance_uf_ON = readBoolean(Multi_Capacitance_uf_ON, defOn);

		// //////////////////////////////////////////////////////////////////////
		// //////////Temperature Alarm
		// ///////////////////////////////////////////////////////////////////////
		multi_Temperature_C_Low = readFloat(Multi_Temperature_C_Low, defvalue);
		multi_Temperature_C_High = readFloat(Multi_Temperature_C_High, defvalue);
		multi_Temperature_F_Low = readFloat(Multi_Temperature_F_Low, defvalue);
		multi_Temperature_F_High = readFloat(Multi_Temperature_F_High, defvalue);
		multi_Temperature_C_ON = readBoolean(Multi_Temperature_C_ON, defOn);
		multi_Temperature_F_ON = readBoolean(Multi_Temperature_F_ON, defOn);

		// //////////////////////////////////////////////////////////////////////
		// ////////////Temperature Alarm
		// ///////////////////////////////////////////////////////////////////////
		environment_Temperature_C_Low = readFloat(Environment_Temperature_C_Low, defvalue);
		environment_Temperature_C_High = readFloat(Environment_Temperature_C_High, defvalue);
		environment_Temperature_F_Low = readFloat(Environment_Temperature_F_Low, defvalue);
		environment_Temperature_F_High = readFloat(Environment_Temperature_F_High, defvalue);
		environment_Temperature_C_ON = readBoolean(Environment_Temperature_C_ON, defOn);
		environment_Temperature_F_ON = readBoolean(Environment_Temperature_F_ON, defOn);

		// //////////////////////////////////////////////////////////////////////
		// //////////////////RH Alarm
		// //////////////////////////////////////////////////////////////////////
		environment_RH_Low = readFloat(Environment_RH_Low, defvalue);
		environment_RH_High = readFloat(Environment_RH_High, defvalue);
		environment_RH_ON = readBoolean(Environment_RH_ON, defOn);

		// ///////////////////////////////////////////////////////////////////////////////////////
		// //////////////////////Wind Speed Alarm
		// //////////////////////////////////////////////////////////////////////////////////////

		environment_WindSpeed_s_Low = readFloat(Environment_WindSpeed_s_Low, defvalue);
		environment_WindSpeed_s_High = readFloat(Environment_WindSpeed_s_High, defvalue);
		environment_WindSpeed_min_Low = readFloat(Environment_WindSpeed_min_Low, defvalue);
		environment_WindSpeed_min_High = readFloat(Environment_WindSpeed_min_High, defvalue);
		environment_WindSpeed_h_Low = readFloat(Environment_WindSpeed_h_Low, defvalue);
		environment_WindSpeed_h_High = readFloat(Environment_WindSpeed_h_High, defvalue);
		environment_WindSpeed_MPH_Low = readFloat(Environment_WindSpeed_MPH_Low, defvalue);
		environment_WindSpeed_MPH_High = readFloat(Environment_WindSpeed_MPH_High, defvalue);
		environment_WindSpeed_Knots_Low = readFloat(Environment_WindSpeed_Knots_Low, defvalue);
		environment_WindSpeed_Knots_High = readFloat(Environment_WindSpeed_Knots_High, defvalue);

		// Each wind speed switch is read with defOn, the same as every other per-unit switch.
		environment_WindSpeed_s_ON = readBoolean(Environment_WindSpeed_s_ON, defOn);
		environment_WindSpeed_min_ON = readBoolean(Environment_WindSpeed_min_ON, defOn);
		environment_WindSpeed_h_ON = readBoolean(Environment_WindSpeed_h_ON, defOn);
		environment_WindSpeed_MPH_ON = readBoolean(Environment_WindSpeed_MPH_ON, defOn);
		environment_WindSpeed_Knots_ON = readBoolean(Environment_WindSpeed_Knots_ON, defOn);

		// /////////////////////////////////////////////////////////////////////////////////////
		// Environment Noise
		// /////////////////////////////////////////////////////////////////////////////////////
		environment_Noise_dBA_Low = readFloat(Environment_Noise_dBA_Low, defvalue);
		environment_Noise_dBA_High = readFloat(Environment_Noise_dBA_High, defvalue);
		environment_Noise_dBC_Low = readFloat(Environment_Noise_dBC_Low, defvalue);
		environment_Noise_dBC_High = readFloat(Environment_Noise_dBC_High, defvalue);
		environment_Noise_dBA_ON = readBoolean(Environment_Noise_dBA_ON, defOn);
		environment_Noise_dBC_ON = readBoolean(Environment_Noise_dBC_ON, defOn);

		// /////////////////////////////////////////////////////////////////////////////////////
		// Environment PM2.5
		// /////////////////////////////////////////////////////////////////////////////////////
		environment_PM25_Low = readFloat(Environment_PM25_Low, defvalue);
		environment_PM25_High = readFloat(Environment_PM25_High, defvalue);
		environment_PM25_ON = readBoolean(Environment_PM25_ON, defOn);

		// ////////////////////////////////////////////////////////////////////////////
		// //////////////PM10 Alarm
		// //////////////////////////////////////////////////////////////////////////////
		environment_PM10_Low = readFloat(Environment_PM10_Low, defvalue);
		environment_PM10_High = readFloat(Environment_PM10_High, defvalue);
		environment_PM10_ON = readBoolean(Environment_PM10_ON, defOn);

		// ////////////////////////////////////////////////////////////////////////////
		// ///////////////////////////////////////////////////////Light Alarm
		// ////////////////////////////////////////////////////////////
		environment_Light_Lux_Low = readFloat(Environment_Light_Lux_Low, defvalue);
		environment_Light_Lux_High = readFloat(Environment_Light_Lux_High, defvalue);
		environment_Light_Fc_Low = readFloat(Environment_Light_Fc_Low, defvalue);
		environment_Light_Fc_High = readFloat(Environment_Light_Fc_High, defvalue);
		environment_Light_Lux_ON = readBoolean(Environment_Light_Lux_ON, defOn);
		environment_Light_Fc_ON = readBoolean(Environment_Light_Fc_ON, defOn);

		// ////////////////////////////////////////////////////////////////////////////
		// ///////////////////////////////HCHO Alarm
		// ////////////////////////////////////////////////////////////////////////////
		environment_HCHO_μg_Low = readFloat(Environment_HCHO_μg_Low, defvalue);
		environment_HCHO_μg_High = readFloat(Environment_HCHO_μg_High, defvalue);
		environment_HCHO_PPM_Low = readFloat(Environment_HCHO_PPM_Low, defvalue);
		environment_HCHO_PPM_High = readFloat(Environment_HCHO_PPM_High, defvalue);
		environment_HCHO_μg_ON = readBoolean(Environment_HCHO_μg_ON, defOn);
		environment_HCHO_PPM_ON = readBoolean(Environment_HCHO_PPM_ON, defOn);
		// ////////////////////////////////////////////////////////////////////////////
		// ////////////////TVOC Alarm
		// /////////////////////////////////////////////////////////////////////////////////
		environment_TVOC_μg_Low = readFloat(Environment_TVOC_μg_Low, defvalue);
		environment_TVOC_μg_High = readFloat(Environment_TVOC_μg_High, defvalue);
		environment_TVOC_PPM_Low = readFloat(Environment_TVOC_PPM_Low, defvalue);
		environment_TVOC_PPM_High = readFloat(Environment_TVOC_PPM_High, defvalue);
		environment_TVOC_μg_ON = readBoolean(Environment_TVOC_μg_ON, defOn);
		environment_TVOC_PPM_ON = readBoolean(Environment_TVOC_PPM_ON, defOn);
		// /////////////////////////////////////////////////////////////////////////////
		// IR100 Temperature
		// ////////////////////////////////////////////////////////////////////////////
		ir100_Temperature_C_Low = readFloat(IR100_Temperature_C_Low, defvalue);
		ir100_Temperature_C_High = readFloat(IR100_Temperature_C_High, defvalue);
		ir100_Temperature_F_Low = readFloat(IR100_Temperature_F_Low, defvalue);
		ir100_Temperature_F_High = readFloat(IR100_Temperature_F_High, defvalue);
		ir100_Temperature_C_ON = readBoolean(IR100_Temperature_C_ON, defOn);
		ir100_Temperature_F_ON = readBoolean(IR100_Temperature_F_ON, defOn);

	}

	/**
	 * Returns false before Init. After Init it returns the stored value, read with true as the
	 * second argument.
	 */
	public boolean isSampleFirst() {
		return sampleFirst;
	}

	/**
	 * Updates the cache and then saves the value. No other field depends on it, so nothing else
	 * changes.
	 */
	public void setSampleFirst(boolean sampleFirst) {
		this.sampleFirst = sampleFirst;
		this.saveBoolean(Sample_First, sampleFirst);
	}

	/**
	 * Section switch for the multimeter group. Per-unit switches keep their own values whatever
	 * this returns.
	 */
	public boolean isMultimeter_Alarm_ON() {
		return multimeter_Alarm_ON;
	}

	/**
	 * Saves only the section-wide flag. The per-unit multimeter switches are neither read nor
	 * changed.
	 */
	public void setMultimeter_Alarm_ON(boolean multimeter_Alarm_ON) {
		this.multimeter_Alarm_ON = multimeter_Alarm_ON;
		this.saveBoolean(Multimeter_Alarm_ON, multimeter_Alarm_ON);
	}

	public boolean isEnvironment_Alarm_ON() {
		return environment_Alarm_ON;
	}

	/**
	 * Same cache-then-save order as the other setters, under Environment_Alarm_ON.
	 */
	public void setEnvironment_Alarm_ON(boolean environment_Alarm_ON) {
		this.environment_Alarm_ON = environment_Alarm_ON;
		this.saveBoolean(Environment_Alarm_ON, environment_Alarm_ON);
	}

	public boolean isIR100_Alarm_ON() {
		return ir100_Alarm_ON;
	}

	/**
	 * IR100 section switch setter. It does not touch the IR100 temperature switches.
	 */
	public void setIR100_Alarm_ON(boolean ir100_Alarm_ON) {
		this.ir100_Alarm_ON = ir100_Alarm_ON;
		this.saveBoolean(IR100_Alarm_ON, ir100_Alarm_ON);
	}

	public boolean isMulti_Voltage_V_ON() {
		return multi_Voltage_V_ON;
	}

	/**
	 * Per-unit switch for V. Setting it has no effect on the mV switch, so both can be true at
	 * once.
	 */
	public void setMulti_Voltage_V_ON(boolean multi_Voltage_V_ON) {
		this.multi_Voltage_V_ON = multi_Voltage_V_ON;
		this.saveBoolean(Multi_Voltage_V_ON, multi_Voltage_V_ON);
	}

	public boolean isMulti_Voltage_mV_ON() {
		return multi_Voltage_mV_ON;
	}

	public void setMulti_Voltage_mV_ON(boolean multi_Voltage_mV_ON) {
		this.multi_Voltage_mV_ON = multi_Voltage_mV_ON;
		this.saveBoolean(Multi_Voltage_mV_ON, multi_Voltage_mV_ON);
	}

	public boolean isMulti_Current_uA_ON() {
		return multi_Current_uA_ON;
	}

	/**
	 * Each current unit switch is independent. Any combination of the uA, mA and A switches can be
	 * stored.
	 */
	public void setMulti_Current_uA_ON(boolean multi_Current_uA_ON) {
		this.multi_Current_uA_ON = multi_Current_uA_ON;
		this.saveBoolean(Multi_Current_uA_ON, multi_Current_uA_ON);
	}

	public boolean isMulti_Current_mA_ON() {
		return multi_Current_mA_ON;
	}

	public void setMulti_Current_mA_ON(boolean multi_Current_mA_ON) {
		this.multi_Current_mA_ON = multi_Current_mA_ON;
		this.saveBoolean(Multi_Current_mA_ON, multi_Current_mA_ON);
	}

	public boolean isMulti_Current_A_ON() {
		return multi_Current_A_ON;
	}

	public void setMulti_Current_A_ON(boolean multi_Current_A_ON) {
		this.multi_Current_A_ON = multi_Current_A_ON;
		this.saveBoolean(Multi_Current_A_ON, multi_Current_A_ON);
	}

	public boolean isMulti_Resistance_Ω_ON() {
		return multi_Resistance_Ω_ON;
	}

	public void setMulti_Resistance_Ω_ON(boolean multi_Resistance_Ω_ON) {
		this.multi_Resistance_Ω_ON = multi_Resistance_Ω_ON;
		this.saveBoolean(Multi_Resistance_Ω_ON, multi_Resistance_Ω_ON);
	}

	public boolean isMulti_Resistance_KΩ_ON() {
		return multi_Resistance_KΩ_ON;
	}

	public void setMulti_Resistance_KΩ_ON(boolean multi_Resistance_KΩ_ON) {
		this.multi_Resistance_KΩ_ON = multi_Resistance_KΩ_ON;
		this.saveBoolean(Multi_Resistance_KΩ_ON, multi_Resistance_KΩ_ON);
	}

	public boolean isMulti_Resistance_MΩ_ON() {
		return multi_Resistance_MΩ_ON;
	}

	public void setMulti_Resistance_MΩ_ON(boolean multi_Resistance_MΩ_ON) {
		this.multi_Resistance_MΩ_ON = multi_Resistance_MΩ_ON;
		this.saveBoolean(Multi_Resistance_MΩ_ON, multi_Resistance_MΩ_ON);
	}

	public boolean isMulti_Capacitance_nf_ON() {
		return multi_Capacitance_nf_ON;
	}

	public void setMulti_Capacitance_nf_ON(boolean multi_Capacitance_nf_ON) {
		this.multi_Capacitance_nf_ON = multi_Capacitance_nf_ON;
		this.saveBoolean(Multi_Capacitance_nf_ON, multi_Capacitance_nf_ON);
	}

	public boolean isMulti_Capacitance_uf_ON() {
		return multi_Capacitance_uf_ON;
	}

	public void setMulti_Capacitance_uf_ON(boolean multi_Capacitance_uf_ON) {
		this.multi_Capacitance_uf_ON = multi_Capacitance_uf_ON;
		this.saveBoolean(Multi_Capacitance_uf_ON, multi_Capacitance_uf_ON);
	}

	/**
	 * Returns the Celsius multimeter switch. The Fahrenheit switch is a separate field with its
	 * own key.
	 */
	public boolean isMulti_Temperature_C_ON() {
		return multi_Temperature_C_ON;
	}

	public void setMulti_Temperature_C_ON(boolean multi_Temperature_C_ON) {
		this.multi_Temperature_C_ON = multi_Temperature_C_ON;
		this.saveBoolean(Multi_Temperature_C_ON, multi_Temperature_C_ON);
	}

	public boolean isMulti_Temperature_F_ON() {
		return multi_Temperature_F_ON;
	}

	public void setMulti_Temperature_F_ON(boolean multi_Temperature_F_ON) {
		this.multi_Temperature_F_ON = multi_Temperature_F_ON;
		this.saveBoolean(Multi_Temperature_F_ON, multi_Temperature_F_ON);
	}

	public boolean isEnvironment_Temperature_C_ON() {
		return environment_Temperature_C_ON;
	}

	public void setEnvironment_Temperature_C_ON(boolean environment_Temperature_C_ON) {
		this.environment_Temperature_C_ON = environment_Temperature_C_ON;
		this.saveBoolean(Environment_Temperature_C_ON, environment_Temperature_C_ON);
	}

	public boolean isEnvironment_Temperature_F_ON() {
		return environment_Temperature_F_ON;
	}

	public void setEnvironment_Temperature_F_ON(boolean environment_Temperature_F_ON) {
		this.environment_Temperature_F_ON = environment_Temperature_F_ON;
		this.saveBoolean(Environment_Temperature_F_ON, environment_Temperature_F_ON);
	}

	/**
	 * IR100 Celsius switch. It uses the IR100 key text, so it is separate from the multimeter and
	 * environment Celsius switches.
	 */
	public boolean isIR100_Temperature_C_ON() {
		return ir100_Temperature_C_ON;
	}

	public void setIR100_Temperature_C_ON(boolean ir100_Temperature_C_ON) {
		this.ir100_Temperature_C_ON = ir100_Temperature_C_ON;
		this.saveBoolean(IR100_Temperature_C_ON, ir100_Temperature_C_ON);
	}

	public boolean isIR100_Temperature_F_ON() {
		return ir100_Temperature_F_ON;
	}

	public void setIR100_Temperature_F_ON(boolean ir100_Temperature_F_ON) {
		this.ir100_Temperature_F_ON = ir100_Temperature_F_ON;
		this.saveBoolean(IR100_Temperature_F_ON, ir100_Temperature_F_ON);
	}

	public boolean isEnvironment_RH_ON() {
		return environment_RH_ON;
	}

	public void setEnvironment_RH_ON(boolean environment_RH_ON) {
		this.environment_RH_ON = environment_RH_ON;
		this.saveBoolean(Environment_RH_ON, environment_RH_ON);
	}

	/**
	 * Wind speed switches exist for each of the five units. This getter returns only the _s one.
	 */
	public boolean isEnvironment_WindSpeed_s_ON() {
		return environment_WindSpeed_s_ON;
	}

	public void setEnvironment_WindSpeed_s_ON(boolean environment_WindSpeed_s_ON) {
		this.environment_WindSpeed_s_ON = environment_WindSpeed_s_ON;
		this.saveBoolean(Environment_WindSpeed_s_ON, environment_WindSpeed_s_ON);
	}

	public boolean isEnvironment_WindSpeed_min_ON() {
		return environment_WindSpeed_min_ON;
	}

	public void setEnvironment_WindSpeed_min_ON(boolean environment_WindSpeed_min_ON) {
		this.environment_WindSpeed_min_ON = environment_WindSpeed_min_ON;
		this.saveBoolean(Environment_WindSpeed_min_ON, environment_WindSpeed_min_ON);
	}

	public boolean isEnvironment_WindSpeed_h_ON() {
		return environment_WindSpeed_h_ON;
	}

	public void setEnvironment_WindSpeed_h_ON(boolean environment_WindSpeed_h_ON) {
		this.environment_WindSpeed_h_ON = environment_WindSpeed_h_ON;
		this.saveBoolean(Environment_WindSpeed_h_ON, environment_WindSpeed_h_ON);
	}

	public boolean isEnvironment_WindSpeed_MPH_ON() {
		return environment_WindSpeed_MPH_ON;
	}

	public void setEnvironment_WindSpeed_MPH_ON(boolean environment_WindSpeed_MPH_ON) {
		this.environment_WindSpeed_MPH_ON = environment_WindSpeed_MPH_ON;
		this.saveBoolean(Environment_WindSpeed_MPH_ON, environment_WindSpeed_MPH_ON);
	}

	public boolean isEnvironment_WindSpeed_Knots_ON() {
		return environment_WindSpeed_Knots_ON;
	}

	public void setEnvironment_WindSpeed_Knots_ON(boolean environment_WindSpeed_Knots_ON) {
		this.environment_WindSpeed_Knots_ON = environment_WindSpeed_Knots_ON;
		this.saveBoolean(Environment_WindSpeed_Knots_ON, environment_WindSpeed_Knots_ON);
	}

	public boolean isEnvironment_Noise_dBA_ON() {
		return environment_Noise_dBA_ON;
	}

	public void setEnvironment_Noise_dBA_ON(boolean environment_Noise_dBA_ON) {
		this.environment_Noise_dBA_ON = environment_Noise_dBA_ON;
		this.saveBoolean(Environment_Noise_dBA_ON, environment_Noise_dBA_ON);
	}

	public boolean isEnvironment_Noise_dBC_ON() {
		return environment_Noise_dBC_ON;
	}

	public void setEnvironment_Noise_dBC_ON(boolean environment_Noise_dBC_ON) {
		this.environment_Noise_dBC_ON = environment_Noise_dBC_ON;
		this.saveBoolean(Environment_Noise_dBC_ON, environment_Noise_dBC_ON);
	}

	public boolean isEnvironment_PM25_ON() {
		return environment_PM25_ON;
	}

	public void setEnvironment_PM25_ON(boolean environment_PM25_ON) {
		this.environment_PM25_ON = environment_PM25_ON;
		this.saveBoolean(Environment_PM25_ON, environment_PM25_ON);
	}

	public boolean isEnvironment_PM10_ON() {
		return environment_PM10_ON;
	}

	public void setEnvironment_PM10_ON(boolean environment_PM10_ON) {
		this.environment_PM10_ON = environment_PM10_ON;
		this.saveBoolean(Environment_PM10_ON, environment_PM10_ON);
	}

	public boolean isEnvironment_Light_Lux_ON() {
		return environment_Light_Lux_ON;
	}

	public void setEnvironment_Light_Lux_ON(boolean environment_Light_Lux_ON) {
		this.environment_Light_Lux_ON = environment_Light_Lux_ON;
		this.saveBoolean(Environment_Light_Lux_ON, environment_Light_Lux_ON);
	}

	public boolean isEnvironment_Light_Fc_ON() {
		return environment_Light_Fc_ON;
	}

	public void setEnvironment_Light_Fc_ON(boolean environment_Light_Fc_ON) {
		this.environment_Light_Fc_ON = environment_Light_Fc_ON;
		this.saveBoolean(Environment_Light_Fc_ON, environment_Light_Fc_ON);
	}

	public boolean isEnvironment_HCHO_μg_ON() {
		return environment_HCHO_μg_ON;
	}

	public void setEnvironment_HCHO_μg_ON(boolean environment_HCHO_μg_ON) {
		this.environment_HCHO_μg_ON = environment_HCHO_μg_ON;
		this.saveBoolean(Environment_HCHO_μg_ON, environment_HCHO_μg_ON);
	}

	public boolean isEnvironment_HCHO_PPM_ON() {
		return environment_HCHO_PPM_ON;
	}

	public void setEnvironment_HCHO_PPM_ON(boolean environment_HCHO_PPM_ON) {
		this.environment_HCHO_PPM_ON = environment_HCHO_PPM_ON;
		this.saveBoolean(Environment_HCHO_PPM_ON, environment_HCHO_PPM_ON);
	}

	public boolean isEnvironment_TVOC_μg_ON() {
		return environment_TVOC_μg_ON;
	}

	public void setEnvironment_TVOC_μg_ON(boolean environment_TVOC_μg_ON) {
		this.environment_TVOC_μg_ON = environment_TVOC_μg_ON;
		this.saveBoolean(Environment_TVOC_μg_ON, environment_TVOC_μg_ON);
	}

	public boolean isEnvironment_TVOC_PPM_ON() {
		return environment_TVOC_PPM_ON;
	}

	public void setEnvironment_TVOC_PPM_ON(boolean environment_TVOC_PPM_ON) {
		this.environment_TVOC_PPM_ON = environment_TVOC_PPM_ON;
		this.saveBoolean(Environment_TVOC_PPM_ON, environment_TVOC_PPM_ON);
	}

	/**
	 * Float getters return the cached value. Before Init each returns 0.
	 */
	public float getMulti_Voltage_V_Low() {
		return multi_Voltage_V_Low;
	}

	/**
	 * Stores any float as given, including NaN or a value above the matching High. This class does
	 * not keep Low and High in order.
	 */
	public void setMulti_Voltage_V_Low(float multi_Voltage_V_Low) {
		this.multi_Voltage_V_Low = multi_Voltage_V_Low;
		this.saveFloat(Multi_Voltage_V_Low, multi_Voltage_V_Low);
	}

	public float getMulti_Voltage_V_High() {
		return multi_Voltage_V_High;
	}

	public void setMulti_Voltage_V_High(float multi_Voltage_V_High) {
		this.multi_Voltage_V_High = multi_Voltage_V_High;
		this.saveFloat(Multi_Voltage_V_High, multi_Voltage_V_High);
	}

	public float getMulti_Voltage_mV_Low() {
		return multi_Voltage_mV_Low;
	}

	public void setMulti_Voltage_mV_Low(float multi_Voltage_mV_Low) {
		this.multi_Voltage_mV_Low = multi_Voltage_mV_Low;
		this.saveFloat(Multi_Voltage_mV_Low, multi_Voltage_mV_Low);
	}

	public float getMulti_Voltage_mV_High() {
		return multi_Voltage_mV_High;
	}

	public void setMulti_Voltage_mV_High(float multi_Voltage_mV_High) {
		this.multi_Voltage_mV_High = multi_Voltage_mV_High;
		this.saveFloat(Multi_Voltage_mV_High, multi_Voltage_mV_High);
	}

	/**
	 * The current limits are stored per unit with no scaling. A value given in uA is kept exactly
	 * as passed.
	 */
	public float getMulti_Current_uA_Low() {
		return multi_Current_uA_Low;
	}

	public void setMulti_Current_uA_Low(float multi_Current_uA_Low) {
		this.multi_Current_uA_Low = multi_Current_uA_Low;
		this.saveFloat(Multi_Current_uA_Low, multi_Current_uA_Low);
	}

	public float getMulti_Current_uA_High() {
		return multi_Current_uA_High;
	}

	public void setMulti_Current_uA_High(float multi_Current_uA_High) {
		this.multi_Current_uA_High = multi_Current_uA_High;
		this.saveFloat(Multi_Current_uA_High, multi_Current_uA_High);
	}

	public float getMulti_Current_mA_Low() {
		return multi_Current_mA_Low;
	}

	public void setMulti_Current_mA_Low(float multi_Current_mA_Low) {
		this.multi_Current_mA_Low = multi_Current_mA_Low;
		this.saveFloat(Multi_Current_mA_Low, multi_Current_mA_Low);
	}

	public float getMulti_Current_mA_High() {
		return multi_Current_mA_High;
	}

	public void setMulti_Current_mA_High(float multi_Current_mA_High) {
		this.multi_Current_mA_High = multi_Current_mA_High;
		this.saveFloat(Multi_Current_mA_High, multi_Current_mA_High);
	}

	public float getMulti_Current_A_Low() {
		return multi_Current_A_Low;
	}

	public void setMulti_Current_A_Low(float multi_Current_A_Low) {
		this.multi_Current_A_Low = multi_Current_A_Low;
		this.saveFloat(Multi_Current_A_Low, multi_Current_A_Low);
	}

	public float getMulti_Current_A_High() {
		return multi_Current_A_High;
	}

	public void setMulti_Current_A_High(float multi_Current_A_High) {
		this.multi_Current_A_High = multi_Current_A_High;
		this.saveFloat(Multi_Current_A_High, multi_Current_A_High);
	}

	public float getMulti_Resistance_Ω_Low() {
		return multi_Resistance_Ω_Low;
	}

	public void setMulti_Resistance_Ω_Low(float multi_Resistance_Ω_Low) {
		this.multi_Resistance_Ω_Low = multi_Resistance_Ω_Low;
		this.saveFloat(Multi_Resistance_Ω_Low, multi_Resistance_Ω_Low);
	}

	public float getMulti_Resistance_Ω_High() {
		return multi_Resistance_Ω_High;
	}

	public void setMulti_Resistance_Ω_High(float multi_Resistance_Ω_High) {
		this.multi_Resistance_Ω_High = multi_Resistance_Ω_High;
		this.saveFloat(Multi_Resistance_Ω_High, multi_Resistance_Ω_High);
	}

	public float getMulti_Resistance_KΩ_Low() {
		return multi_Resistance_KΩ_Low;
	}

	public void setMulti_Resistance_KΩ_Low(float multi_Resistance_KΩ_Low) {
		this.multi_Resistance_KΩ_Low = multi_Resistance_KΩ_Low;
		this.saveFloat(Multi_Resistance_KΩ_Low, multi_Resistance_KΩ_Low);
	}

	public float getMulti_Resistance_KΩ_High() {
		return multi_Resistance_KΩ_High;
	}

	public void setMulti_Resistance_KΩ_High(float multi_Resistance_KΩ_High) {
		this.multi_Resistance_KΩ_High = multi_Resistance_KΩ_High;
		this.saveFloat(Multi_Resistance_KΩ_High, multi_Resistance_KΩ_High);
	}

	public float getMulti_Resistance_MΩ_Low() {
		return multi_Resistance_MΩ_Low;
	}

	public void setMulti_Resistance_MΩ_Low(float multi_Resistance_MΩ_Low) {
		this.multi_Resistance_MΩ_Low = multi_Resistance_MΩ_Low;
		this.saveFloat(Multi_Resistance_MΩ_Low, multi_Resistance_MΩ_Low);
	}

	public float getMulti_Resistance_MΩ_High() {
		return multi_Resistance_MΩ_High;
	}

	public void setMulti_Resistance_MΩ_High(float multi_Resistance_MΩ_High) {
		this.multi_Resistance_MΩ_High = multi_Resistance_MΩ_High;
		this.saveFloat(Multi_Resistance_MΩ_High, multi_Resistance_MΩ_High);
	}

	public float getMulti_Capacitance_nf_Low() {
		return multi_Capacitance_nf_Low;
	}

	public void setMulti_Capacitance_nf_Low(float multi_Capacitance_nf_Low) {
		this.multi_Capacitance_nf_Low = multi_Capacitance_nf_Low;
		this.saveFloat(Multi_Capacitance_nf_Low, multi_Capacitance_nf_Low);
	}

	public float getMulti_Capacitance_nf_High() {
		return multi_Capacitance_nf_High;
	}

	public void setMulti_Capacitance_nf_High(float multi_Capacitance_nf_High) {
		this.multi_Capacitance_nf_High = multi_Capacitance_nf_High;
		this.saveFloat(Multi_Capacitance_nf_High, multi_Capacitance_nf_High);
	}

	public float getMulti_Capacitance_uf_Low() {
		return multi_Capacitance_uf_Low;
	}

	public void setMulti_Capacitance_uf_Low(float multi_Capacitance_uf_Low) {
		this.multi_Capacitance_uf_Low = multi_Capacitance_uf_Low;
		this.saveFloat(Multi_Capacitance_uf_Low, multi_Capacitance_uf_Low);
	}

	public float getMulti_Capacitance_uf_High() {
		return multi_Capacitance_uf_High;
	}

	public void setMulti_Capacitance_uf_High(float multi_Capacitance_uf_High) {
		this.multi_Capacitance_uf_High = multi_Capacitance_uf_High;
		this.saveFloat(Multi_Capacitance_uf_High, multi_Capacitance_uf_High);
	}

	/**
	 * Multimeter Celsius low. The Fahrenheit low is not recomputed when this changes.
	 */
	public float getMulti_Temperature_C_Low() {
		return multi_Temperature_C_Low;
	}

	public void setMulti_Temperature_C_Low(float multi_Temperature_C_Low) {
		this.multi_Temperature_C_Low = multi_Temperature_C_Low;
		this.saveFloat(Multi_Temperature_C_Low, multi_Temperature_C_Low);
	}

	public float getMulti_Temperature_C_High() {
		return multi_Temperature_C_High;
	}

	public void setMulti_Temperature_C_High(float multi_Temperature_C_High) {
		this.multi_Temperature_C_High = multi_Temperature_C_High;
		this.saveFloat(Multi_Temperature_C_High, multi_Temperature_C_High);
	}

	public float getMulti_Temperature_F_Low() {
		return multi_Temperature_F_Low;
	}

	public void setMulti_Temperature_F_Low(float multi_Temperature_F_Low) {
		this.multi_Temperature_F_Low = multi_Temperature_F_Low;
		this.saveFloat(Multi_Temperature_F_Low, multi_Temperature_F_Low);
	}

	public float getMulti_Temperature_F_High() {
		return multi_Temperature_F_High;
	}

	public void setMulti_Temperature_F_High(float multi_Temperature_F_High) {
		this.multi_Temperature_F_High = multi_Temperature_F_High;
		this.saveFloat(Multi_Temperature_F_High, multi_Temperature_F_High);
	}

	public float getEnvironment_Temperature_C_Low() {
		return environment_Temperature_C_Low;
	}

	public void setEnvironment_Temperature_C_Low(float environment_Temperature_C_Low) {
		this.environment_Temperature_C_Low = environment_Temperature_C_Low;
		this.saveFloat(Environment_Temperature_C_Low, environment_Temperature_C_Low);
	}

	public float getEnvironment_Temperature_C_High() {
		return environment_Temperature_C_High;
	}

	public void setEnvironment_Temperature_C_High(float environment_Temperature_C_High) {
		this.environment_Temperature_C_High = environment_Temperature_C_High;
		this.saveFloat(Environment_Temperature_C_High, environment_Temperature_C_High);
	}

	public float getEnvironment_Temperature_F_Low() {
		return environment_Temperature_F_Low;
	}

	public void setEnvironment_Temperature_F_Low(float environment_Temperature_F_Low) {
		this.environment_Temperature_F_Low = environment_Temperature_F_Low;
		this.saveFloat(Environment_Temperature_F_Low, environment_Temperature_F_Low);
	}

	public float getEnvironment_Temperature_F_High() {
		return environment_Temperature_F_High;
	}

	public void setEnvironment_Temperature_F_High(float environment_Temperature_F_High) {
		this.environment_Temperature_F_High = environment_Temperature_F_High;
		this.saveFloat(Environment_Temperature_F_High, environment_Temperature_F_High);
	}

	/**
	 * The RH low has no range check, so values outside 0 to 100 are stored unchanged.
	 */
	public float getEnvironment_RH_Low() {
		return environment_RH_Low;
	}

	public void setEnvironment_RH_Low(float environment_RH_Low) {
		this.environment_RH_Low = environment_RH_Low;
		this.saveFloat(Environment_RH_Low, environment_RH_Low);
	}

	public float getEnvironment_RH_High() {
		return environment_RH_High;
	}

	public void setEnvironment_RH_High(float environment_RH_High) {
		this.environment_RH_High = environment_RH_High;
		this.saveFloat(Environment_RH_High, environment_RH_High);
	}

	public float getEnvironment_WindSpeed_s_Low() {
		return environment_WindSpeed_s_Low;
	}

	public void setEnvironment_WindSpeed_s_Low(float environment_WindSpeed_s_Low) {
		this.environment_WindSpeed_s_Low = environment_WindSpeed_s_Low;
		this.saveFloat(Environment_WindSpeed_s_Low, environment_WindSpeed_s_Low);
	}

	public float getEnvironment_WindSpeed_s_High() {
		return environment_WindSpeed_s_High;
	}

	public void setEnvironment_WindSpeed_s_High(float environment_WindSpeed_s_High) {
		this.environment_WindSpeed_s_High = environment_WindSpeed_s_High;
		this.saveFloat(Environment_WindSpeed_s_High, environment_WindSpeed_s_High);
	}

	public float getEnvironment_WindSpeed_min_Low() {
		return environment_WindSpeed_min_Low;
	}

	public void setEnvironment_WindSpeed_min_Low(float environment_WindSpeed_min_Low) {
		this.environment_WindSpeed_min_Low = environment_WindSpeed_min_Low;
		this.saveFloat(Environment_WindSpeed_min_Low, environment_WindSpeed_min_Low);
	}

	public float getEnvironment_WindSpeed_min_High() {
		return environment_WindSpeed_min_High;
	}

	public void setEnvironment_WindSpeed_min_High(float environment_WindSpeed_min_High) {
		this.environment_WindSpeed_min_High = environment_WindSpeed_min_High;
		this.saveFloat(Environment_WindSpeed_min_High, environment_WindSpeed_min_High);
	}

	public float getEnvironment_WindSpeed_h_Low() {
		return environment_WindSpeed_h_Low;
	}

	public void setEnvironment_WindSpeed_h_Low(float environment_WindSpeed_h_Low) {
		this.environment_WindSpeed_h_Low = environment_WindSpeed_h_Low;
		this.saveFloat(Environment_WindSpeed_h_Low, environment_WindSpeed_h_Low);
	}

	public float getEnvironment_WindSpeed_h_High() {
		return environment_WindSpeed_h_High;
	}

	public void setEnvironment_WindSpeed_h_High(float environment_WindSpeed_h_High) {
		this.environment_WindSpeed_h_High = environment_WindSpeed_h_High;
		this.saveFloat(Environment_WindSpeed_h_High, environment_WindSpeed_h_High);
	}

	/**
	 * MPH wind speed low, one of five unit-specific wind speed lows.
	 */
	public float getEnvironment_WindSpeed_MPH_Low() {
		return environment_WindSpeed_MPH_Low;
	}

	public void setEnvironment_WindSpeed_MPH_Low(float environment_WindSpeed_MPH_Low) {
		this.environment_WindSpeed_MPH_Low = environment_WindSpeed_MPH_Low;
		this.saveFloat(Environment_WindSpeed_MPH_Low, environment_WindSpeed_MPH_Low);
	}

	public float getEnvironment_WindSpeed_MPH_High() {
		return environment_WindSpeed_MPH_High;
	}

	public void setEnvironment_WindSpeed_MPH_High(float environment_WindSpeed_MPH_High) {
		this.environment_WindSpeed_MPH_High = environment_WindSpeed_MPH_High;
		this.saveFloat(Environment_WindSpeed_MPH_High, environment_WindSpeed_MPH_High);
	}

	public float getEnvironment_WindSpeed_Knots_Low() {
		return environment_WindSpeed_Knots_Low;
	}

	public void setEnvironment_WindSpeed_Knots_Low(float environment_WindSpeed_Knots_Low) {
		this.environment_WindSpeed_Knots_Low = environment_WindSpeed_Knots_Low;
		this.saveFloat(Environment_WindSpeed_Knots_Low, environment_WindSpeed_Knots_Low);
	}

	public float getEnvironment_WindSpeed_Knots_High() {
		return environment_WindSpeed_Knots_High;
	}

	public void setEnvironment_WindSpeed_Knots_High(float environment_WindSpeed_Knots_High) {
		this.environment_WindSpeed_Knots_High = environment_WindSpeed_Knots_High;
		this.saveFloat(Environment_WindSpeed_Knots_High, environment_WindSpeed_Knots_High);
	}

	public float getEnvironment_Noise_dBA_Low() {
		return environment_Noise_dBA_Low;
	}

	public void setEnvironment_Noise_dBA_Low(float environment_Noise_dBA_Low) {
		this.environment_Noise_dBA_Low = environment_Noise_dBA_Low;
		this.saveFloat(Environment_Noise_dBA_Low, environment_Noise_dBA_Low);
	}

	public float getEnvironment_Noise_dBA_High() {
		return environment_Noise_dBA_High;
	}

	public void setEnvironment_Noise_dBA_High(float environment_Noise_dBA_High) {
		this.environment_Noise_dBA_High = environment_Noise_dBA_High;
		this.saveFloat(Environment_Noise_dBA_High, environment_Noise_dBA_High);
	}

	public float getEnvironment_Noise_dBC_Low() {
		return environment_Noise_dBC_Low;
	}

	public void setEnvironment_Noise_dBC_Low(float environment_Noise_dBC_Low) {
		this.environment_Noise_dBC_Low = environment_Noise_dBC_Low;
		this.saveFloat(Environment_Noise_dBC_Low, environment_Noise_dBC_Low);
	}

	public float getEnvironment_Noise_dBC_High() {
		return environment_Noise_dBC_High;
	}

	public void setEnvironment_Noise_dBC_High(float environment_Noise_dBC_High) {
		this.environment_Noise_dBC_High = environment_Noise_dBC_High;
		this.saveFloat(Environment_Noise_dBC_High, environment_Noise_dBC_High);
	}

	public float getEnvironment_PM25_Low() {
		return environment_PM25_Low;
	}

	public void setEnvironment_PM25_Low(float environment_PM25_Low) {
		this.environment_PM25_Low = environment_PM25_Low;
		this.saveFloat(Environment_PM25_Low, environment_PM25_Low);
	}

	public float getEnvironment_PM25_High() {
		return environment_PM25_High;
	}

	public void setEnvironment_PM25_High(float environment_PM25_High) {
		this.environment_PM25_High = environment_PM25_High;
		this.saveFloat(Environment_PM25_High, environment_PM25_High);
	}

	public float getEnvironment_PM10_Low() {
		return environment_PM10_Low;
	}

	public void setEnvironment_PM10_Low(float environment_PM10_Low) {
		this.environment_PM10_Low = environment_PM10_Low;
		this.saveFloat(Environment_PM10_Low, environment_PM10_Low);
	}

	public float getEnvironment_PM10_High() {
		return environment_PM10_High;
	}

	public void setEnvironment_PM10_High(float environment_PM10_High) {
		this.environment_PM10_High = environment_PM10_High;
		this.saveFloat(Environment_PM10_High, environment_PM10_High);
	}

	public float getEnvironment_Light_Lux_Low() {
		return environment_Light_Lux_Low;
	}

	public void setEnvironment_Light_Lux_Low(float environment_Light_Lux_Low) {
		this.environment_Light_Lux_Low = environment_Light_Lux_Low;
		this.saveFloat(Environment_Light_Lux_Low, environment_Light_Lux_Low);
	}

	public float getEnvironment_Light_Lux_High() {
		return environment_Light_Lux_High;
	}

	public void setEnvironment_Light_Lux_High(float environment_Light_Lux_High) {
		this.environment_Light_Lux_High = environment_Light_Lux_High;
		this.saveFloat(Environment_Light_Lux_High, environment_Light_Lux_High);
	}

	public float getEnvironment_Light_Fc_Low() {
		return environment_Light_Fc_Low;
	}

	public void setEnvironment_Light_Fc_Low(float environment_Light_Fc_Low) {
		this.environment_Light_Fc_Low = environment_Light_Fc_Low;
		this.saveFloat(Environment_Light_Fc_Low, environment_Light_Fc_Low);
	}

	public float getEnvironment_Light_Fc_High() {
		return environment_Light_Fc_High;
	}

	public void setEnvironment_Light_Fc_High(float environment_Light_Fc_High) {
		this.environment_Light_Fc_High = environment_Light_Fc_High;
		this.saveFloat(Environment_Light_Fc_High, environment_Light_Fc_High);
	}

	public float getEnvironment_HCHO_μg_Low() {
		return environment_HCHO_μg_Low;
	}

	public void setEnvironment_HCHO_μg_Low(float environment_HCHO_μg_Low) {
		this.environment_HCHO_μg_Low = environment_HCHO_μg_Low;
		this.saveFloat(Environment_HCHO_μg_Low, environment_HCHO_μg_Low);
	}

	public float getEnvironment_HCHO_μg_High() {
		return environment_HCHO_μg_High;
	}

	public void setEnvironment_HCHO_μg_High(float environment_HCHO_μg_High) {
		this.environment_HCHO_μg_High = environment_HCHO_μg_High;
		this.saveFloat(Environment_HCHO_μg_High, environment_HCHO_μg_High);
	}

	public float getEnvironment_HCHO_PPM_Low() {
		return environment_HCHO_PPM_Low;
	}

	public void setEnvironment_HCHO_PPM_Low(float environment_HCHO_PPM_Low) {
		this.environment_HCHO_PPM_Low = environment_HCHO_PPM_Low;
		this.saveFloat(Environment_HCHO_PPM_Low, environment_HCHO_PPM_Low);
	}

	public float getEnvironment_HCHO_PPM_High() {
		return environment_HCHO_PPM_High;
	}

	public void setEnvironment_HCHO_PPM_High(float environment_HCHO_PPM_High) {
		this.environment_HCHO_PPM_High = environment_HCHO_PPM_High;
		this.saveFloat(Environment_HCHO_PPM_High, environment_HCHO_PPM_High);
	}

	public float getEnvironment_TVOC_μg_Low() {
		return environment_TVOC_μg_Low;
	}

	public void setEnvironment_TVOC_μg_Low(float environment_TVOC_μg_Low) {
		this.environment_TVOC_μg_Low = environment_TVOC_μg_Low;
		this.saveFloat(Environment_TVOC_μg_Low, environment_TVOC_μg_Low);
	}

	public float getEnvironment_TVOC_μg_High() {
		return environment_TVOC_μg_High;
	}

	public void setEnvironment_TVOC_μg_High(float environment_TVOC_μg_High) {
		this.environment_TVOC_μg_High = environment_TVOC_μg_High;
		this.saveFloat(Environment_TVOC_μg_High, environment_TVOC_μg_High);
	}

	public float getEnvironment_TVOC_PPM_Low() {
		return environment_TVOC_PPM_Low;
	}

	public void setEnvironment_TVOC_PPM_Low(float environment_TVOC_PPM_Low) {
		this.environment_TVOC_PPM_Low = environment_TVOC_PPM_Low;
		this.saveFloat(Environment_TVOC_PPM_Low, environment_TVOC_PPM_Low);
	}

	public float getEnvironment_TVOC_PPM_High() {
		return environment_TVOC_PPM_High;
	}

	public void setEnvironment_TVOC_PPM_High(float environment_TVOC_PPM_High) {
		this.environment_TVOC_PPM_High = environment_TVOC_PPM_High;
		this.saveFloat(Environment_TVOC_PPM_High, environment_TVOC_PPM_High);
	}

	public float getIR100_Temperature_C_Low() {
		return ir100_Temperature_C_Low;
	}

	public void setIR100_Temperature_C_Low(float ir100_Temperature_C_Low) {
		this.ir100_Temperature_C_Low = ir100_Temperature_C_Low;
		this.saveFloat(IR100_Temperature_C_Low, ir100_Temperature_C_Low);
	}

	public float getIR100_Temperature_C_High() {
		return ir100_Temperature_C_High;
	}

	/**
	 * The parameter's value goes into the IR100 field and is saved under the
	 * IR100_Temperature_C_High key. Only the parameter name differs from the other IR100 setters.
	 */
	public void setIR100_Temperature_C_High(float environment_Temperature_C_High) {
		this.ir100_Temperature_C_High = environment_Temperature_C_High;
		this.saveFloat(IR100_Temperature_C_High, environment_Temperature_C_High);
	}

	public float getIR100_Temperature_F_Low() {
		return ir100_Temperature_F_Low;
	}

	public void setIR100_Temperature_F_Low(float ir100_Temperature_F_Low) {
		this.ir100_Temperature_F_Low = ir100_Temperature_F_Low;
		this.saveFloat(IR100_Temperature_F_Low, ir100_Temperature_F_Low);
	}

	public float getIR100_Temperature_F_High() {
		return ir100_Temperature_F_High;
	}

	/**
	 * The last IR100 limit setter, following the same cache-then-save order.
	 */
	public void setIR100_Temperature_F_High(float ir100_Temperature_F_High) {
		this.ir100_Temperature_F_High = ir100_Temperature_F_High;
		this.saveFloat(IR100_Temperature_F_High, ir100_Temperature_F_High);
	}

	/**
	 * Does no work. All fields keep Java defaults until Init is called on the object.
	 */
	public MeterBoxPorConfig() {

	}

	/**
	 * Synchronized, so two threads making the first call get the same object. It does not call
	 * Init, so the caller must do that before reading values.
	 */
	public synchronized static MeterBoxPorConfig getInstance() {
		if (instance == null)
			instance = new MeterBoxPorConfig();
		return instance;
	}

	/**
	 * The multimeter ints are declared here, after most of the methods that use them. Java field
	 * order does not affect their use.
	 */
	private int multimeterSamplingRate;
	private int multimeterDurationTime;

	/**
	 * Cached CFM rate, filled by Init and by setCfm_ft2Rate.
	 */
	private float cfm_ft2Rate;

	public float getCfm_ft2Rate() {
		return cfm_ft2Rate;
	}

	/**
	 * Cache-then-save under CFM_ft2Key. There is no validation, so zero or a negative rate is
	 * stored as given.
	 */
	public void setCfm_ft2Rate(float cfm_ft2Rate) {
		this.cfm_ft2Rate = cfm_ft2Rate;
		this.saveFloat(CFM_ft2Key, cfm_ft2Rate);
	}

	/**
	 * Cached multimeter section switch, read with defOn in Init.
	 */
	private boolean multimeter_Alarm_ON;

	/**
	 * The voltage limits come in two unit pairs, V and mV, each read and saved independently.
	 */
	private float multi_Voltage_V_Low;
	private float multi_Voltage_V_High;
	private float multi_Voltage_mV_Low;
	private float multi_Voltage_mV_High;

	private boolean multi_Voltage_V_ON;
	private boolean multi_Voltage_mV_ON;

	/**
	 * The current limits come in three unit pairs, each holding exactly what its setter last
	 * received or Init last read.
	 */
	private float multi_Current_uA_Low;
	private float multi_Current_uA_High;
	private float multi_Current_mA_Low;
	private float multi_Current_mA_High;
	private float multi_Current_A_Low;
	private float multi_Current_A_High;
	private boolean multi_Current_uA_ON;
	private boolean multi_Current_mA_ON;
	private boolean multi_Current_A_ON;

	/**
	 * Resistance limits for the Ω, KΩ and MΩ units. No field is derived from another.
	 */
	private float multi_Resistance_Ω_Low;
	private float multi_Resistance_Ω_High;
	private float multi_Resistance_KΩ_Low;
	private float multi_Resistance_KΩ_High;
	private float multi_Resistance_MΩ_Low;
	private float multi_Resistance_MΩ_High;
	private boolean multi_Resistance_Ω_ON;
	private boolean multi_Resistance_KΩ_ON;
	private boolean multi_Resistance_MΩ_ON;

	private float multi_Capacitance_nf_Low;
	private float multi_Capacitance_nf_High;
	private float multi_Capacitance_uf_Low;
	private float multi_Capacitance_uf_High;
	private boolean multi_Capacitance_nf_ON;
	private boolean multi_Capacitance_uf_ON;

	private float multi_Temperature_C_Low;
	private float multi_Temperature_C_High;
	private float multi_Temperature_F_Low;
	private float multi_Temperature_F_High;
	private boolean multi_Temperature_C_ON;
	private boolean multi_Temperature_F_ON;

	// //////////////////////////////////////////////////////////////////////
	// Environment Parameters Alarm
	// ///////////////////////////////////////////////////////////////////////
	private boolean environment_Alarm_ON;

	private float environment_Temperature_C_Low;
	private float environment_Temperature_C_High;
	private float environment_Temperature_F_Low;
	private float environment_Temperature_F_High;
	private boolean environment_Temperature_C_ON;
	private boolean environment_Temperature_F_ON;

	private float environment_RH_Low;
	private float environment_RH_High;
	private boolean environment_RH_ON;

	/**
	 * Ten wind speed limits, a Low and a High for each of five units.
	 */
	private float environment_WindSpeed_s_Low;
	private float environment_WindSpeed_s_High;
	private float environment_WindSpeed_min_Low;
	private float environment_WindSpeed_min_High;
	private float environment_WindSpeed_h_Low;
	private float environment_WindSpeed_h_High;
	private float environment_WindSpeed_MPH_Low;
	private float environment_WindSpeed_MPH_High;
	private float environment_WindSpeed_Knots_Low;
	private float environment_WindSpeed_Knots_High;

	private boolean environment_WindSpeed_s_ON;
	private boolean environment_WindSpeed_min_ON;
	private boolean environment_WindSpeed_h_ON;
	private boolean environment_WindSpeed_MPH_ON;
	private boolean environment_WindSpeed_Knots_ON;

	private float environment_Noise_dBA_Low;
	private float environment_Noise_dBA_High;
	private float environment_Noise_dBC_Low;
	private float environment_Noise_dBC_High;
	private boolean environment_Noise_dBA_ON;
	private boolean environment_Noise_dBC_ON;

	private float environment_PM25_Low;
	private float environment_PM25_High;
	private boolean environment_PM25_ON;

	private float environment_PM10_Low;
	private float environment_PM10_High;
	private boolean environment_PM10_ON;

	private float environment_Light_Lux_Low;
	private float environment_Light_Lux_High;
	private float environment_Light_Fc_Low;
	private float environment_Light_Fc_High;
	private boolean environment_Light_Lux_ON;
	private boolean environment_Light_Fc_ON;

	private float environment_HCHO_μg_Low;
	private float environment_HCHO_μg_High;
	private float environment_HCHO_PPM_Low;
	private float environment_HCHO_PPM_High;
	private boolean environment_HCHO_μg_ON;
	private boolean environment_HCHO_PPM_ON;

	private float environment_TVOC_μg_Low;
	private float environment_TVOC_μg_High;
	private float environment_TVOC_PPM_Low;
	private float environment_TVOC_PPM_High;
	private boolean environment_TVOC_μg_ON;
	private boolean environment_TVOC_PPM_ON;

	/**
	 * Cached IR100 section switch, read in Init with defOn.
	 */
	private boolean ir100_Alarm_ON;

	private float ir100_Temperature_C_Low;
	private float ir100_Temperature_C_High;
	private float ir100_Temperature_F_Low;
	private float ir100_Temperature_F_High;
	private boolean ir100_Temperature_C_ON;
	private boolean ir100_Temperature_F_ON;

	/**
	 * Returns the int read by readInt in Init, or the last value passed to the setter.
	 */
	public int getMultimeterSamplingRate() {
		return multimeterSamplingRate;
	}

	/**
	 * Any int is accepted, including zero or a negative value. It is saved under the key without
	 * the Key suffix.
	 */
	public void setMultimeterSamplingRate(int multimeterSamplingRate) {
		this.multimeterSamplingRate = multimeterSamplingRate;
		this.saveInt(Multimeter_samplingRateKey, multimeterSamplingRate);
	}

	public int getMultimeterDurationTime() {
		return multimeterDurationTime;
	}

	/**
	 * Cache-then-save under Multimeter_DurationTimeKey. The value is read back by the next Init.
	 */
	public void setMultimeterDurationTime(int multimeterDurationTime) {
		this.multimeterDurationTime = multimeterDurationTime;
		this.saveInt(Multimeter_DurationTimeKey, multimeterDurationTime);
	}
}
