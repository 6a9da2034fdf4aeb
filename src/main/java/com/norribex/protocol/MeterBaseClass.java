/*
 * Base class for protocol handlers. It holds the supported and received version codes, the
 * listeners, the command list and a buffer that accumulates incoming bytes. AddMeterBuffer appends
 * each chunk and then asks the subclass's PossMeterData to consume the buffer. Subclasses report
 * through the callBack helpers, which do nothing while no listener is set. The constructor calls
 * initCMD, so a subclass's command list is built before its own constructor body runs.
 */
package com.norribex.protocol;

import com.norribex.meter.tools.ByteArrayList;

import java.util.ArrayList;
import java.util.List;

abstract class MeterBaseClass{

	protected String dateTime="";
	protected int functionType=0;
	protected MeterLogType meterLogType=MeterLogType.None;
	protected  MeterDataCallback callback=null;
	/**
	 * Highest protocol version this handler will parse; frames above it are passed on raw.
	 */
	protected int pVersionCode=1;
	/**
	 * Version read from the most recent frame.
	 */
	protected int cpVersionCode=0;
	protected MeterErrInfo errcallback = null;
	protected List<MeterCMD> cmdList = new ArrayList<>();
	/**
	 * Keeps bytes across calls until the subclass consumes them.
	 */
	protected ByteArrayList inputbuffer=new ByteArrayList();
	
	/**
	 * The abstract initCMD runs here, before any subclass field initializers. An override should
	 * therefore touch only fields declared in this class, such as cmdList, which is already
	 * created.
	 */
	public MeterBaseClass() { 
		this.initCMD();
		
	}
	

	/**
	 * A null chunk is ignored and leaves the buffer untouched.
	 */
	public void AddMeterBuffer(byte[] buffer) {
		if(buffer==null)
		{
			return;
		}
			inputbuffer.AddRange(buffer);
			if(inputbuffer.size()>0)
			{
				// A null first element causes the whole buffer to be discarded instead of parsed.
				if(inputbuffer.get(0)==null)
				{
					inputbuffer.clear();
					return;
				}
				else{
					// Runs after every accepted append, whether or not a full frame has arrived
					// yet.
					PossMeterData();
				}
			}
		
	}
	abstract void initCMD(); 
	
	abstract void PossMeterData(); 
	public int getFunctionType() {
		return functionType;
	}

	public void setFunctionType(int functionType) {
		this.functionType = functionType;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	
	public void setMultimeterLogType(MeterLogType logType) {
		this.meterLogType = logType;	
	}
	public MeterLogType getMeterLogType() {
		return meterLogType;
	}


	
	/**
	 * Returns the live list and not a copy.
	 */
	public List<MeterCMD> getCmdList() {
		return cmdList;
	}
	
	protected void callBackMeterData(MeterBaseObj object)
	{
		if(this.callback!=null)
		{
			callback.onChangeMeterData(object);
		}
	}
	protected void callBackVerData(int oldversion,int newversion,byte[] protocolData)
	{
		if(callback!=null)
		{
		callback.onChangeOtherVersionData(oldversion, newversion, protocolData);
		}
	}
	
	protected void callBackMeterErr(MeterErrEnum errEnum,String msg)
	{
		if(errcallback!=null)
		{
			errcallback.onMeterErrInfo(errEnum, msg);
		}
	}
	/**
	 * Forwards only the error kind; the listener receives a null message, and errData is not
	 * passed on.
	 */
	protected void callBackMeterErr(MeterErrEnum errEnum,byte[] errData)
	{
		if(errcallback!=null)
		{
			errcallback.onMeterErrInfo(errEnum, null);
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null turns data reporting off.
	 */
	public void setMultimeterDataCallback(MeterDataCallback callback)
	{
		this.callback=callback;
	}
	public void setMultimeterErrCallback(MeterErrInfo errcallback)
	{
		this.errcallback=errcallback;
	}
	
}
