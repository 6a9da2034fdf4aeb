/*
 * Tests the multimeter screen for a DT-987 and a meter on the general protocol, then the history
 * screens built from the file it records. connectMeter only puts the meter in range, and a test
 * connects it by searching and picking, or replaces it with ConnectedMeter.connect. Readings are
 * sent as frames, each followed by idle(). Recording runs in real time, so waitForRows polls the
 * database until the expected number of rows is stored before recording is stopped. The stored
 * file is then read back and opened with one "FileHistory" intent in the list, chart, measure and
 * edit screens in turn.
 */
package com.norribex.meter.activity;

import static com.norribex.meter.activity.ConnectedMeter.idle;
import static com.norribex.meter.activity.ConnectedMeter.pickFirst;
import static com.norribex.meter.activity.ConnectedMeter.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bluetooth.blueble.SimulatedMeter;
import com.bravivel.digisenseconnectmeters.R;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmValueBear;
import com.norribex.imm.ImmFileEdit;
import com.norribex.imm.ImmHistoryFile;
import com.norribex.imm.ImmHistoryFileList;
import com.norribex.imm.ImmMeasureFile;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteOrder;
import java.util.List;

/**
 * The multimeter screen opened as MainActivity opens it for a DT-987 (type "newImm", "MeterName"),
 * fed by the meter stand-in; then the history screens of the file it recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterIMMActivityTest {

    private static final String NAME = "DT-987 MM";
    private final DataBaseManger db = DataBaseManger.getInstance();
    private MeterBleClass ble;
    private SimulatedMeter meter;

    @Before
    public void connectMeter() {
        // relay() is called before the meter is put in range. The meter is only in range, not
        // connected, until a test searches and picks it.
        ConnectedMeter.relay();
        ble = MeterBleClass.getInstance();
        meter = SimulatedMeter.putInRange(NAME, "00:11:22:33:44:87");
    }

    @After
    public void tearDown() {
        ConnectedMeter.release();
    }

    @Test
    public void readingsShowRecordingSavesAFileAndItsHistoryShowsAndEditsIt() throws Exception {
        // SearchDevice starts a scan and pickFirst chooses from its dialog, connecting the DT-987
        // before the screen is built.
        ble.SearchDevice();
        pickFirst();
        meterIMMActivity screen = Robolectric.buildActivity(meterIMMActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), meterIMMActivity.class).setType("newImm")
                .putExtra("MeterName", NAME)).setup().get();

        // frame(1, 2, 3, 4) puts 4, 3, 2, 1 into bytes 6 to 9, lowest digit first, and shows as
        // "1.234" with V and DC.
        send(frame(1, 2, 3, 4)); // 1.234 V DC
        assertEquals("1.234", text(screen, R.id.mainValueTV));
        assertEquals("V", text(screen, R.id.mainUnitVT));
        assertEquals("DC", text(screen, R.id.funTV));
        send(frame(0xB, 0, 0xA, 0xB)); // the meter's overload digits
        assertEquals("OL", text(screen, R.id.mainValueTV));

        // A normal reading is sent again before recording starts, so the first sample is 1.234 V
        // rather than the overload.
        send(frame(1, 2, 3, 4));
        // The record button asks for a name. The negative button starts recording here, and the
        // saved file keeps the typed name.
        screen.findViewById(R.id.recbtn).performClick();
        AlertDialog askName = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(askName).getView()).setText("Bench test");
        askName.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // one sample a second; the screen counts each one before the next is taken
        waitForRows(1);
        idle();
        // 2.500 V replaces the shown reading before the second sample is taken.
        send(frame(2, 5, 0, 0)); // 2.500 V DC
        waitForRows(2);
        idle();
        // The second click stops recording and saves the file.
        screen.findViewById(R.id.recbtn).performClick();
        idle();

        // A file recorded outside any project is found among the unprojected files, and this test
        // expects exactly one.
        List<FileDataBean> files = db.getAllNoProjectFileDataBeans();
        assertEquals(1, files.size());
        FileDataBean file = files.get(0);

        assertEquals("Bench test", file.getFileName());
        assertEquals(DataBeanType.IMultimeter, file.getDataType());
        assertEquals(1, file.getFileType());
        List<ImmValueBear> rows = db.getldImmValueBeans(file.getId() + "");
        assertEquals(2, rows.size());
        assertEquals(1.234f, rows.get(0).getDataValue1(), 1e-4);
        assertEquals(2.5f, rows.get(1).getDataValue1(), 1e-4);
        assertEquals("V", rows.get(1).getDataUnit1());

        // One intent, type "FileHistory" with the file's id, opens all four history screens below.
        Intent history = new Intent().setType("FileHistory").putExtra("fileId", file.getId());
        Activity list = Robolectric.buildActivity(ImmHistoryFileList.class, history).setup().get();
        assertEquals("Bench test", text(list, R.id.top_title));
        ListView table = list.findViewById(R.id.flieListView);
        // The list shows four decimals, so 1.234 reads "1.2340" and 2.5 reads "2.5000".
        assertEquals("1.2340", rowText(table, 0, R.id.valuetv));
        assertEquals("2.5000", rowText(table, 1, R.id.valuetv));

        Activity chart = Robolectric.buildActivity(ImmHistoryFile.class, history).setup().get();
        LinearLayout curve = chart.findViewById(R.id.left_temperature_curve);
        // The chart is the first child of left_temperature_curve, and its first series holds one
        // point per stored row.
        XYSeries series = ((GraphicalView) curve.getChildAt(0)).getChart().getDataset().getSeriesAt(0);
        assertEquals(2, series.getItemCount());
        assertEquals(1.234, series.getY(0), 1e-4);
        assertEquals(2.5, series.getY(1), 1e-4);
        assertEquals("1.2340", text(chart, R.id.mainValueTV));
        // The chart starts on sample 1 of 2, so its main value is the first row's.
        assertEquals("Sample Size:1/2", text(chart, R.id.id_chart_sample));

        Activity measures = Robolectric.buildActivity(ImmMeasureFile.class, history).setup().get();
        ListView measureRows = measures.findViewById(R.id.flieListView);
        // The measure list writes value, unit and function together, so 2.5 in V DC reads
        // "2.5(VDC)".
        assertEquals("2.5(VDC)", rowText(measureRows, 1, R.id.measure_value_iv));

        Activity edit = Robolectric.buildActivity(ImmFileEdit.class, history).setup().get();
        assertEquals("Bench test", text(edit, R.id.projectnametv));
        ((EditText) edit.findViewById(R.id.projectnametv)).setText("Panel 3");
        ((EditText) edit.findViewById(R.id.noteets)).setText("after the fuse change");
        // measurebtn writes the edited name and note into the file's record, which is read back by
        // id.
        edit.findViewById(R.id.measurebtn).performClick();
        assertEquals("Panel 3", db.getFileDataBean(file.getId()).getFileName());
        assertEquals("after the fuse change", db.getFileDataBean(file.getId()).getNote());
    }

    @Test
    public void aMeterOnTheGeneralProtocolRecordsItsReadings() throws Exception {
        // Removes the DT-987 put in range by connectMeter, so the DT-9519BT is the only meter left
        // to connect.
        SimulatedMeter.removeAll();
        meter = ConnectedMeter.connect("DT-9519BT MM", "00:11:22:33:44:19");
        meterIMMActivity screen = Robolectric.buildActivity(meterIMMActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), meterIMMActivity.class).setType("newImm")
                .putExtra("MeterName", "DT-9519BT MM")).setup().get();
        // A general-protocol frame from ConnectedMeter with one little-endian record of 12.5,
        // shown as "12.50".
        send(ConnectedMeter.frame(1, ConnectedMeter.record(12.5f, ByteOrder.LITTLE_ENDIAN, 2, 0, 2)));
        assertEquals("12.50", text(screen, R.id.mainValueTV));

        screen.findViewById(R.id.recbtn).performClick();
        // The name dialog is left untouched and its negative button starts recording.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        waitForRows(1);
        idle();
        screen.findViewById(R.id.recbtn).performClick();
        idle();

        FileDataBean file = db.getAllNoProjectFileDataBeans().get(0);
        assertEquals(12.5f, db.getldImmValueBeans(file.getId() + "").get(0).getDataValue1(), 1e-4);
    }

    @Test
    public void recordingWithoutAConnectedMeterAsksToConnectAndSavesNothing() {
        meterIMMActivity screen = Robolectric.buildActivity(meterIMMActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), meterIMMActivity.class).setType("newImm")
                .putExtra("MeterName", NAME)).setup().get();
        // Clears any dialog left from building the screen, so the null check below sees only what
        // the click opens.
        ShadowAlertDialog.reset();

        screen.findViewById(R.id.recbtn).performClick();

        // Without a connection, the click shows the connect_device toast, opens no name dialog and
        // saves no file.
        assertEquals(screen.getString(R.string.connect_device), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(db.getAllNoProjectFileDataBeans().isEmpty());
    }

    /**
     * A DT-987 frame (decoder rules in MultimeterDecodeTest) with version byte 2, which the screen's
     * general parser hands on to the DT-987 one: digits highest first (d4.d3d2d1), unit V, DC.
     */
    private static byte[] frame(int d4, int d3, int d2, int d1) {
        // Bytes 6 to 9 hold d1 to d4, lowest digit first; byte 1 is the version 2 named above, and
        // 0x0D ends the frame.
        return new byte[]{(byte) 0xD5, 2, 0, 11, 2, 0, (byte) d1, (byte) d2, (byte) d3, (byte) d4,
                3, 1, 0, 0, 0x50, 0x0D};
    }

    /**
     * Each frame is followed by idle(), so the screen has handled it before anything is checked.
     */
    private void send(byte[] frame) {
        meter.send(frame);
        idle();
    }

    /**
     * Polls the ImmValueBear rows of every file every 50 ms, for at most 100 tries (about 5
     * seconds). On timeout the assert reports the count actually stored.
     */
    private void waitForRows(int count) throws InterruptedException {
        for (int i = 0; i < 100 && db.getAllImmValueBeans().size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, db.getAllImmValueBeans().size());
    }

    /**
     * Builds the row at position with no recycled view and reads one text from it.
     */
    private static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }
}
