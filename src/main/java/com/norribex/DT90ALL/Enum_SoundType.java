/*
 * Two sound weighting constants, dBC and dBA, in that order.
 */
package com.norribex.DT90ALL;

public enum Enum_SoundType {
    dBC,
    dBA
}
