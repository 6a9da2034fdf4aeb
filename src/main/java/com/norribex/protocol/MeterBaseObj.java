/*
 * Holds one parsed frame: the raw bytes, the single-byte header fields and the list of readings. A
 * subclass constructor fills the header fields; any field it leaves unset stays 0. The getters
 * resolve the raw bytes to enum marks through each enum's valueOf(int), which falls back to None.
 */
package com.norribex.protocol;

import com.norribex.multimeter.MultimeterType;

import java.util.ArrayList;
import java.util.List;

public class MeterBaseObj   {
	protected MultimeterType meterType=MultimeterType.None;
	protected byte[] mData;
	protected byte cmd;
	protected byte gear;
	protected byte showCount;
	protected byte dataCount;
	protected byte globalMark;
	protected byte userType;
	protected byte dataSize;
	protected List<MeterAllDataShow> meterDatalist;
	
	public MeterBaseObj(byte[] dataArray,MultimeterType type)
	{
		// Keeps the caller's array reference and does not copy it.
		this.mData=dataArray;
		this.meterType=type;
		// Created before any subclass constructor body runs, so a subclass can add readings to it
		// straight away.
		this.meterDatalist = new ArrayList<MeterAllDataShow>();
	}
	public List<MeterAllDataShow> getMeterDatalist() {
		return meterDatalist;
	}
	/**
	 * Resolves the raw command byte through Enum_CMD.valueOf, giving None for an unmatched code.
	 */
	public Enum_CMD getCmdMark()
	{
		return Enum_CMD.valueOf(cmd);
	}
	public Enum_GlobaMark getGlobaMark()
	{
		return Enum_GlobaMark.valueOf(globalMark);
	}
	public Enum_UserMark getUserMark()
	{
		return  Enum_UserMark.valueOf(userType);
	}
	public Enum_Gear getGearMark()
	{
		return Enum_Gear.valueOf(gear);
	}
	public  byte getShowCount()
	{
		return this.showCount;
	}
	public byte getDataCount()
	{
		return this.dataCount;
	}
	
}
