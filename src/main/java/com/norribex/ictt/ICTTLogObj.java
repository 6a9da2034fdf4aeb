/*
 * Declares no members of its own beyond those of BaseIcttDataObj.
 */
package com.norribex.ictt;

public class ICTTLogObj extends BaseIcttDataObj {
}
