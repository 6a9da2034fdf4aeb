package com.norribex.protocol;

/**
 * Overload mark of a reading: None for a normal value, Low or High when the reading is under or
 * over the range, High_loW when the meter only says that it is out of range.
 */
public enum Enum_OLType {
	None,
	Low,
	High,
	High_loW
}
