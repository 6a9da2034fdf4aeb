/*
 * Four record modes: none, temperature, record, or both together.
 */
package com.norribex.DT90ALL;

public enum Enum_TempRecType {
    None,
    Temp,
    Rec,
    TempAndRec

}
