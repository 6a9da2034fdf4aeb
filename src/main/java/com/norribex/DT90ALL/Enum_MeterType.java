/*
 * Meter model; MeterDataClass starts at None and picks its parser and command class from it.
 */
package com.norribex.DT90ALL;

public enum Enum_MeterType {
    None,
    DT90,
    DT91,
    DT92,
    DT93,
    DT95,
    DT1880,
    DT851,
    DT70BT
}
