/*
 * Seven file kinds. NONE is declared first, so its ordinal is zero.
 */
package com.norribex.database;

public enum FileType {
	NONE, ILDM, IMM, IMIT, ICLAMP, ICTT, ITHERMO
}
