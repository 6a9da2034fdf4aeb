/*
 * Exercises the IR-101 thermometer screen with a simulated meter: frames show as a value and a
 * unit, recording saves rows through the sampling timer, and a reading above the configured limit
 * sounds the alarm. Recording rows are found in the LitePal tables via DataSupport. The history
 * list and chart screens are then built for that file. Each test starts the screen after
 * connecting, because the record button only asks for a meter when none is connected.
 */
package com.norribex.meter.activity;

import static com.norribex.meter.activity.ConnectedMeter.frame;
import static com.norribex.meter.activity.ConnectedMeter.idle;
import static com.norribex.meter.activity.ConnectedMeter.record;
import static com.norribex.meter.activity.ConnectedMeter.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bluetooth.blueble.SimulatedMeter;
import com.bravivel.digisenseconnectmeters.R;
import com.norribex.IR_101.IR_101HistoryFile;
import com.norribex.IR_101.IR_101HistoryFileList;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.meter.tools.MeterBoxPorConfig;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteOrder;
import java.util.List;

/** The IR-101 thermometer screen, opened as MainActivity opens it for a connected "IR-101 EM", and its history. */
@RunWith(RobolectricTestRunner.class)
public class IR_101ActivityTest {

    @After
    public void tearDown() {
        // Removes the simulated meter and the MeterBleClass callbacks that this test installed.
        ConnectedMeter.release();
    }

    @Test
    public void temperaturesShowAReadingPastTheLimitSoundsAndTheRecordingIsListedAndCharted() throws Exception {
        // The alarm clip lasts 500 ms, so it is still playing when the test checks it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();
        config.setIR100_Alarm_ON(true);
        config.setIR100_Temperature_C_ON(true);
        // The alarm is on, with a 30 °C upper limit that the later 35 °C reading exceeds.
        config.setIR100_Temperature_C_High(30f);
        // Sampling runs every 200 ms, so rows appear quickly while recording.
        config.setMultimeterSamplingRate(200);
        SimulatedMeter meter = ConnectedMeter.connect("IR-101 EM", "00:11:22:33:44:01");
        IR_101Activity screen = open();

        meter.send(celsius(25.5f));
        idle();
        assertEquals("25.5", text(screen, R.id.ir_101_value_textview));
        assertEquals("°C", text(screen, R.id.ir_101_unit_textview));

        screen.findViewById(R.id.recbtn).performClick();
        // The negative button of the name dialog saves it and starts recording.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForRow(25.5f);
        // 25.5 °C is within the limit, so no player exists yet.
        assertNull(screen.player);
        meter.send(celsius(35f));
        waitForRow(35f); // the sampling timer may take 25.5 again before it
        // The loop ends once the screen clears playerFalg, which happens when the alarm starts, or
        // after 5 s.
        for (int i = 0; i < 500 && screen.playerFalg; i++) { // the sample's draw, posted after it is saved, sounds the alarm
            Thread.sleep(10);
            idle();
        }
        screen.findViewById(R.id.recbtn).performClick();
        // playerFalg is read after stopping and must have stayed cleared.
        assertFalse(screen.playerFalg);
        assertTrue(screen.player.isPlaying());

        // The recording file is found by its data type, not by its position.
        FileDataBean file = DataSupport.where("dataType=?", "" + DataBeanType.IR_101).find(FileDataBean.class).get(0);
        List<IR_101DataBean> rows = DataBaseManger.getInstance().getIR_101DataBean("" + file.getId());
        assertEquals(25.5f, rows.get(0).getDataValue1(), 0f);
        // The last row must be the 35 °C reading, although the timer may have saved 25.5 more than
        // once before it.
        assertEquals(35f, rows.get(rows.size() - 1).getDataValue1(), 0f);

        Intent list = new Intent(RuntimeEnvironment.getApplication(), IR_101HistoryFileList.class).putExtra("fileId", file.getId());
        Activity table = Robolectric.buildActivity(IR_101HistoryFileList.class, list).setup().get();
        ListView samples = table.findViewById(R.id.flieListView);
        // The list shows one line per saved row.
        assertEquals(rows.size(), samples.getAdapter().getCount());
        // List values are shown with four decimals.
        assertEquals("25.5000", text(samples.getAdapter().getView(0, null, samples), R.id.valuetv));
        // Max and min labels contain the value, two spaces and the unit.
        assertTrue(text(table, R.id.maxtv).contains("35.0  °C"));
        assertTrue(text(table, R.id.mintv).contains("25.5  °C"));

        Intent chart = new Intent(RuntimeEnvironment.getApplication(), IR_101HistoryFile.class)
                .setType("FileHistory").putExtra("fileId", file.getId());
        Activity curve = Robolectric.buildActivity(IR_101HistoryFile.class, chart).setup().get();
        LinearLayout area = curve.findViewById(R.id.left_temperature_curve);
        XYSeries series = ((GraphicalView) area.getChildAt(0)).getChart().getDataset().getSeriesAt(0);
        assertEquals(rows.size(), series.getItemCount());
        assertEquals(25.5, series.getY(0), 0);
        assertEquals(35, series.getY(rows.size() - 1), 0);
        assertEquals("25.5000", text(curve, R.id.mainValueTV));
        // The chart starts at the first sample, shown as 1 over the row count.
        assertEquals("Sample Size:1/" + rows.size(), text(curve, R.id.id_chart_sample));
    }

    @Test
    public void aFahrenheitReadingShowsAndRecordsAsDecoded() throws Exception {
        MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(200);
        SimulatedMeter meter = ConnectedMeter.connect("IR-101 EM", "00:11:22:33:44:01");
        IR_101Activity screen = open();
        // Both records use unit code 35 instead of the 34 in celsius; the shown 77.0 equals 25 ×
        // 9/5 + 32.
        meter.send(frame(2, record(25f, ByteOrder.LITTLE_ENDIAN, 1, 0x20, 35),
                record(21f, ByteOrder.LITTLE_ENDIAN, 1, 0x20, 35))); // °F
        idle();
        assertEquals("77.0°F", text(screen, R.id.ir_101_value_textview) + text(screen, R.id.ir_101_unit_textview));

        screen.findViewById(R.id.recbtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The recorded row must hold the shown 77, not the raw 25 from the frame.
        waitForRow(77f);
        screen.findViewById(R.id.recbtn).performClick();
        assertTrue(recorded(77f));
    }

    @Test
    public void samplesRecordedAfterTheFirstScreenshotStayInTheRecordingsFile() throws Exception {
        MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(200);
        SimulatedMeter meter = ConnectedMeter.connect("IR-101 EM", "00:11:22:33:44:01");
        IR_101Activity screen = open();
        meter.send(celsius(25.5f));
        idle();
        screen.findViewById(R.id.recbtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForRow(25.5f);
        // AsyncTasks run inline, so the screenshot file and its image exist when the click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the screenshot is saved at once
        screen.findViewById(R.id.top_shotbtn).performClick();
        // fileType "2" marks the screenshot file and "1" the recording file.
        FileDataBean shots = DataSupport.where("fileType=?", "2").find(FileDataBean.class).get(0);
        assertEquals(1, DataBaseManger.getInstance().getldImmImageBeans(shots.getId() + "").size());
        meter.send(celsius(30f));
        // This row is saved after the screenshot, which is the case under test.
        waitForRow(30f);
        screen.findViewById(R.id.recbtn).performClick();

        FileDataBean recording = DataSupport.where("fileType=?", "1").find(FileDataBean.class).get(0);
        for (IR_101DataBean row : DataSupport.findAll(IR_101DataBean.class)) {
            // Every row, from before and after the screenshot, must point at the recording file;
            // the message names the row's value.
            assertEquals(row.getDataValue1() + "", recording.getId() + "", row.getFileId());
        }
    }

    @Test
    public void recordWithNoMeterConnectedOnlyAsksToConnect() {
        // No meter is connected.
        IR_101Activity screen = open();
        screen.findViewById(R.id.recbtn).performClick();
        assertEquals(screen.getString(R.string.connect_device), ShadowToast.getTextOfLatestToast());
        // Refusing to record must create no file.
        assertEquals(0, DataSupport.findAll(FileDataBean.class).size());
    }

    private static IR_101Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IR_101Activity.class)
                .setType("newIR").putExtra("MeterName", "IR-101 EM");
        // The type newIR and the meter name are what the screen reads from MainActivity's intent.
        return Robolectric.buildActivity(IR_101Activity.class, intent).setup().get();
    }

    /** The IR-101's two readings (surface and ambient), in °C with one decimal. */
    private static byte[] celsius(float value) {
        // Two records with one decimal and unit code 34: the surface value first and a fixed 21 as
        // ambient.
        return frame(2, record(value, ByteOrder.LITTLE_ENDIAN, 1, 0x20, 34),
                record(21f, ByteOrder.LITTLE_ENDIAN, 1, 0x20, 34));
    }

    /** Waits (5 s at most) for the sampling timer to record a row of this value. */
    private static void waitForRow(float value) throws InterruptedException {
        // Runs the looper each round so work posted by the timer gets done; it returns without
        // failing after 5 s, and the caller's assertions then catch a missing row.
        for (int i = 0; i < 500 && !recorded(value); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    private static boolean recorded(float value) {
        for (IR_101DataBean row : DataSupport.findAll(IR_101DataBean.class)) {
            // Exact float comparison across rows of all files, which works because the values are
            // written back as given.
            if (row.getDataValue1() == value) {
                return true;
            }
        }
        return false;
    }
}
