/*
 * Which kind of packet a parser is set to handle; defaults to None.
 */
package com.norribex.multimeter;

public enum MultimeterLogType {
    None,
    Measure_Length,
    Measure,
    Log_Info,
    Log_Start,
    Log_Value,
    Log388_First,
    Log388_Next,
    Log388_Last;

}
