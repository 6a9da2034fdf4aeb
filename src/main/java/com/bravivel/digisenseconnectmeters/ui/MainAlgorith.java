/*
 * Formats the current time and converts timestamp strings between fixed patterns with
 * SimpleDateFormat, building a new formatter on every call so no formatter instance is shared
 * between calls or threads. Each conversion method parses its input with one pattern and formats
 * the result with another. When the input does not match the parse pattern, it prints the stack
 * trace and returns an empty string.
 */
package com.bravivel.digisenseconnectmeters.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainAlgorith {

    private final String YYMMDD = "yyyy-MM-dd HH:mm:ss";
    private final String YYMMDDHH = "yyyyMMddHHmmss";
    private final String MMDDYY = "MM-dd-yyyy HH:mm:ss";
    private final String HHMMSS = "HH:mm:ss";
    private final String MMDDYYS = "yyyy-MM-dd";
    private final String MMDD = "MM/dd";
    private final String MMDDYYPM = "MM-dd-yyyy hh:mm aa";

    /**
     * @param type 1:MMDD ,2:YYMMDD ,3:MMDDYY, otherwise YYMMDDHH
     * @return the current time in the chosen format
     */
    public String getDateTime(int type) {

        String dateType;
        switch (type) {

            case 1:
                dateType = MMDD;
                break;
            case 2:
                dateType = YYMMDD;
                break;
            case 3:
                dateType = MMDDYY;
                break;
            default:
                dateType = YYMMDDHH;
        }

        // Type 4 or any other unlisted value falls to the 14-digit pattern with no separators; the
        // formatter uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(dateType);
        Date curDate = new Date(System.currentTimeMillis());
        String strDate = formatter.format(curDate);
        return strDate;
    }

    /**
     * Transforming time format
     *
     * @param dateTime
     * @return
     */
    public String SimpleDateFormats(String dateTime) {

        // Reads a compact yyyyMMddHHmmss string and rewrites it with dashes, a space and colons;
        // the empty default is what callers get back when parsing fails.
        String dateTimes = "";
        SimpleDateFormat fs = new SimpleDateFormat(YYMMDDHH);
        SimpleDateFormat formatter;
        try {
            Date tm = new java.util.Date(fs.parse(dateTime).getTime());
            formatter = new SimpleDateFormat(YYMMDD);
            dateTimes = formatter.format(tm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTimes;
    }
    /**
     * Turns 24-hour MM-dd-yyyy HH:mm:ss input into 12-hour output without seconds, so a time of
     * 13:05:30 becomes 01:05 PM; the AM/PM text follows the default locale.
     */
    public String SimpleDateFormatsPM(String dateTime) {
        String dateTimes = "";
        SimpleDateFormat fs = new SimpleDateFormat(MMDDYY);
        SimpleDateFormat formatter;
        try {
            Date tm = new java.util.Date(fs.parse(dateTime).getTime());
            formatter = new SimpleDateFormat(MMDDYYPM);
            dateTimes = formatter.format(tm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTimes;
    }

    /**
     * Keeps only the date part as yyyy-MM-dd when bo is true, otherwise only HH:mm:ss; bo is
     * unboxed, so it must not be null.
     */
    public String SimpleDateFormatsHHMMSS(Boolean bo, String dateTime) {
        String dateTimes = "";
        SimpleDateFormat fs = new SimpleDateFormat(MMDDYY);
        SimpleDateFormat formatter;
        String strDateFormat;
        if (bo) {
            strDateFormat = MMDDYYS;
        } else {
            strDateFormat = HHMMSS;
        }
        try {
            Date tm = new java.util.Date(fs.parse(dateTime).getTime());
            formatter = new SimpleDateFormat(strDateFormat);
            dateTimes = formatter.format(tm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTimes;
    }
}
