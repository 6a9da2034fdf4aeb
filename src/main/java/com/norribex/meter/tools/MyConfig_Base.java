package com.norribex.meter.tools;

import com.norribex.permission.PrefsClassBase;

/**
 * Settings storage under the name MeterBoxPorConfig extends: the preference store of
 * PrefsClassBase (Init, and the save/read of int, float and boolean), kept in a private file named
 * after the subclass.
 */
public class MyConfig_Base extends PrefsClassBase {
}
