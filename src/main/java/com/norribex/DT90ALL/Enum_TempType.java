/*
 * Mode for MeterTools.CToTempType: DP converts Celsius to Fahrenheit, None and WP keep it.
 */
package com.norribex.DT90ALL;

public enum Enum_TempType {
    None,
    DP,
    WP

}
