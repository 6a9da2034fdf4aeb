/*
 * Launches MainActivity with the package's launcher intent after granting the location, camera and
 * storage permissions, then exercises it through clicks and key events. Each helper idles the main
 * looper after acting, so the work that action posts has run before the next assertion. Bluetooth
 * meters are SimulatedMeter entries that the search dialog lists. Tests end by disconnecting and
 * removing them before destroying the activity.
 */
package com.bravivel.digisenseconnectmeters;

import static com.norribex.meter.activity.ConnectedMeter.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.bluetooth.blueble.SimulatedMeter;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;
import com.norribex.bluetooth.BleUtil;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.meter.activity.DT_195CVSActivity;
import com.norribex.meter.activity.IR_101Activity;
import com.norribex.meter.activity.MeterArwActivity;
import com.norribex.meter.activity.MeterEnviActivity;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.MeterIMitActivity;
import com.norribex.meter.activity.MetericttActivity;
import com.norribex.meter.activity.meterIMMActivity;
import com.norribex.setting.AboutActivity;
import com.norribex.setting.RecordingActivity;

import de.greenrobot.event.EventBus;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** MainActivity started from the launcher as the host starts it, permissions already granted. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so that close can drive the activity through pause, stop and destroy. It also lets one
     * test pause and resume it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup, so the activity starts as it would once these permissions had
        // already been allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume. idle then runs what those
        // steps posted.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
        idle();
        // FileProvider keeps the first test's folders for good; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void close() {
        // Connections and simulated meters are dropped before the activity goes. This keeps a
        // later test's search from listing a meter left over from this one.
        noMeter();
        controller.pause().stop().destroy(); // lets EventBus go of it before the next test
    }

    /** From Android 7 on, a file:// Uri that leaves the app throws, so the viewer gets a content Uri it may read. */
    private void assertReadableByTheViewer(Intent view) throws IOException {
        // A content scheme plus the read-grant flag lets another app open the file. Reading one
        // byte proves the provider actually serves it.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream pdf = main.getContentResolver().openInputStream(view.getData())) {
            assertTrue(pdf.read() != -1);
        }
    }

    private void noMeter() {
        // Clears both sides of a connection, the activity's links and the simulated devices. idle
        // lets their callbacks settle.
        main.disconnectAll();
        SimulatedMeter.removeAll();
        idle();
    }

    @Test
    public void fourTabsOpenTheirPagesAndSettingsItemsOpenTheirScreens() throws IOException {
        // The connect button belongs to the home page. It is hidden once another tab's page shows.
        assertTrue(main.findViewById(R.id.connect_deviec_btn).isShown());
        click(R.id.project_Radio);
        assertTrue(main.findViewById(R.id.projcetListView).isShown());
        assertFalse(main.findViewById(R.id.connect_deviec_btn).isShown());
        click(R.id.files_Radio);
        assertTrue(main.findViewById(R.id.flieListView).isShown());
        click(R.id.setting_Radio);
        ListView settings = main.findViewById(R.id.listView);
        assertTrue(settings.isShown());

        // Settings rows: 0 opens recording, 1 opens the alarm panel, 2 opens about, and 3 views
        // the guide PDF.
        assertEquals(RecordingActivity.class.getName(), startedBy(settings, 0).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), startedBy(settings, 2).getComponent().getClassName());
        Intent guide = startedBy(settings, 3);
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals("application/pdf", guide.getType());
        assertReadableByTheViewer(guide);
        item(settings, 1); // the alarm panel takes the list's place; back returns to the list
        assertFalse(settings.isShown());
        back();
        assertTrue(settings.isShown());
        assertFalse(main.isFinishing());

        back(); // the first back only tells how to leave, a second one within two seconds leaves
        assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFileSavedOnAMeterScreenShowsInTheFilesTabOnReturn() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the list reloads in place
        click(R.id.files_Radio);
        ListView files = main.findViewById(R.id.flieListView);
        // The files tab starts empty, so the count of 1 later can only come from the file saved
        // here.
        assertEquals(0, files.getAdapter().getCount());
        FileDataBean saved = new FileDataBean();
        saved.setProjectId("0");
        saved.setFileName("Bench");
        saved.setCreateTime("2024-05-01 09:00:00");
        saved.setDataType(DataBeanType.IMultimeter);
        saved.setFileType(1);
        saved.save();
        EventBus.getDefault().post(new AddFileEvent("updateFiles")); // as the meter screen does
        // The event is posted while the tab is shown. Pausing and resuming, then letting a second
        // of looper time pass, gives the reload a chance to run before the count is read.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, files.getAdapter().getCount());
    }

    @Test
    public void meterChosenInTheSearchOpensTheScreenItsNameSelects() {
        // Each row holds an advertised name, the screen class it must open and the intent type
        // that screen receives.
        Object[][] meters = {
                {"ILDM", MeterILDMActivity.class, "newIldm"},
                {"MT-6650 MIT", MeterIMitActivity.class, "newImit"},
                {"DT-91-EM", MeterEnviActivity.class, "newIem"},
                {"DT-9989 MM", meterIMMActivity.class, "newImm"},
                {"IR-101 EM", IR_101Activity.class, "newIR"},
                {"DT-195 CV", DT_195CVSActivity.class, "newDT195"},
                {"ARW-265 LAB", MeterArwActivity.class, "newArw"}};
        for (int i = 0; i < meters.length; i++) {
            Object[] meter = meters[i];
            String name = (String) meter[0];
            // Appending i gives addresses ending 50 to 56, one per meter, all distinct from the
            // chooser test's 60.
            SimulatedMeter.putInRange(name, "00:11:22:33:44:5" + i);
            Intent opened = connect();
            // The meter name serves as the assertion message, so a failure shows which row broke.
            assertEquals(name, ((Class<?>) meter[1]).getName(), opened.getComponent().getClassName());
            assertEquals(name, meter[2], opened.getType());
            assertEquals(name, opened.getStringExtra("MeterName"));
            // Removing the meter before the next row keeps the search list at the single entry
            // that connect asserts.
            noMeter();
        }
    }

    @Test
    public void nameTheAppCannotPlaceOpensTheChooserAndTheKindPickedOpensItsScreen() {
        SimulatedMeter meter = SimulatedMeter.putInRange("ICTT-1", "00:11:22:33:44:60");
        // A name the app cannot place starts no screen, so connect returns null and the chooser
        // dialog shows instead.
        assertEquals(null, connect());
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertEquals(main.getString(R.string.Choose_Instrument_Type),
                ((TextView) chooser.findViewById(R.id.txt_title)).getText().toString());
        chooser.cancel(); // closed without a pick: the meter is let go
        idle();
        // Cancelling the chooser must leave the meter disconnected.
        assertFalse(main.getLastConnectState());

        assertEquals(null, connect());
        chooser = ShadowDialog.getLatestDialog();
        ViewGroup kinds = chooser.findViewById(R.id.lLayout_content);
        // Finds the chooser row whose text is iCTT and clicks it. The choice opens the ICTT screen
        // with the meter's name and marks the connection as made.
        for (int i = 0; i < kinds.getChildCount(); i++) {
            if (((TextView) kinds.getChildAt(i)).getText().toString().equals("iCTT"))
                kinds.getChildAt(i).performClick();
        }
        idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MetericttActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("newIctt", opened.getType());
        assertEquals("ICTT-1", opened.getStringExtra("MeterName"));
        assertTrue(main.getLastConnectState());

        final List<byte[]> heard = new ArrayList<>(); // the meter's bytes, passed on to the screens
        // The receiver stands in for a meter screen. Bytes the simulated meter sends must be
        // rebroadcast unchanged under BleUtil.ACTION_BLE_DATA in the data extra.
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getByteArrayExtra("data"));
            }
        }, new IntentFilter(BleUtil.ACTION_BLE_DATA), Context.RECEIVER_NOT_EXPORTED);
        meter.send(new byte[]{0x02, 0x41});
        idle();
        assertArrayEquals(new byte[]{0x02, 0x41}, heard.get(0));
    }

    @Test
    public void homePageOpensItsMeterKindScreenWithPicturesGuideHistoryAndConnect() throws IOException {
        ViewGroup pager = main.findViewById(R.id.viewPager);
        // The multimeter kind is at index 1 of device_types. Clicking the pager page with that
        // name must start MeterTypeActivity with metertype 2.
        String multimeters = main.getResources().getStringArray(R.array.device_types)[1];
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = pager.getChildAt(i).findViewById(R.id.laser_distancetv);
            if (name.getText().toString().equals(multimeters))
                pager.getChildAt(i).performClick();
        }
        Intent kind = shadowOf(main).getNextStartedActivity();
        assertEquals(2, kind.getIntExtra("metertype", 0));
        MeterTypeActivity screen = Robolectric.buildActivity(MeterTypeActivity.class, kind).setup().get();
        assertEquals(main.getString(R.string.multimetersclamp),
                ((TextView) screen.findViewById(R.id.top_title)).getText().toString());
        // The radio group under the gallery holds one indicator per picture, three in all for this
        // kind.
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.galleryRaidoGroup)).getChildCount());

        Intent opened = clicked(screen, R.id.connect_btn);
        assertEquals(meterIMMActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("newImm", opened.getType());
        opened = clicked(screen, R.id.history_btn);
        assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(DataBeanType.IMultimeter, opened.getIntExtra("historyType", -1));
        opened = clicked(screen, R.id.guide_btn);
        assertEquals("application/pdf", opened.getType());
        assertTrue(opened.getData().getPath().endsWith("/help/" + main.getString(R.string.help_imm_pdf)));
        assertReadableByTheViewer(opened);

        Gallery pictures = screen.findViewById(R.id.focusGallery);
        // Clicking picture 1 must load the URL at index 1 of multimeterArray into the WebView.
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        WebView page = screen.findViewById(R.id.webView);
        assertTrue(page.isShown());
        assertEquals(screen.getResources().getStringArray(R.array.multimeterArray)[1],
                shadowOf(page).getLastLoadedUrl());
        // The first back only hides the page; the second finishes the screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isShown());
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    /**
     * Clicks, idles, then takes the intent the given screen started, or null.
     */
    private static Intent clicked(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Home's connect button, then the one meter the search lists; what that opened, if anything. */
    private Intent connect() {
        click(R.id.home_Radio);
        click(R.id.connect_deviec_btn);
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search.isShowing());
        ListView found = search.findViewById(R.id.ble_searchListview);
        assertEquals(1, found.getAdapter().getCount());
        item(found, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent startedBy(ListView list, int position) {
        item(list, position);
        return shadowOf(main).getNextStartedActivity();
    }

    private void item(ListView list, int position) {
        // Building the row through the adapter works even when the list has not laid it out. The
        // click listener still gets the row, position and id it expects.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private void back() {
        // Both halves of a key press are sent, so one call is one full press whichever event the
        // screen acts on.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
