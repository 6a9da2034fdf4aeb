/*
 * Tests the installation tester screen with a meter connected through ConnectedMeter before each
 * test. Results sent as insulation frames are shown, recorded into a list, edited there and saved
 * when the controller is paused, stopped and destroyed. The saved file is then opened in
 * ImitDetailActivity, and one of its records in ImitItemDataActivity through the intent the detail
 * screen starts. A second test starts a project file and checks that both IMIT files written for
 * it hold the record under the file's own projectId. tearDown releases the connection and feeds
 * ImitDataHandle one short notification, because that frame buffer is shared between tests.
 */
package com.norribex.meter.activity;

import static com.norribex.meter.activity.ConnectedMeter.idle;
import static com.norribex.meter.activity.ConnectedMeter.insulation;
import static com.norribex.meter.activity.ConnectedMeter.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bluetooth.blueble.SimulatedMeter;
import com.bravivel.digisenseconnectmeters.R;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImitDataBean;
import com.norribex.imit.ImitDataHandle;
import com.norribex.imit.ImitDetailActivity;
import com.norribex.imit.ImitItemDataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The installation tester screen as MainActivity.switchName starts it ("newImit", "MeterName")
 * for a connected MIT meter, whose notifications reach it as MainActivity broadcasts them; then
 * the saved file in ImitDetailActivity and one record in ImitItemDataActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterIMitActivityTest {

    private static final String NAME = "IMIT-6650";
    private SimulatedMeter meter;
    private final DataBaseManger db = DataBaseManger.getInstance();

    @Before
    public void connect() {
        // Each test starts with the IMIT-6650 connected, and tearDown releases it.
        meter = ConnectedMeter.connect(NAME, "00:11:22:33:44:77");
    }

    @After
    public void tearDown() {
        ConnectedMeter.release();
        // the shared frame buffer keeps a rejected frame's last byte until the next notification;
        // a short one drops it
        ImitDataHandle.getInstance().AddBytes(new byte[1]);
    }

    @Test
    public void resultsAreListedRecordedSavedAndShownAgain() {
        ActivityController<MeterIMitActivity> screen = start(new Intent().setType("newImit"));
        MeterIMitActivity a = screen.get();
        // One insulation result, shown as 46.6 MΩ with a test voltage of 500.0 V.
        meter.send(insulation(0xF5));
        idle();
        assertEquals("46.6", text(a, R.id.main_recive_firstdata_tv));
        assertEquals("M\u03A9", text(a, R.id.main_firstunit_tv));
        assertEquals("500.0", text(a, R.id.main_recive_seconddata_tv));
        assertEquals("V", text(a, R.id.main_secondunit_tv));

        // The first record asks for the file name and lists the result as S_1, with its function,
        // parameters and result built from the shown reading.
        record(a, "Panel 1");
        ListView list = a.findViewById(R.id.imitListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("S_1", text(row, R.id.show_name_tv));
        assertEquals("INSULATION", text(row, R.id.show_function_tv));
        assertEquals("Terminal=500,Reference=1.0M\u03A9", text(row, R.id.show_parameters_tv));
        assertEquals("46.6M\u03A9,500.0V", text(row, R.id.show_result_tv));

        // a frame without its end byte is dropped: the reading and the list stay as they were
        meter.send(insulation(0x00));
        idle();
        assertEquals("46.6", text(a, R.id.main_recive_firstdata_tv));
        assertEquals(1, list.getAdapter().getCount());

        // A second record takes the reading still shown and adds S_2 without asking for a name
        // again.
        a.findViewById(R.id.main_recordBtn).performClick();
        assertEquals(2, list.getAdapter().getCount());
        // the first row's swipe menu button (index 0, delete)
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        assertEquals(1, list.getAdapter().getCount());

        // Destroying the screen saves the file. Made outside a project, it has projectId "0" and
        // stores only the remaining S_2 record.
        screen.pause().stop().destroy();
        FileDataBean file = onlyImitFile("Panel 1");
        assertEquals("0", file.getProjectId());
        List<ImitDataBean> saved = db.getAllImitDataBeans(file.getId() + "");
        assertEquals(1, saved.size());
        assertEquals("S_2", saved.get(0).getData_Name());
        assertEquals("46.6M\u03A9,500.0V", saved.get(0).getResult());

        // opened from the history list, as HistoryActivity opens an IMIT file
        Intent open = new Intent().setType("FileHistory").putExtra("fileId", file.getId());
        open.setClass(a, ImitDetailActivity.class);
        ImitDetailActivity detail = Robolectric.buildActivity(ImitDetailActivity.class, open).setup().get();
        assertEquals("Panel 1", text(detail, R.id.imitdetail_title));
        ListView files = detail.findViewById(R.id.imitdetailListView);
        assertEquals(1, files.getAdapter().getCount());
        assertEquals("S_2", text(files.getAdapter().getView(0, null, files), R.id.show_name_tv));

        // Clicking row 0 starts ImitItemDataActivity; the shadow hands back the intent it was
        // started with, which is then used to build that screen.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        Intent item = shadowOf(detail).getNextStartedActivity();
        ImitItemDataActivity one = Robolectric.buildActivity(ImitItemDataActivity.class, item).setup().get();
        assertEquals("S_2", text(one, R.id.imitdetail_title));
        assertEquals("INSULATION", text(one, R.id.show_function));
        assertEquals("46.6M\u03A9,500.0V", text(one, R.id.show_result));
    }

    @Test
    public void aProjectFileAndItsHistoryCopyEachKeepTheRecords() {
        // A project file, with projectId 7 passed as a long.
        ActivityController<MeterIMitActivity> screen =
                start(new Intent().setType("ProjectNewFile").putExtra("projectId", 7L));
        meter.send(insulation(0xF5));
        idle();
        record(screen.get(), "Project panel");
        screen.pause().stop().destroy();

        // Two IMIT files result, the project's file and its copy. Each must hold one record with
        // the same projectId as its file, and that projectId is the assert message.
        List<FileDataBean> files = db.getAllFileDataBeans(DataBeanType.IMIT);
        assertEquals(2, files.size());
        for (FileDataBean f : files) {
            List<ImitDataBean> rows = db.getAllImitDataBeans(f.getId() + "");
            assertEquals(f.getProjectId(), 1, rows.size());
            assertEquals(f.getProjectId(), rows.get(0).getProjectId());
        }
    }

    /**
     * Adds the MeterName extra to every start and brings the screen up with setup().
     */
    private ActivityController<MeterIMitActivity> start(Intent intent) {
        intent.putExtra("MeterName", NAME);
        return Robolectric.buildActivity(MeterIMitActivity.class, intent).setup();
    }

    /** The first record asks for the file's name. */
    private static void record(MeterIMitActivity a, String fileName) {
        a.findViewById(R.id.main_recordBtn).performClick();
        // The name dialog is the most recently shown dialog. edittxt_result takes the name,
        // btn_pos confirms, and idle() then runs what the confirmation queued; a record that opens
        // no dialog would act on an older one.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edittxt_result)).setText(fileName);
        ask.findViewById(R.id.btn_pos).performClick();
        idle();
    }

    private FileDataBean onlyImitFile(String name) {
        // Exactly one IMIT file must exist, and it must carry the given name.
        List<FileDataBean> files = db.getAllFileDataBeans(DataBeanType.IMIT);
        assertEquals(1, files.size());
        assertEquals(name, files.get(0).getFileName());
        return files.get(0);
    }
}
