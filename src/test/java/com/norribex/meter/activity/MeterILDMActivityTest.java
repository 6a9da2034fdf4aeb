/*
 * Tests the laser distance screen under Robolectric with a meter connected through ConnectedMeter,
 * fed the 25-byte frames built by frame(). connectAndOpen connects the meter and builds the screen
 * for a new file. Tests send readings, pick a photo through the album sheet and drag a reading
 * onto the photo as a line. They then pause, stop and destroy the controller, and only after that
 * read the file, its pages and their shapes back through DataBaseManger. storeTwoPages saves a
 * two-page file and reopens it by id, replacing screen and controller, so later steps act on the
 * reopened screen. Other tests start a project file instead and check that a meter of another kind
 * chosen from a search is refused.
 */
package com.norribex.meter.activity;

import static com.norribex.meter.activity.ConnectedMeter.idle;
import static com.norribex.meter.activity.ConnectedMeter.pickFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bluetooth.blueble.SimulatedMeter;
import com.bravivel.digisenseconnectmeters.R;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IldmDataBean;
import com.norribex.ildm.IldmObjToString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The laser distance meter screen, opened as MainActivity.switchName opens it for a connected LDM
 * meter, whose events reach it as MainActivity re-broadcasts them ({@link ConnectedMeter}).
 */
@RunWith(RobolectricTestRunner.class)
public class MeterILDMActivityTest {

    /**
     * controller and screen are replaced when a test reopens or restarts the screen, so the
     * helpers below always read the current pair.
     */
    private SimulatedMeter meter;
    private ActivityController<MeterILDMActivity> controller;
    private MeterILDMActivity screen;

    @Before
    public void connectAndOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        meter = ConnectedMeter.connect("iLDM-150", "00:11:22:33:44:80");
        // Fails early if the connection did not take, so a later failure points at the screen
        // rather than the link.
        assertTrue(MeterBleClass.getInstance().getLastConnectState());

        Intent intent = new Intent().setType("newIldm").putExtra("MeterName", "ILDM-150");
        // setup() takes the screen through create, start, resume and visible. The controller is
        // kept so a test can pause, stop and destroy the screen, which is when its file is saved.
        controller = Robolectric.buildActivity(MeterILDMActivity.class, intent).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        ConnectedMeter.release();
    }

    @Test
    public void readingsListedDrawnOntoAPhotoAndSavedAsAnIldmFile() throws Exception {
        // a distance (mode 1, line 4), then an area (mode 3: two sides and the area)
        meter.send(frame(1, 0xEFFFFFFF, 0xEFFFFFFF, 0xEFFFFFFF, 1234));
        // In mode 3 the first, second and fourth values become three lines, the last with a
        // squared unit. The frame carries 2468, consistent with 1.234 m × 2.000 m = 2.468 m².
        meter.send(frame(3, 1234, 2000, 0xEFFFFFFF, 2468));
        idle();
        // Each frame adds one Button to this layout. The mode-1 frame's three 0xEFFFFFFF slots add
        // no lines, as the single-line text checked next shows.
        LinearLayout results = screen.findViewById(R.id.ildm_edit_showdata_content);
        assertEquals(2, results.getChildCount());
        // With the metre flag set, 1234 shows as "1.234m", three decimals after dividing by 1000.
        assertEquals("1.234m", text(results.getChildAt(0)));
        assertEquals("1.234m\n2.000m\n2.468m\u00B2", text(results.getChildAt(1)));

        File photo = photo();
        // Tapping the placeholder opens a sheet whose item 1 is the album. Its ACTION_PICK request
        // is answered with the file's URI, and the placeholder is hidden once the photo has
        // loaded.
        screen.findViewById(R.id.ildm_edit_center_picture).performClick();
        sheetItem(1).performClick(); // from the album
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.ildm_edit_center_picture).getVisibility());

        GridView tools = screen.findViewById(R.id.ildm_edit_gridViews);
        // Grid item 1 picks the line tool. The drawing view is the first child of ildm_main_rl,
        // and the reading is dropped at that view's centre.
        tools.performItemClick(null, 1, 1); // a line across the middle of the photo
        View drawView = ((android.view.ViewGroup) screen.findViewById(R.id.ildm_main_rl)).getChildAt(0);
        drop((Button) results.getChildAt(0), drawView.getLeft() + drawView.getWidth() / 2,
                drawView.getTop() + drawView.getHeight() / 2);

        // Pausing, stopping and destroying the screen is what writes the file, so nothing is
        // looked up in the database before this.
        controller.pause().stop().destroy();
        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.ILDM);
        assertEquals(1, files.size());
        assertEquals(photo.getPath(), files.get(0).getImagePath());
        List<IldmDataBean> pages = DataBaseManger.getInstance().getAllIldmDataBeans(files.get(0).getId() + "");
        assertEquals(1, pages.size());
        IldmDataBean page = pages.get(0);
        assertEquals(photo.getPath(), page.getImagePath());
        // The page's meter data joins the readings' texts with ";", keeping the newlines inside
        // the area reading.
        assertEquals("1.234m;1.234m\n2.000m\n2.468m\u00B2", page.getMeterdata());
        // The shape text must be a leading 1, four tab-separated integers that may be negative,
        // "#", and then the label. The failure message prints the actual text.
        assertTrue(page.getObjdata(), page.getObjdata().matches("1(\\t-?\\d+){4}#1\\.234m"));
        // Parsing that text back must give one line object labelled with the dropped reading.
        List<DrawObject> shapes = IldmObjToString.StrToObject(page.getObjdata());
        assertEquals(1, shapes.size());
        assertEquals("1.234m", ((DrawLineObject) shapes.get(0)).getMarklable());
    }

    @Test
    public void theReadingsOfThePageOnScreenWhenTheFileClosesAreKept() throws Exception {
        // storeTwoPages leaves the file reopened. Clicking row 1 of the page list then shows the
        // second page, whose only reading is 2.000 m.
        storeTwoPages();
        ((ListView) screen.findViewById(R.id.left_listview)).performItemClick(null, 1, 1);
        idle();
        LinearLayout results = screen.findViewById(R.id.ildm_edit_showdata_content);
        assertEquals(1, results.getChildCount());
        assertEquals("2.000m", text(results.getChildAt(0)));
    }

    @Test
    public void editingOnePageOfAStoredFileLeavesTheOtherPagesReadings() throws Exception {
        // The reopened file gets a line drawn on the page it opens on, labelled with that page's
        // 1.234 m reading. Saving again must keep both pages' meter data unchanged.
        long fileId = storeTwoPages();
        ((GridView) screen.findViewById(R.id.ildm_edit_gridViews)).performItemClick(null, 1, 1);
        View drawView = ((android.view.ViewGroup) screen.findViewById(R.id.ildm_main_rl)).getChildAt(0);
        LinearLayout results = screen.findViewById(R.id.ildm_edit_showdata_content);
        drop((Button) results.getChildAt(0), drawView.getLeft() + drawView.getWidth() / 2,
                drawView.getTop() + drawView.getHeight() / 2);
        controller.pause().stop().destroy();

        List<IldmDataBean> pages = DataBaseManger.getInstance().getAllIldmDataBeans(fileId + "");
        assertEquals(1, IldmObjToString.StrToObject(pages.get(0).getObjdata()).size());
        assertEquals("1.234m", pages.get(0).getMeterdata());
        assertEquals("2.000m", pages.get(1).getMeterdata());
    }

    @Test
    public void aNewFileOfAProjectIsStoredInTheProjectAndAsItsUnprojectedCopy() throws Exception {
        // This replaces the controller built in connectAndOpen with one for a new file of project
        // 7, passed as a long.
        Intent intent = new Intent().setType("ProjectNewFile").putExtra("projectId", 7L);
        controller = Robolectric.buildActivity(MeterILDMActivity.class, intent).setup();
        screen = controller.get();
        File photo = photo();
        screen.findViewById(R.id.ildm_edit_center_picture).performClick();
        pickPhoto(photo);
        controller.pause().stop().destroy();

        // The project's files are found by the id "7" as a string, and the copy among the files
        // outside any project. Both must carry the photo's path and have one page pointing at it.
        List<FileDataBean> inProject = DataBaseManger.getInstance().getAllFileDataBeans("7");
        List<FileDataBean> copies = DataBaseManger.getInstance().getAllNoProjectFileDataBeans();
        assertEquals(1, inProject.size());
        assertEquals(1, copies.size());
        for (FileDataBean file : new FileDataBean[]{inProject.get(0), copies.get(0)}) {
            assertEquals(DataBeanType.ILDM, file.getDataType());
            assertEquals(photo.getPath(), file.getImagePath());
            List<IldmDataBean> pages = DataBaseManger.getInstance().getAllIldmDataBeans(file.getId() + "");
            assertEquals(1, pages.size());
            assertEquals(photo.getPath(), pages.get(0).getImagePath());
        }
    }

    @Test
    public void aMeterOfAnotherKindChosenHereIsRefused() {
        // The connected meter leaves range first, so the DT-987 put in range next is the meter the
        // search turns up.
        meter.leaveRange();
        idle();
        SimulatedMeter.putInRange("DT-987", "00:11:22:33:44:81");
        // The top Bluetooth icon starts a search; pickFirst returns the search dialog after
        // choosing from it.
        screen.findViewById(R.id.ildm_main_top_bluetoothing).performClick();
        Dialog search = pickFirst();
        // Choosing a meter of another kind shows the unknown_device toast and closes the search
        // dialog.
        assertEquals(screen.getString(R.string.unknown_device), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isShowing());
    }

    /**
     * Builds a 25-byte frame: 0xD5 first and 0x0D last, the mode in byte 5 and 1 in byte 7 for
     * metres. Four 32-bit values follow big-endian in bytes 8 to 23, and the other bytes stay 0.
     * For example, 1234 (0x000004D2) goes in as 00 00 04 D2. Fewer than four values make the loop
     * throw ArrayIndexOutOfBoundsException.
     */
    private static byte[] frame(int mode, int... values) {
        byte[] f = new byte[25];
        f[0] = (byte) 0xD5;
        f[3] = 20;
        f[5] = (byte) mode;
        f[7] = 1; // metres
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 4; k++) {
                // k = 0 shifts by 24 to take the top byte, and k = 3 shifts by 0 to take the
                // lowest.
                f[8 + i * 4 + k] = (byte) (values[i] >> (24 - 8 * k));
            }
        }
        f[24] = 0x0D;
        return f;
    }

    /**
     * Saves a new file of two pages, each with a photo and one distance (1.234 m, then 2.000 m),
     * and reopens it as the Files tab does; screen and controller are then the reopened screen.
     */
    private long storeTwoPages() throws Exception {
        // Both pages are given the same photo file.
        File photo = photo();
        screen.findViewById(R.id.ildm_edit_center_picture).performClick();
        pickPhoto(photo);
        meter.send(frame(1, 0xEFFFFFFF, 0xEFFFFFFF, 0xEFFFFFFF, 1234));
        idle();
        // left_add adds page 2 and leaves a photo sheet showing, which pickPhoto answers straight
        // away.
        screen.findViewById(R.id.left_add).performClick(); // page 2
        pickPhoto(photo);
        meter.send(frame(1, 0xEFFFFFFF, 0xEFFFFFFF, 0xEFFFFFFF, 2000));
        idle();
        // Destroying the screen saves both pages. The file is then the only ILDM file and is
        // reopened by its id with type "FileHistory".
        controller.pause().stop().destroy();

        long fileId = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.ILDM).get(0).getId();
        Intent open = new Intent().setType("FileHistory").putExtra("fileId", fileId);
        controller = Robolectric.buildActivity(MeterILDMActivity.class, open).setup();
        screen = controller.get();
        return fileId;
    }

    /** Drags the reading off its row and lets go at (x, y) over the photo. */
    private void drop(Button reading, int x, int y) {
        // All three events share one timestamp. The down and move go to the reading's Button at
        // its own coordinates (5,5 then 40,40); the up goes to the whole screen at (x, y), where
        // the reading is let go.
        long t = SystemClock.uptimeMillis();
        reading.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        reading.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 40, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks the photo from the album in the sheet that is showing. */
    private void pickPhoto(File photo) {
        sheetItem(1).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    /**
     * Index 1 of lLayout_content in the most recently shown dialog is the album item; this needs a
     * sheet to be showing.
     */
    private static View sheetItem(int index) {
        return ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content))
                .getChildAt(index);
    }

    /**
     * Writes a 400×300 mid-grey PNG named wall.png to the cache dir. Each call overwrites the same
     * file, so every photo in a test has one path.
     */
    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wall.png");
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF808080);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Reading rows are Buttons; any other view makes the cast throw.
     */
    private static String text(View v) {
        return ((Button) v).getText().toString();
    }
}
