/*
 * Output unit for MeterTools.CToTempUnit: C keeps the value, F converts it.
 */
package com.norribex.DT90ALL;

public enum Enum_TempUnit {
    C,
    F
}
