package com.norribex.DT90ALL;

/**
 * Target units for M_sToSpeedUnit. The input value is always metres per second.
 */
public enum Enum_SpeedUnit {
    m_s,//m/s
    ft_min,//ft/min
    km_h,//km/h
    MPH,//MPH
    knots//knots
}
