/*
 * Five selectable modes: none, maximum, minimum, both extremes, or average.
 */
package com.norribex.DT90ALL;

public enum Enum_MaxMinType {
    None,
    Max,
    Min,
    MaxAndMin,
    Avg

}
