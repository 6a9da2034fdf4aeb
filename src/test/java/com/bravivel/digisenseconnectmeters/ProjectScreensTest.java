/*
 * Exercises the projects tab and the screens it opens. Each screen is started with the intent its
 * caller built, taken from the caller's shadow by next. Some stored files are made straight in the
 * database and have project "0"; others carry a project's id. Assertions read both the lists'
 * adapters and the database. host, start, next, times and destroyStarted are also used by
 * FileListsTest. Every screen that start opens is kept in the static started list and destroyed
 * after each test.
 */
package com.bravivel.digisenseconnectmeters;

import static com.norribex.meter.activity.ConnectedMeter.idle;
import static com.norribex.meter.activity.ConnectedMeter.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bluetooth.blueble.SimulatedMeter;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ProjectDataBean;
import com.norribex.imit.ImitDataHandle;
import com.norribex.meter.activity.ConnectedMeter;
import com.norribex.meter.activity.MeterIMitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The projects tab and the screens it opens, each started with the intent its caller builds. */
@RunWith(RobolectricTestRunner.class)
public class ProjectScreensTest {

    /**
     * The database singleton, used to check saved state directly rather than only through the
     * screens.
     */
    private final DataBaseManger db = DataBaseManger.getInstance();

    @Before
    public void runListLoadsInPlace() {
        // List loads run on the calling thread, so each adapter is full as soon as its screen or
        // tab returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Destroys the screens first, then removes the simulated meters those screens may hold.
        destroyStarted();
        SimulatedMeter.removeAll();
        // the IMIT frame buffer is shared; a short notification clears what is left in it
        ImitDataHandle.getInstance().AddBytes(new byte[1]);
    }

    @Test
    public void aNewProjectIsSavedWithItsNameAndNoteAndAnEditChangesIt() {
        // The top-right button of the tab opens the form for a new project. top_righttv saves it
        // and must close the form.
        FragmentActivity tab = host(new ProjectActivity());
        tab.findViewById(R.id.top_rightbtn).performClick();
        EditInfoActivity form = next(tab, EditInfoActivity.class);
        type(form, R.id.projectnametv, "Kitchen");
        type(form, R.id.noteets, "Sockets");
        form.findViewById(R.id.top_righttv).performClick();
        assertTrue(form.isFinishing());

        // A fresh tab reads back the single saved project together with its note.
        ListView projects = host(new ProjectActivity()).findViewById(R.id.projcetListView);
        assertEquals(1, projects.getAdapter().getCount());
        ProjectDataBean saved = (ProjectDataBean) projects.getAdapter().getItem(0);
        assertEquals("Kitchen", saved.getProjectName());
        assertEquals("Sockets", saved.getNote());

        // Clicking the project opens its cell screen, titled with the name. The second top-right
        // button opens the same form, filled for editing.
        projects.performItemClick(projects.getChildAt(0), 0, 0);
        ProjectCellActivity cell = next(projects.getContext(), ProjectCellActivity.class);
        assertEquals("Kitchen", text(cell, R.id.top_title));
        cell.findViewById(R.id.top_tworightbtn).performClick();
        EditInfoActivity edit = next(cell, EditInfoActivity.class);
        assertEquals("Kitchen", text(edit, R.id.projectnametv));
        type(edit, R.id.projectnametv, "Kitchen 2");
        edit.findViewById(R.id.top_righttv).performClick();
        idle();
        // The count stays 1 after the edit, so the edit changes the project rather than adding
        // one. The untouched note survives, and the open cell screen's title follows the new name.
        assertEquals(1, db.getProjectSize());
        assertEquals("Kitchen 2", db.findProject(saved.getId()).getProjectName());
        assertEquals("Sockets", db.findProject(saved.getId()).getNote());
        assertEquals("Kitchen 2", text(cell, R.id.top_title));
    }

    @Test
    public void aProjectWithoutANameIsNotSaved() {
        // The form is started with the NewProject type.
        EditInfoActivity form = start(EditInfoActivity.class, new Intent().setType("NewProject"));
        // An empty name must show the toast, keep the form open and save nothing.
        type(form, R.id.projectnametv, "");
        form.findViewById(R.id.top_righttv).performClick();
        assertEquals(form.getString(R.string.filenamenotemptyt), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, db.getProjectSize());
    }

    @Test
    public void twoChosenStoredFilesAreAddedToTheProjectAndLeaveTheChoice() {
        ProjectDataBean p = project("Garage");
        FileDataBean own = file(p.getId() + "", "2024-05-01 08:00:00");
        FileDataBean a = file("0", "2024-05-01 09:00:00");
        FileDataBean b = file("0", "2024-05-02 09:00:00");
        FileDataBean c = file("0", "2024-05-03 09:00:00");
        ProjectCellActivity cell = open(p);
        ListView files = cell.findViewById(R.id.projectcellListView);
        // The cell lists only the project's own file; the three stored files have project "0".
        assertEquals(Arrays.asList(own.getCreateTime()), times(files));

        cell.findViewById(R.id.top_twoleftbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_existed).performClick();
        // Peeking leaves the intent for next to take. Keeping it lets the same choice be reopened
        // later to see what is left.
        Intent choice = shadowOf(cell).peekNextStartedActivity();
        AddFileActivity add = next(cell, AddFileActivity.class);
        ListView stored = add.findViewById(R.id.flieListView);
        // Stored files show newest first: c, b, a. Ticking rows 0 and 2 therefore picks c and a.
        assertEquals(Arrays.asList(c.getCreateTime(), b.getCreateTime(), a.getCreateTime()), times(stored));
        tick(stored, 0);
        tick(stored, 2);
        add.findViewById(R.id.add_to_project).performClick();
        idle();
        assertTrue(add.isFinishing());
        // After adding, the cell lists c, a and its own file, newest first. Only b is left to
        // choose.
        assertEquals(Arrays.asList(c.getCreateTime(), a.getCreateTime(), own.getCreateTime()), times(files));

        ListView left = start(AddFileActivity.class, choice).findViewById(R.id.flieListView);
        assertEquals(Arrays.asList(b.getCreateTime()), times(left));
    }

    @Test
    public void aFileDeletedThroughTheSwipeMenuIsGone() {
        ProjectDataBean p = project("Attic");
        FileDataBean older = file(p.getId() + "", "2024-05-01 09:00:00");
        FileDataBean newer = file(p.getId() + "", "2024-05-02 09:00:00");
        FileDataBean stored = file("0", "2024-05-03 09:00:00");
        ListView files = open(p).findViewById(R.id.projectcellListView);
        // Row 0 is the newer file. It must leave both the list and the database.
        swipeMenuDelete(files, 0);
        assertEquals(Arrays.asList(older.getCreateTime()), times(files));
        assertNull(db.getFileDataBean(newer.getId()));

        // The choice lists only stored files, so its row 0 is the stored one. Deleting it empties
        // the list.
        ListView choose = choose(p).findViewById(R.id.flieListView);
        swipeMenuDelete(choose, 0);
        assertEquals(0, choose.getAdapter().getCount());
        assertNull(db.getFileDataBean(stored.getId()));
    }

    @Test
    public void aFileDeletedFromTheChoiceLeavesTheTwoTickedFilesTickedAndAdded() {
        ProjectDataBean p = project("Shed");
        FileDataBean a = file("0", "2024-05-01 09:00:00");
        FileDataBean b = file("0", "2024-05-02 09:00:00");
        FileDataBean c = file("0", "2024-05-03 09:00:00");
        AddFileActivity add = choose(p);
        ListView stored = add.findViewById(R.id.flieListView);
        // Ticks b and a at rows 1 and 2. Deleting c at row 0 shifts them to rows 0 and 1, and
        // their ticks must move with the files.
        tick(stored, 1);
        tick(stored, 2);
        swipeMenuDelete(stored, 0);
        assertNull(db.getFileDataBean(c.getId()));
        assertEquals(Arrays.asList(b.getCreateTime(), a.getCreateTime()), times(stored));
        for (int row = 0; row < 2; row++) {
            assertTrue(((CheckBox) stored.getChildAt(row).findViewById(R.id.select_state)).isChecked());
        }
        add.findViewById(R.id.add_to_project).performClick();
        idle();
        assertEquals(Arrays.asList(b.getCreateTime(), a.getCreateTime()), added(p));
    }

    @Test
    public void aTickedFileDeletedInTheGroupedViewIsNotAdded() {
        ProjectDataBean p = project("Cellar");
        file("0", "2024-05-01 09:00:00");
        FileDataBean b = file("0", "2024-05-02 09:00:00");
        FileDataBean c = file("0", "2024-05-03 09:00:00");
        AddFileActivity add = choose(p);
        ListView stored = add.findViewById(R.id.flieListView);
        // Ticks c and b. In the grouped view, view child 1 of expanded group 0 is the group's
        // first file, c. Deleting it must drop c from the files that are added.
        tick(stored, 0);
        tick(stored, 1);
        add.findViewById(R.id.top_tworightbtn).performClick();
        ExpandableListView byKind = add.findViewById(R.id.expandable_listview);
        byKind.expandGroup(0);
        idle();
        byKind.getChildAt(1).findViewById(R.id.delete).performClick(); // c, the newest
        idle();
        assertNull(db.getFileDataBean(c.getId()));
        add.findViewById(R.id.add_to_project).performClick();
        idle();
        assertEquals(Arrays.asList(b.getCreateTime()), added(p));
    }

    @Test
    public void aNewMeasurementOpensTheConnectedMetersScreenAndItsFileBelongsToTheProject() {
        ProjectDataBean p = project("Panel room");
        // Sets up the simulated meter link this flow needs before the project is opened. The
        // coarse location grant comes before the connect screen searches.
        ConnectedMeter.relay();
        SimulatedMeter imit = SimulatedMeter.putInRange("IMIT-6650", "00:11:22:33:44:88");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ProjectCellActivity cell = open(p);
        cell.findViewById(R.id.top_twoleftbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_measurement).performClick();
        ProjectConnectActiity connect = next(cell, ProjectConnectActiity.class);

        connect.findViewById(R.id.connect_deviec_btn).performClick();
        ConnectedMeter.pickFirst();
        // Picking the meter closes the connect screen. It opens the IMIT screen with the project's
        // id, so the recorded file is saved to that project.
        assertTrue(connect.isFinishing());
        Intent opened = shadowOf(connect).getNextStartedActivity();
        assertEquals(MeterIMitActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(p.getId(), opened.getLongExtra("projectId", -1));

        ActivityController<MeterIMitActivity> meter = Robolectric.buildActivity(MeterIMitActivity.class, opened).setup();
        // A reading arrives, then recording is started and confirmed. Destroying the meter screen
        // ends the recording.
        imit.send(ConnectedMeter.insulation(0xF5));
        idle();
        meter.get().findViewById(R.id.main_recordBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        meter.pause().stop().destroy();
        idle();
        // The project then holds one IMIT file, and the open cell screen already lists it.
        List<FileDataBean> inProject = db.getAllFileDataBeans(p.getId() + "");
        assertEquals(1, inProject.size());
        assertEquals(DataBeanType.IMIT, inProject.get(0).getDataType());
        assertEquals(1, ((ListView) cell.findViewById(R.id.projectcellListView)).getAdapter().getCount());
    }

    /**
     * The intent the projects list builds for a project: type ProjectHistory with the project's id
     * and name.
     */
    private ProjectCellActivity open(ProjectDataBean p) {
        Intent intent = new Intent().setType("ProjectHistory")
                .putExtra("projectId", p.getId()).putExtra("projectName", p.getProjectName());
        return start(ProjectCellActivity.class, intent);
    }

    /**
     * Saved so that getId is set when the intents and files use it.
     */
    private static ProjectDataBean project(String name) {
        ProjectDataBean p = new ProjectDataBean();
        p.setProjectName(name);
        p.setCreateTime("05/01/2024 10:00:00");
        p.save();
        return p;
    }

    /**
     * An IMultimeter file of type 1. Its create time is the key the lists sort by, newest first.
     */
    static FileDataBean file(String projectId, String createTime) {
        FileDataBean f = new FileDataBean();
        f.setProjectId(projectId);
        f.setFileName("File " + createTime);
        f.setCreateTime(createTime);
        f.setDataType(DataBeanType.IMultimeter);
        f.setFileType(1);
        f.save();
        return f;
    }

    /**
     * Adds the fragment to a bare activity's content view. commitNow makes its views exist before
     * return, and idle lets its list load.
     */
    static FragmentActivity host(Fragment tab) {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        return main;
    }

    /**
     * setClass names the screen even when the intent came without one. Every controller is
     * recorded so destroyStarted can end it.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Screens started here, destroyed after each test so that EventBus lets them go. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Clearing the list keeps controllers from being destroyed twice by a later test.
     */
    static void destroyStarted() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** The screen that caller started last, started with the intent it built. */
    static <T extends Activity> T next(android.content.Context caller, Class<T> screen) {
        // Taking the intent consumes it, so a second call sees the next start, or fails on null if
        // there is none.
        Intent intent = shadowOf((Activity) caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /**
     * Reads create times in adapter order, which gives the order rows show in.
     */
    static List<String> times(ListView list) {
        List<String> times = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            times.add(((FileDataBean) list.getAdapter().getItem(i)).getCreateTime());
        }
        return times;
    }

    /** The screen for choosing stored files to add to the project, as the project's menu opens it. */
    private static AddFileActivity choose(ProjectDataBean p) {
        // Same type and project id as the project menu's choose button sends.
        Intent choice = new Intent().setType("ProjectAddFile").putExtra("projectId", p.getId());
        return start(AddFileActivity.class, choice);
    }

    /** The create times of the project's files, newest first. */
    private List<String> added(ProjectDataBean p) {
        // Lists the times in the order the database returns the project's files.
        List<String> times = new ArrayList<>();
        for (FileDataBean f : db.getAllFileDataBeans(p.getId() + "")) {
            times.add(f.getCreateTime());
        }
        return times;
    }

    /** Taps the delete button (index 0) of the row's swipe menu. */
    private static void swipeMenuDelete(ListView list, int position) {
        ((ViewGroup) list.getChildAt(position)).getChildAt(1).performClick();
        // Lets the delete and the list's refresh finish before the caller reads the list or
        // database.
        idle();
    }

    private static void tick(ListView list, int position) {
        ((CheckBox) list.getChildAt(position).findViewById(R.id.select_state)).setChecked(true);
    }

    /**
     * Sets the text directly, without typing events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
