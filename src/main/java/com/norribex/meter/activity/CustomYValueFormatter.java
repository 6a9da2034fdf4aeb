/*
 * Turns each Y-axis value into text with two decimals in the default locale, so 3.14159 becomes
 * 3.14.
 */
package com.norribex.meter.activity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

class CustomYValueFormatter implements IAxisValueFormatter	
{
	private boolean drawValue ;
	public CustomYValueFormatter(boolean drawValue){
		this.drawValue = drawValue;
	}	 
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return String.format("%.2f",  value);
    }
}
