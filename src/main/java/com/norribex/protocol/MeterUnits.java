/*
 * Declares an empty class with no fields or methods.
 */
package com.norribex.protocol;

public class MeterUnits {
}
