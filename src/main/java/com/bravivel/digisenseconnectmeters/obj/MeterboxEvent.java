/*
 * Has no fields or methods, so instances differ only by class.
 */
package com.bravivel.digisenseconnectmeters.obj;

public class MeterboxEvent {
}
