/*
 * Four power levels in ascending order: Low, OneThird, TwoThird, Full.
 */
package com.norribex.DT90ALL;

public enum Enum_PowerType {
    Low,
    OneThird,
    TwoThird,
    Full
}
