package com.norribex.multimeter;

/**
 * One logged DT388 reading: display text, unit text and value.
 */
public class Meter388LogSingleValueObj {

    private String valueString;
    private String unitString;
    private float value;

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
}
