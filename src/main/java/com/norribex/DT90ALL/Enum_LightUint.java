/*
 * Output unit for MeterTools.LUXToLightUnit: LUX keeps the value, FC converts it.
 */
package com.norribex.DT90ALL;

public enum Enum_LightUint {
    LUX,
    FC
}
