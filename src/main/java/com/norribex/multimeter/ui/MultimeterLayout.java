/*
 * Declares an empty class with no fields or methods.
 */
package com.norribex.multimeter.ui;

public class MultimeterLayout {
}
