/*
 * Checks the two file lists against files saved straight to the database: a meter kind's history
 * screen and the files tab hosted as a fragment. Screens and fragments are created with the
 * helpers of ProjectScreensTest. Its static list of started screens is destroyed after each test.
 * Before each test, AsyncTask work runs on the calling thread so lists are full when they are
 * read. One test swaps that executor for a queue to hold a load back.
 */
package com.bravivel.digisenseconnectmeters;

import static com.bravivel.digisenseconnectmeters.ProjectScreensTest.host;
import static com.bravivel.digisenseconnectmeters.ProjectScreensTest.start;
import static com.bravivel.digisenseconnectmeters.ProjectScreensTest.times;
import static com.norribex.meter.activity.ConnectedMeter.idle;
import static com.norribex.meter.activity.ConnectedMeter.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norribex.IR_101.IR_101HistoryFile;
import com.norribex.IR_101.IR_101HistoryFileList;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.database.IemValueBear;
import com.norribex.environment.IemHistoryFileList;
import com.norribex.imm.ImmHistoryFile;
import com.norribex.imm.ImmHistoryFileList;
import com.norribex.meter.activity.MetericttActivity;
import com.norribex.meter.activity.MeterithermoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A meter kind's history list (HistoryActivity) and the files tab (FilesActivity). */
@RunWith(RobolectricTestRunner.class)
public class FileListsTest {

    @After
    public void tearDown() {
        // Pauses, stops and destroys every screen that ProjectScreensTest.start opened, so none
        // outlives the test.
        ProjectScreensTest.destroyStarted();
    }

    @Before
    public void runListLoadsInPlace() {
        // Running AsyncTasks in place means each list's load has finished before the test reads
        // its adapter.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void aMeterKindsHistoryListsItsFilesNewestFirstAndOpensEachInItsOwnScreen() {
        // Only the two IMultimeter files are listed; the IMIT file checks that the kind filter
        // works. By create time, readings is newer and so takes row 0.
        FileDataBean log = file("0", DataBeanType.IMultimeter, 4, "2024-05-01 09:00:00");
        FileDataBean readings = file("7", DataBeanType.IMultimeter, 1, "2024-05-03 09:00:00");
        file("0", DataBeanType.IMIT, 0, "2024-05-02 09:00:00");
        // as MeterTypeActivity's history button opens it
        Intent intent = new Intent().setType("DeviceHistory").putExtra("historyType", DataBeanType.IMultimeter);
        HistoryActivity history = start(HistoryActivity.class, intent);
        ListView list = history.findViewById(R.id.projectcellListView);
        assertEquals(Arrays.asList(readings.getCreateTime(), log.getCreateTime()), times(list));
        assertEquals(View.GONE, history.findViewById(R.id.top_relative).getVisibility());

        // Row 0 is the file of type 1, which opens ImmHistoryFile. Row 1 is the type 4 file, which
        // opens ImmHistoryFileList with dt388log set.
        Intent first = click(history, list, 0);
        assertEquals(ImmHistoryFile.class.getName(), first.getComponent().getClassName());
        assertEquals(readings.getId(), first.getLongExtra("fileId", -1));
        Intent second = click(history, list, 1);
        assertEquals(ImmHistoryFileList.class.getName(), second.getComponent().getClassName());
        assertEquals(log.getId(), second.getLongExtra("fileId", -1));
        assertTrue(second.getBooleanExtra("dt388log", false));
    }

    @Test
    public void theFilesTabListsFilesOfNoProjectByDateOrGroupedByMeterKind() {
        // Project id "0" marks a file of no project, so the IR_101 file of project 3 must not
        // appear. Between the two listed files, ir is newer and comes first.
        FileDataBean imm = file("0", DataBeanType.IMultimeter, 1, "2024-05-01 09:00:00");
        FileDataBean ir = file("0", DataBeanType.IR_101, 1, "2024-05-02 09:00:00");
        file("3", DataBeanType.IR_101, 1, "2024-05-02 09:00:00");
        Activity tabs = host(new FilesActivity());
        ListView byDate = tabs.findViewById(R.id.flieListView);
        assertEquals(Arrays.asList(ir.getCreateTime(), imm.getCreateTime()), times(byDate));

        // The second top-right button switches to the grouped view. Its two groups are the IR_101
        // kind and then the multimeter kind, each holding its one file.
        tabs.findViewById(R.id.top_tworightbtn).performClick();
        ExpandableListView byKind = tabs.findViewById(R.id.expandable_listview);
        assertEquals(View.VISIBLE, byKind.getVisibility());
        ExpandableListAdapter groups = byKind.getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals(tabs.getString(R.string.ir_101), groups.getGroup(0));
        assertEquals(ir.getId(), ((FileDataBean) groups.getChild(0, 0)).getId());
        assertEquals(tabs.getString(R.string.multimetersclamp), groups.getGroup(1));
        assertEquals(imm.getId(), ((FileDataBean) groups.getChild(1, 0)).getId());

        // Once group 0 is expanded, view child 0 is its header and child 1 is its first file. idle
        // lets the list lay that row out before the click.
        byKind.expandGroup(0);
        idle();
        byKind.getChildAt(1).findViewById(R.id.main).performClick();
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(IR_101HistoryFile.class.getName(), opened.getComponent().getClassName());
        assertEquals(ir.getId(), opened.getLongExtra("fileId", -1));
    }

    @Test
    public void theFilesTabOpensICTTAndIThermoFilesInTheirOwnScreens() {
        // The ICTT file is newer, so it sits at row 0 and the IThermo file at row 1.
        FileDataBean ictt = file("0", DataBeanType.ICTT, 0, "2024-05-02 09:00:00");
        FileDataBean ithermo = file("0", DataBeanType.ITHERMO, 0, "2024-05-01 09:00:00");
        Activity tabs = host(new FilesActivity());
        ListView byDate = tabs.findViewById(R.id.flieListView);

        Intent first = click(tabs, byDate, 0);
        assertEquals(MetericttActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(ictt.getId(), first.getLongExtra("fileId", -1));
        Intent second = click(tabs, byDate, 1);
        assertEquals(MeterithermoActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(ithermo.getId(), second.getLongExtra("fileId", -1));
        assertEquals("FileHistory", second.getType());
    }

    @Test
    public void theFilesTabTakenOffTheScreenWhileItsListLoadsLetsTheListGo() {
        file("0", DataBeanType.IR_101, 1, "2024-05-02 09:00:00");
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        FilesActivity tab = new FilesActivity();
        FragmentActivity main = host(tab);
        main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        loads.forEach(Runnable::run);
        idle(); // the result arrives with no screen to show it, and is dropped
        assertEquals(1, loads.size());
        assertFalse(tab.isAdded());
    }

    @Test
    public void theHistoryTablesGiveTheMaximumItsOwnTime() {
        // Each table gets two readings: 20 and then 30, five seconds apart. Both tables must
        // report the larger as Max and the smaller as Min, each with its own reading time in slash
        // form.
        FileDataBean env = file("0", DataBeanType.IEnvironment, 1, "2024-05-01 09:00:00");
        FileDataBean ir = file("0", DataBeanType.IR_101, 1, "2024-05-01 09:00:00");
        for (int i = 0; i < 2; i++) {
            IemValueBear e = new IemValueBear();
            IR_101DataBean r = new IR_101DataBean();
            e.setFileId(env.getId() + "");
            r.setFileId(ir.getId() + "");
            e.setValueType("IEM");
            e.setDataUnit1("°C");
            r.setDataUnit1("°C");
            e.setDataValue1(20 + 10 * i);
            r.setDataValue1(20 + 10 * i);
            // Appending 5 * i after the "0" gives seconds 00 and 05.
            e.setDateTime("05-01-2024 09:00:0" + 5 * i);
            r.setDateTime("05-01-2024 09:00:0" + 5 * i);
            e.save();
            r.save();
        }
        Activity envTable = start(IemHistoryFileList.class, new Intent().putExtra("fileId", env.getId()));
        Activity irTable = start(IR_101HistoryFileList.class, new Intent().putExtra("fileId", ir.getId()));
        for (Activity table : Arrays.asList(envTable, irTable)) {
            assertEquals("Max 30.0  °C  05/01/2024 09:00:05", text(table, R.id.maxtv));
            assertEquals("Min 20.0  °C  05/01/2024 09:00:00", text(table, R.id.mintv));
        }
    }

    /**
     * Clicks the laid-out row at position, so the row must already be on screen. Returns the
     * intent the screen started, or null if it started none.
     */
    private static Intent click(Activity screen, ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * The file name is built from createTime, and the lists sort by createTime. The id is filled
     * in by save, which the assertions read back.
     */
    private static FileDataBean file(String projectId, int dataType, int fileType, String createTime) {
        FileDataBean f = new FileDataBean();
        f.setProjectId(projectId);
        f.setFileName("File " + createTime);
        f.setCreateTime(createTime);
        f.setDataType(dataType);
        f.setFileType(fileType);
        f.save();
        return f;
    }
}
