package com.norribex.meter.tools;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the history CSV files that ShareUtil exports. A title map gives the columns: its values
 * make the title line, and its keys pick, in order, the cells of each row map below it.
 */
public class CSVutils {

    private String tag = getClass().getSimpleName();
    private Context mContext;

    public CSVutils(Context context) {
        this.mContext = context;
    }

    /**
     * Writes outPutPath + fileName + ".csv" (a ':' in the name becomes '_', as ShareUtil's mail
     * task expects): the title line, then one line per row. Returns null when there is no title
     * or the file cannot be written.
     */
    public File createCSVFile(List<Map<String, String>> exportData, LinkedHashMap<String, String> rowMapper,
                              String outPutPath, String fileName) {
        if (rowMapper == null) {
            return null;
        }
        File csvFile = csvFile(outPutPath, fileName);
        BufferedWriter writer = null;
        try {
            writer = open(csvFile);
            writeLine(writer, rowMapper.values());
            writeRows(writer, exportData, rowMapper);
            writer.flush();
        } catch (IOException e) {
            Log.e(tag, "CSV not written: " + e.getMessage());
            csvFile = null;
        } finally {
            close(writer);
        }
        return csvFile;
    }

    /**
     * The environment meter file: the summary title and its rows, then the sample title and the
     * sample rows, in one file named as in createCSVFile.
     */
    public File createIemCSVFile(List<Map<String, String>> avgData, LinkedHashMap<String, String> avgTitle,
                                 List<Map<String, String>> contentData, LinkedHashMap<String, String> contentTitle,
                                 String outPutPath, String fileName) {
        File csvFile = csvFile(outPutPath, fileName);
        BufferedWriter writer = null;
        try {
            writer = open(csvFile);
            writeLine(writer, avgTitle.values());
            writeRows(writer, avgData, avgTitle);
            writeLine(writer, contentTitle.values());
            writeRows(writer, contentData, contentTitle);
            writer.flush();
        } catch (IOException e) {
            Log.e(tag, "CSV not written: " + e.getMessage());
            csvFile = null;
        } finally {
            close(writer);
        }
        return csvFile;
    }

    private File csvFile(String outPutPath, String fileName) {
        File dir = new File(outPutPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName.replace(":", "_") + ".csv");
    }

    private BufferedWriter open(File file) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
    }

    private void writeRows(BufferedWriter writer, List<Map<String, String>> rows,
                           LinkedHashMap<String, String> title) throws IOException {
        for (Map<String, String> row : rows) {
            List<String> cells = new ArrayList<String>();
            for (String key : title.keySet()) {
                cells.add(row.get(key));
            }
            writeLine(writer, cells);
        }
    }

    private void writeLine(BufferedWriter writer, Iterable<String> cells) throws IOException {
        StringBuilder line = new StringBuilder();
        String separator = "";
        for (String value : cells) {
            line.append(separator).append(cell(value));
            separator = ",";
        }
        writer.write(line.toString());
        writer.write("\r\n");
    }

    /** A cell holding a comma, a quote or a line break is quoted, its quotes doubled. */
    private String cell(String value) {
        if (value == null) {
            return "";
        }
        if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    private void close(BufferedWriter writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.e(tag, "CSV not closed: " + e.getMessage());
            }
        }
    }
}
