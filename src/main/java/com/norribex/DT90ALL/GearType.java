/*
 * Two constants, Manual and Auto, for how the gear is chosen.
 */
package com.norribex.DT90ALL;

public enum GearType {
    Manual,
    Auto
}
