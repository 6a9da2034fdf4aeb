/*
 * Parses a whole frame into header fields and a list of reading blocks. Bytes 4 to 10 fill the
 * inherited header fields, and byte 11 is read into a local. dataCount blocks of dataSize bytes
 * each then start at offset 12, and each becomes a MeterAllDataShow appended to meterDatalist. A
 * frame shorter than 12 bytes leaves every field at zero and the list empty.
 */
package com.norribex.protocol;

import com.norribex.multimeter.MultimeterType;

import java.util.Arrays;

public class MeterAllObj extends MeterBaseObj {

	public MeterAllObj(byte[] dataArray)
	{
		super(dataArray,MultimeterType.CEMALL);
		if(dataArray.length<12)
		{
			return;
		}
		int dataindex=4;
		this.cmd=dataArray[dataindex];
		dataindex++;
		this.gear=dataArray[dataindex];
		dataindex++;
		this.showCount=dataArray[dataindex];
		dataindex++;
		this.dataCount=dataArray[dataindex];
		dataindex++;
		this.dataSize=dataArray[dataindex];
		dataindex++;
		this.globalMark=dataArray[dataindex];
		dataindex++;
		this.userType=dataArray[dataindex];
		dataindex++;
		byte otherbyte=dataArray[dataindex];
		dataindex++;
		
		// dataCount and dataSize are signed bytes, so a count above 0x7F is negative and the loop
		// does not run. With dataSize 8 and dataCount 2, the blocks are bytes 12–19 and 20–27,
		// which needs a frame of at least 28 bytes.
		for (int index = 0; index < dataCount; index++) {
			int statrindex=12+dataSize*index;
			int endindex=statrindex+dataSize;
			// Stops at the first block that is shorter than 8 bytes or runs past the frame's end;
			// blocks already parsed are kept.
			if(dataSize<8||endindex>dataArray.length)
			{
				break;
			}
			byte[] databyte = Arrays.copyOfRange(dataArray, statrindex, endindex);
			MeterAllDataShow datashow=new MeterAllDataShow(databyte);
			meterDatalist.add(datashow);
			
		}
		
	}
	
}
