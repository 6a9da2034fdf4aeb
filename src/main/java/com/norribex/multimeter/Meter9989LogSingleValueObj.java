/*
 * Holds one logged reading: its text, float value, time and function code. setFunction also
 * derives unitString from the code through getUnit, which overwrites any unit set earlier. A later
 * call to setUnitString replaces the derived text.
 */
package com.norribex.multimeter;

public class Meter9989LogSingleValueObj {

    private String valueString;
    private String unitString;
    private float value;
    private String time;
    private int function;

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public String getUnitString() {
        return unitString;
    }

    public void setUnitString(String unitString) {
        this.unitString = unitString;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFunction() {
        return function;
    }

    /**
     * getUnit is protected, so a subclass that overrides it changes the unit stored here.
     */
    public void setFunction(int function) {
        this.function = function;
        this.unitString = getUnit(function);
    }


    /**
     * Maps a function code to unit text, with codes 16 and 31 both giving "HZ". Codes 19, 20 and
     * 26 to 30, negative codes, and codes above 31 match no case and give an empty string.
     */
    protected String getUnit(int type) {
        String strunit = "";
        switch (type) {
            case 2:
                strunit = "V=";
                break;
            case 8:
                strunit = "mA=";
                break;
            case 1:
                strunit = "V~";
                break;
            case 13:
                strunit = "mA~";
                break;
            case 9:
                strunit = "uA=";
                break;
            case 14:
                strunit = "uA~";
                break;
            case 5:
                strunit = "nF";
                break;
            case 16:
                strunit = "HZ";
                break;
            case 10:
                strunit = "%";
                break;
            case 4:
                strunit = "\u2126";
                break;
            case 17:
                strunit = "VACL0";
                break;
            case 6:
                strunit = "\u00b0F";
                break;
            case 0:
                strunit = "\u00b0C";
                break;
            case 21:
                strunit = "V-";
                break;
            case 22:
                strunit = "mV-";
                break;
            case 23:
                strunit = "A-";
                break;
            case 24:
                strunit = "mA-";
                break;
            case 25:
                strunit = "uA-";
                break;
            case 3:
                strunit = "mV=";
                break;
            case 7:
                strunit = "A=";
                break;
            case 31:
                strunit = "HZ";
                break;
            case 11:
                strunit = "mV~";
                break;
            case 18:
                strunit = "RESBEEP";
                break;
            case 12:
                strunit = "A~";
                break;
            case 15:
                strunit = "->";
                break;
        }
        return strunit;
    }


}
