package com.norribex.meter.tools;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of the history CSV that ShareUtil builds: seven cells under the keys "1" to "7", the
 * same keys as its title maps, so CSVutils writes each cell under its title.
 */
public class shareImmTitle {

    public static Map<String, String> getMapData(String one, String two, String three, String four,
                                                 String five, String six, String seven) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("1", one);
        row.put("2", two);
        row.put("3", three);
        row.put("4", four);
        row.put("5", five);
        row.put("6", six);
        row.put("7", seven);
        return row;
    }
}
