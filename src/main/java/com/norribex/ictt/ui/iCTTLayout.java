package com.norribex.ictt.ui;

/**
 * Empty class with no fields, constructors or methods declared.
 */
public class iCTTLayout {
}
