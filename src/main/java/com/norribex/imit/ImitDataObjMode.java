/*
 * The kinds of test a reading can belong to, plus None.
 */
package com.norribex.imit;

public enum ImitDataObjMode {
	None, EARTH, INSULATION, LOW_OHM, VOLTAGE, LOOP_PFC, RCD, RCD_AUTO
}
