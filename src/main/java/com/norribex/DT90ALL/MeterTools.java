/*
 * Decodes big-endian integers from meter frame bytes, formats decimals, and converts the meter's
 * base units (m/s, °C, lux) to display units.
 */
package com.norribex.DT90ALL;

public class MeterTools {
    /**
     * Unsigned big-endian 16-bit value, same as getUnShort; e.g. {0x01, 0x2C} gives 300.
     */
    public static int getint(byte[] btarray, int offset) {
        int myint = 0;
        myint = ((btarray[offset + 0] << 8) | (btarray[offset + 1] & 0xff));
        return myint & 0xFFFF;
    }

    /**
     * Unsigned value of one byte; e.g. 0xF0 gives 240.
     */
    public static int getShort(byte bt) {
        return bt & 0xff;
    }

    /**
     * Casting to short keeps the sign; e.g. {0xFF, 0xFE} gives -2.
     */
    public static int getShort(byte[] btarray, int offset) {
        return (short) (((btarray[offset + 0] << 8) | (btarray[offset + 1] & 0xff)));
    }

    public static int getUnShort(byte[] btarray, int offset) {
        return ((btarray[offset + 0] << 8) | (btarray[offset + 1] & 0xff)) & 0xFFFF;
    }

    public static String frontCompWithZore(float sourceDate, int formatLength) {
        // formatLength 为小数位数
        String newString = String.format("%." + formatLength + "f", sourceDate);
        return newString;
    }

    /**
     * 风速转换单位
     *
     * @param data
     * @param unit
     * @return
     */
    public static float M_sToSpeedUnit(float data, Enum_SpeedUnit unit) {
        float tempdata = data;
        switch (unit) {
            case m_s:
                tempdata = data;
                break;
            case ft_min:
                // 1 m/s is 196.87 ft/min; e.g. 2 m/s gives 393.74.
                tempdata = data * 196.87f;
                break;
            case km_h:
                tempdata = data * 3.6f;
                break;
            case MPH:
                tempdata = data * 2.24f;
                break;
            case knots:
                tempdata = data * 1.944f;
                break;
        }
        return tempdata;
    }

    /**
     * 温度转换单位
     *
     * @param data
     * @param unit
     * @return
     */
    public static float CToTempUnit(float data, Enum_TempUnit unit) {
        float temp = data;
        switch (unit) {
            case C:
                break;

            case F:
                // F = 9C/5 + 32; e.g. 25 gives 77.
                temp = ((9f * data) / 5f) + 32f;
                break;
        }
        return temp;
    }

    /**
     * 温度转换单位
     *
     * @param data
     * @param unit
     * @return
     */
    public static float CToTempType(float data, Enum_TempType unit) {

        float temp = data;
        // Only DP converts; None and WP return the input unchanged.
        switch (unit) {
            case DP:
                temp = ((9f * data) / 5f) + 32f;
                break;
        }
        return temp;
    }

    /**
     * LUX转FC
     *
     * @param data
     * @param unit
     * @return
     */
    public static float LUXToLightUnit(float data, Enum_LightUint unit) {
        float temp = data;
        switch (unit) {
            case FC:
                // 1 lux is 0.0929368 fc; e.g. 1000 lux gives about 92.94.
                temp = data * 0.0929368f;
                break;
        }
        return temp;
    }
}
