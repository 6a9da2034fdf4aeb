/*
 * Drives the DT-9x environment screen and the DT-195 screen the way MainActivity opens them, with
 * a simulated meter connected through ConnectedMeter and its frames delivered as broadcasts. Each
 * test sends frames, runs the main looper so the screen handles them, and then reads the text
 * views and the chart. Recording tests press the record button, save the name dialog, wait for the
 * sampling thread to write a file and its rows through DataBaseManger, and then stop.
 * MeterBoxPorConfig settings are chosen in setUp before any screen opens, because the screens read
 * the sampling rate, the duration and the alarm limits from it.
 */
package com.norribex.meter.activity;

import static com.norribex.meter.activity.ConnectedMeter.idle;
import static com.norribex.meter.activity.ConnectedMeter.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bluetooth.blueble.SimulatedMeter;
import com.bravivel.digisenseconnectmeters.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.norribex.DT90ALL.Class_DT1880;
import com.norribex.DT90ALL.Class_DT90;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.environment.IemHistoryFile;
import com.norribex.environment.IemHistoryFileList;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.multimeter.MultimeterType;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteOrder;
import java.util.List;
import java.util.Locale;

/**
 * The environment (DT-9x) and DT-195 screens, opened as MainActivity opens them (its type and the
 * meter's name), with the meter connected through the meter stand-in ({@link ConnectedMeter}).
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentScreensTest {

    /**
     * Shared configuration singleton; the values set here persist for whatever the screens read
     * during the test.
     */
    private final MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();
    private final DataBaseManger db = DataBaseManger.getInstance();
    /**
     * Set by the tests that connect a meter and send frames through it.
     */
    private SimulatedMeter meter;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        // The multimeter type chooses how incoming frames are parsed; CEMALL expects the 0xD5 head
        // that dt9x and frame build.
        AppConfig.Multitype = MultimeterType.CEMALL; // frames with the D5 head
        // the alarm sound (R.raw.ngmusic) plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // With a 60 s interval only the sample taken when recording starts lands before stop, so
        // the recording test finds exactly one row.
        config.setMultimeterSamplingRate(60000); // one sample when recording starts, the next a minute on
        config.setMultimeterDurationTime(0);
        // The alarm is enabled with a 0 to 30 °C window, so the 35.0 °C frame in the first test is
        // out of range.
        config.setEnvironment_Alarm_ON(true);
        config.setEnvironment_Temperature_C_ON(true);
        config.setEnvironment_Temperature_C_Low(0);
        config.setEnvironment_Temperature_C_High(30);
    }

    @After
    public void tearDown() {
        // Clears the simulated meters and the MeterBleClass callbacks so the next test starts with
        // no meter and no stale screen listening.
        ConnectedMeter.release();
    }

    @Test
    public void dt90FramesShowAsReadingsAndChartPointsAndRecordingSavesThem() throws Exception {
        meter = ConnectedMeter.connect("DT-90-EM", "00:11:22:33:44:90");
        MeterEnviActivity screen = open(MeterEnviActivity.class, "newIem", "DT-90-EM");
        // The screen must have written a request to the meter once it opened with a connected
        // meter.
        assertFalse("the screen asks the meter for readings", meter.written().isEmpty());

        // 12.34 m/s, 25.0 °C
        meter.send(dt9x(0x04, 0xD2, 0x04, 0xD2, 0x00, 0xFA, 0x00, 0xFA, 0x00, 0x00));
        // The data broadcast is handled on the main looper, so it must run before the views show
        // the reading.
        idle();
        // The first value pair 0x04D2 is 1234, shown with two decimals as 12.34; the temperature
        // pair 0x00FA is 250, shown with one decimal as 25.0.
        assertEquals("12.34(m/s)", text(screen, R.id.envi_value));
        assertEquals("25.0(°C)", text(screen, R.id.envi_value2));
        LineData chart = ((LineChart) screen.findViewById(R.id.charline)).getData();
        // One data set per channel: index 0 is speed and index 1 is temperature.
        assertEquals(2, chart.getDataSetCount());
        assertEquals(12.34f, chart.getDataSetByIndex(0).getEntryForIndex(0).getY(), 1e-4);
        assertEquals(25.0f, chart.getDataSetByIndex(1).getEntryForIndex(0).getY(), 1e-4);
        // The alarm is checked only while recording, so 25.0 °C leaves no player yet.
        assertNull("no alarm while not recording", screen.player);

        // 35.0 °C is past the 30 °C limit: recording raises the alarm and saves the reading
        meter.send(dt9x(0x03, 0xE8, 0x03, 0xE8, 0x01, 0x5E, 0x01, 0x5E, 0x00, 0x00));
        idle();
        // The latest frame, 0x03E8 = 1000 (10.00 m/s) and 0x015E = 350 (35.0 °C), is the one that
        // recording samples.
        record(screen);
        FileDataBean file = awaitFile(DataBeanType.IEnvironment);
        // Polls for at most 500 rounds of 10 ms (5 s), running the looper each time so the posted
        // draw can start the player.
        for (int i = 0; i < 500 && screen.player == null; i++) { // the sample's draw, posted after it is saved, sounds the alarm
            Thread.sleep(10);
            idle();
        }
        assertNotNull(screen.player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.player).getState());
        // Stopping must come after the player check; the saved row is read only after that.
        stop(screen);

        // The row's file id is passed as a string, built by appending "" to the long id.
        List<IemValueBear> rows = db.getIemValueBeans(file.getId() + "");
        assertEquals(1, rows.size());
        assertEquals("IEM", rows.get(0).getValueType());
        assertEquals(10.0f, rows.get(0).getDataValue1(), 1e-4);
        assertEquals("m/s", rows.get(0).getDataUnit1());
        assertEquals(35.0f, rows.get(0).getDataValue2(), 1e-4);
        assertEquals("°C", rows.get(0).getDataUnit2());

        // the history opens the file's chart (as HistoryActivity does), its list button the readings
        Intent history = new Intent().setType("FileHistory").putExtra("fileId", file.getId())
                .putExtra("datatype", file.getDataType());
        // The package name and class must match the app so the activity resolves under
        // Robolectric.
        history.setClassName("com.bravivel.digisenseconnectmeters", IemHistoryFile.class.getName());
        IemHistoryFile chartScreen = Robolectric.buildActivity(IemHistoryFile.class, history).setup().get();
        ViewGroup curve = chartScreen.findViewById(R.id.left_temperature_curve);
        // The chart screen places a GraphicalView as the first child of the curve layout; series 0
        // holds the saved speed values.
        XYSeries series = ((GraphicalView) curve.getChildAt(0)).getChart().getDataset().getSeriesAt(0);
        assertEquals(1, series.getItemCount());
        assertEquals(10.0, series.getY(0), 1e-4);
        assertEquals("10.0", text(chartScreen, R.id.mainValueTV));
        assertEquals("m/s", text(chartScreen, R.id.mainUnitTV));
        // The sample label reads as the selected sample over the total, here 1 of 1.
        assertEquals("Sample Size:1/1", text(chartScreen, R.id.id_chart_sample));

        chartScreen.findViewById(R.id.listbtns).performClick();
        // The list button starts IemHistoryFileList; the intent it started is captured and
        // replayed to build that screen.
        Intent list = shadowOf(chartScreen).getNextStartedActivity();
        assertEquals(IemHistoryFileList.class.getName(), list.getComponent().getClassName());
        Activity table = Robolectric.buildActivity(IemHistoryFileList.class, list).setup().get();
        ListView readings = table.findViewById(R.id.flieListView);
        assertEquals(1, readings.getAdapter().getCount());
        View row = readings.getAdapter().getView(0, null, readings);
        assertEquals("10.0", text(row, R.id.valuetv));
        assertEquals("35.0", text(row, R.id.valuetv2));
        // The second column's header carries the unit of the second channel, °C.
        assertEquals("Value\n(°C)", text(table, R.id.unit2));
    }

    @Test
    public void dt1880AirflowIsItsSpeedTimesTheAreaSetForCfm() {
        // The area used for CFM is 2.0 ft², set before the screen opens.
        config.setCfm_ft2Rate(2.0f);
        meter = ConnectedMeter.connect("DT-1880", "00:11:22:33:44:18");
        MeterEnviActivity screen = open(MeterEnviActivity.class, "newIem", "DT-1880");
        // 1.00 m/s, 25.0 °C, 50.0 %RH; byte 13 shows the speed in m/s, byte 14 in °C
        meter.send(dt9x(0, 0, 0x00, 0x64, 0x00, 0xFA, 0x01, 0xF4, 0, 0, 0, 0, 0, 2, 1));
        idle();
        // The speed pair 0x0064 = 100 hundredths is 1.00 m/s; as ft/min that is 196.85, and 196.85
        // × 2 = 393.70, shown with two decimals.
        assertEquals("393.70(CFM)", text(screen, R.id.cfm_tv)); // 1.00 m/s = 196.85 ft/min, over 2 ft²
    }

    @Test
    public void readingsWithAModeKeepShowingAfterAMeterWithoutOne() {
        SimulatedMeter dt93 = ConnectedMeter.connect("DT-93-EM", "00:11:22:33:44:93");
        MeterEnviActivity screen = open(MeterEnviActivity.class, "newIem", "DT-93-EM");
        // The DT-93 frame gives four equal pairs and no mode byte, which leaves the screen in a
        // state that the DT-90 frames must then override.
        dt93.send(dt9x(0x04, 0xD2, 0x04, 0xD2, 0x04, 0xD2, 0x04, 0xD2, 0x00, 0x00)); // 12.34 PPM, no mode
        idle();

        // Drops the first meter so that the next search lists only the DT-90.
        dt93.leaveRange(); // the user picks a DT-90 instead
        // Connecting again installs fresh relay callbacks, but the screen opened for the DT-93
        // stays in place and receives the DT-90 frames.
        meter = ConnectedMeter.connect("DT-90-EM", "00:11:22:33:44:90");
        meter.send(dt9x(0x04, 0xD2, 0x04, 0xD2, 0x00, 0xFA, 0x00, 0xFA, 0x00, 0x00)); // 12.34 m/s, 25.0 °C
        idle();
        meter.send(dt9x(0x03, 0xE8, 0x03, 0xE8, 0x00, 0xFA, 0x00, 0xFA, 0x00, 0x00)); // 10.00 m/s
        idle();

        LineData chart = ((LineChart) screen.findViewById(R.id.charline)).getData();
        assertEquals(2, chart.getDataSetCount());
        // The speed set holds exactly the two DT-90 readings, with the second (0x03E8 = 1000, so
        // 10.00) at index 1.
        assertEquals(2, chart.getDataSetByIndex(0).getEntryCount());
        assertEquals(10.0f, chart.getDataSetByIndex(0).getEntryForIndex(1).getY(), 1e-4);
    }

    @Test
    public void dt195FrameShowsItsFourReadingsAndRecordingSavesThem() throws Exception {
        meter = ConnectedMeter.connect("DT-195 CV", "00:11:22:33:44:95");
        DT_195CVSActivity screen = open(DT_195CVSActivity.class, "newDT195", "DT-195 CV");
        assertFalse("the screen asks the meter for readings", meter.written().isEmpty());

        // The arguments come in triples of value, decimals and unit code, for the four readings at
        // records 1, 5, 8 and 10.
        meter.send(dt195(230.0f, 1, 8, 5.0e6f, 2, 10, 50.0f, 1, 21, 1.15f, 2, 59));
        idle();
        // Each reading is checked as value text plus unit text, from separate views.
        assertEquals("230.0 V~", text(screen, R.id.ms_tv) + text(screen, R.id.ms_tv_unit));
        assertEquals("5.00 A~", text(screen, R.id.rh_tv) + text(screen, R.id.rh_tv_unit));
        assertEquals("50.0 Hz", text(screen, R.id.f_tv) + text(screen, R.id.f_tv_unit));
        assertEquals("1.15 KW", text(screen, R.id.cfm_tv) + text(screen, R.id.cfm_tv_unit));
        LineData chart = ((LineChart) screen.findViewById(R.id.charline)).getData();
        assertEquals(230.0f, chart.getDataSetByIndex(0).getEntryForIndex(0).getY(), 1e-3);

        record(screen);
        FileDataBean file = awaitFile(DataBeanType.DT_195);
        stop(screen);
        // The first saved row carries all four DT-195 readings together with their units.
        IemValueBear row = db.getIemValueBeans(file.getId() + "").get(0);
        assertEquals("dt_195", row.getValueType());
        assertEquals(230.0f, row.getDataValue1(), 1e-3);
        assertEquals(5.0f, row.getDataValue2(), 1e-4);
        assertEquals(50.0f, row.getDataValue3(), 1e-4);
        assertEquals(1.15f, row.getDataValue4(), 1e-4);
        assertEquals("V~ A~ Hz KW", row.getDataUnit1() + " " + row.getDataUnit2() + " " + row.getDataUnit3() + " " + row.getDataUnit4());
    }

    @Test
    public void dt195RecordingEndsWhenItsDurationIsReached() throws Exception {
        // A 100 ms interval with a 200 ms duration makes the recording end by itself after two
        // samples.
        config.setMultimeterSamplingRate(100);
        config.setMultimeterDurationTime(200); // two samples
        meter = ConnectedMeter.connect("DT-195 CV", "00:11:22:33:44:95");
        DT_195CVSActivity screen = open(DT_195CVSActivity.class, "newDT195", "DT-195 CV");
        meter.send(dt195(230.0f, 1, 8, 5.0e6f, 2, 10, 50.0f, 1, 21, 1.15f, 2, 59));
        idle();
        record(screen);
        // The save-success text is looked up from resources so the comparison holds in any locale.
        String saved = screen.getString(R.string.EditBitmap_Savesuccessfully);
        // Polls for at most 300 rounds of 10 ms (3 s) until the latest dialog shows the saved
        // message.
        for (int i = 0; i < 300 && !saved.equals(savedText()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(saved, savedText());
    }

    private static String savedText() {
        // The latest dialog may lack a txt_msg view, for example the file name dialog, which
        // yields null.
        View msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        return msg == null ? null : ((TextView) msg).getText().toString();
    }

    @Test
    public void alarmsMatchTheMetersUnitsAndEachChannelsOwnOverload() {
        config.setEnvironment_WindSpeed_h_ON(true);
        config.setEnvironment_WindSpeed_h_High(10);
        config.setEnvironment_WindSpeed_s_ON(true);
        config.setEnvironment_WindSpeed_s_High(10);
        config.setEnvironment_Temperature_F_ON(true);
        config.setEnvironment_Temperature_F_High(100);
        // No meter is connected; the alarm checks are called directly with parsed frames.
        MeterEnviActivity screen = open(MeterEnviActivity.class, "newIem", "DT-90-EM");

        // DT-90: 12.34 km/h past 10 km/h, 25.0 °C within its limits
        assertTrue(sounds(screen, () -> screen.playAlarm(new Class_DT90(bytes(0x04, 0xD2, 0x04, 0xD2, 0x00, 0xFA, 0x00, 0xFA, 0x10, 0)))));
        // DT-90: 1.00 m/s within its limits, 70.0 °F over the meter's range (below 100 °F)
        assertTrue(sounds(screen, () -> screen.playAlarm(new Class_DT90(bytes(0x00, 0x64, 0x00, 0x64, 0x02, 0xBC, 0x02, 0xBC, 0x04, 0)))));
        // DT-1880: 12.34 m/s past the m/s limit (ft/min has none), 25.0 °C
        assertTrue(sounds(screen, () -> screen.playAlarm1880(new Class_DT1880(bytes(0, 0, 0x04, 0xD2, 0x00, 0xFA, 0x01, 0xF4, 0, 0, 0, 0, 0, 2, 1)))));
    }

    /** Runs one alarm check on the screen, with no clip playing before it; true if it sounded. */
    private static boolean sounds(MeterEnviActivity screen, Runnable alarm) {
        // The flag is raised and the player cleared so that a player left by an earlier check
        // can't make this one pass.
        screen.playerFalg = true;
        screen.player = null;
        alarm.run();
        // The check counts as sounding only if it created a player.
        return screen.player != null;
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each int is narrowed to its low byte, so values such as 0xD2 become negative bytes.
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void recordingWithoutAMeterAsksForOneAndSavesNothing() {
        // Only the relay is set up and no meter is in range, so the screen has no connection.
        ConnectedMeter.relay();
        MeterEnviActivity screen = open(MeterEnviActivity.class, "newIem", "DT-90-EM");
        screen.findViewById(R.id.recbtn).performClick();
        idle();
        assertEquals(screen.getString(R.string.connect_device), ShadowToast.getTextOfLatestToast());
        // Nothing may be saved when recording is refused.
        assertEquals(0, db.getFileSize());
    }

    /**
     * Mirrors MainActivity's intent: the type picks the screen mode and MeterName the meter.
     */
    static <T extends Activity> T open(Class<T> screen, String type, String meterName) {
        Intent intent = new Intent();
        intent.setType(type);
        intent.putExtra("MeterName", meterName);
        intent.setClassName("com.bravivel.digisenseconnectmeters", screen.getName());
        // setup() takes the activity through create, start and resume, so it is showing before any
        // frames arrive.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs what the screen posted while starting, such as its first request to the meter.
        idle();
        return activity;
    }

    /** The record button, then Save on the file name dialog. */
    static void record(Activity screen) {
        // The DT-195 screen has its own record button id; the other screens use recbtn.
        screen.findViewById(screen instanceof DT_195CVSActivity ? R.id.DT195_recbtn : R.id.recbtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /**
     * The same button toggles recording, so a second click stops it.
     */
    static void stop(Activity screen) {
        screen.findViewById(screen instanceof DT_195CVSActivity ? R.id.DT195_recbtn : R.id.recbtn).performClick();
        idle();
    }

    /** The recording's first sample is taken on the sampling thread; waits for its file and row. */
    FileDataBean awaitFile(int dataType) throws InterruptedException {
        // Tries up to 200 times with 10 ms sleeps (about 2 s). A file counts as recorded only once
        // it also has a row, since the sampling thread writes the row after the file.
        for (int i = 0; i < 200; i++) {
            idle();
            List<FileDataBean> files = db.getAllNoProjectFileDataBeans();
            if (!files.isEmpty() && !db.getIemValueBeans(files.get(0).getId() + "").isEmpty()) {
                // One more idle pass runs the work posted after the row was saved.
                idle();
                // The file type must match the screen: IEnvironment or DT_195.
                assertEquals(dataType, files.get(0).getDataType());
                return files.get(0);
            }
            Thread.sleep(10);
        }
        // Fails the test when no file with a row appears in time.
        throw new AssertionError("no file recorded");
    }

    /** A DT-9x data frame: D5 F0, the data length in two bytes, the data, 0D. */
    static byte[] dt9x(int... data) {
        // Four header bytes, the data and the trailing 0x0D make five bytes more than the data.
        byte[] f = new byte[data.length + 5];
        f[0] = (byte) 0xD5;
        f[1] = (byte) 0xF0;
        // The length uses two bytes; f[2] stays 0, so only the low byte is set, which is enough
        // for up to 255 data bytes.
        f[3] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            f[4 + i] = (byte) data[i];
        }
        f[f.length - 1] = 0x0D;
        return f;
    }

    /** A DT-195 frame: eleven records; 1, 5, 8 and 10 carry the readings, each a value, its decimals, its unit code. */
    static byte[] dt195(float... readings) {
        byte[][] records = new byte[11][];
        for (int i = 0; i < 11; i++) {
            // Every record starts as zero, so the records that hold no reading still parse.
            records[i] = ConnectedMeter.record(0, ByteOrder.LITTLE_ENDIAN, 0, 0, 0);
        }
        int[] at = {1, 5, 8, 10};
        for (int k = 0; k < 4; k++) {
            // The readings need 12 entries, three per reading, taken in the order value, decimals
            // and unit code.
            records[at[k]] = ConnectedMeter.record(readings[3 * k], ByteOrder.LITTLE_ENDIAN,
                    (int) readings[3 * k + 1], 0, (int) readings[3 * k + 2]);
        }
        // The show count is 11, matching the 11 records.
        return ConnectedMeter.frame(11, records);
    }
}
