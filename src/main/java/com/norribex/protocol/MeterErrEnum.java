/*
 * Kinds of error that a protocol handler reports through MeterErrInfo.
 */
package com.norribex.protocol;

public enum MeterErrEnum {
	/**
	 * None names the absence of an error.
	 */
	None,
	VersionCodeErr,
	DataCountErr,
	DataStartErr,
	DataEndErr;
}
