/*
 * Pairs a command's display name with the frame bytes to send for it, storing the array as it is
 * passed in.
 */
package com.norribex.protocol;

public class MeterCMD {
	private String name;
	private byte[] cmd;
	/**
	 * Takes the array as given, so later changes to it show up in getCmd().
	 */
	public MeterCMD(String name, byte[] cmd) {
		this.name = name;
		this.cmd = cmd;
	}
	public String getName() {
		return name;
	}
	public byte[] getCmd() {
		return cmd;
	}
	
}
