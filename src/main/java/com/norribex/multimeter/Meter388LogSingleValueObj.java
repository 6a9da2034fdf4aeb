package com.norribex.multimeter;

/**
 * One logged DT388 reading: display text, unit text and value, held as a DT-9989 log reading is.
 */
public class Meter388LogSingleValueObj extends Meter9989LogSingleValueObj {
}
