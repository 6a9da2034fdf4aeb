package com.norribex.protocol;

/**
 * What the buffered bytes are read as: live readings (None), or one of the answers to the
 * measure and log requests. Pushed into the parser after every AddMeterBuffer call, like
 * multimeter.MultimeterLogType for the model parsers.
 */
public enum MeterLogType {
	None,
	Measure_Length,
	Measure,
	Log_Info,
	Log_Start,
	Log_Value
}
