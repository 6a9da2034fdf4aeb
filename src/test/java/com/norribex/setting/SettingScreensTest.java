/*
 * Opens each settings sub-screen with the intent SettingsActivity would give it, then drives it
 * with helpers. The helpers click views, set text fields and tap WheelView rows, and every helper
 * except type idles the main looper afterwards. Stored values are checked through the
 * MeterBoxPorConfig singleton, usually after Init has reloaded it from the application's storage.
 * The screen is then reopened to check the text it shows.
 */
package com.norribex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.ui.WheelView;
import com.norribex.meter.tools.MeterBoxPorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The settings sub-screens, started with the intents SettingsActivity gives them. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	/**
	 * This singleton is shared by every test and helper. Init refills it from storage, while the
	 * other checks read its current state.
	 */
	private final MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();

	@Test
	public void recordingRateAndDurationAreStoredAndShownOnReopen() {
		Activity a = open(RecordingActivity.class, new Intent());
		type(a, R.id.cfm_value, "2.5");
		click(a, R.id.durationbtn);
		pick(a, R.id.wheel_left, 1);  // 1 hr
		pick(a, R.id.wheel_right, 2); // 2 min
		click(a, R.id.okbtn);
		click(a, R.id.wheelbtn);
		pick(a, R.id.wheel_left, 1);  // 1 min
		pick(a, R.id.wheel_right, 2); // 2 sec
		click(a, R.id.okbtn);

		config.Init(RuntimeEnvironment.getApplication()); // read back from storage
		// The sample period is 1 min 2 sec, which is 62 s or 62,000 ms.
		assertEquals(62 * 1000, config.getMultimeterSamplingRate());
		// The duration is 1 hr 2 min, which is 62 min or 3,720,000 ms.
		assertEquals(62 * 60 * 1000, config.getMultimeterDurationTime());
		assertEquals(2.5f, config.getCfm_ft2Rate(), 0);
		Activity again = open(RecordingActivity.class, new Intent());
		assertEquals("1 min", text(again, R.id.sample_min));
		assertEquals("2 sec", text(again, R.id.sample_sec));
		assertEquals("1 hr", text(again, R.id.duration_hrs));
		assertEquals("2 min", text(again, R.id.duration_min));
		assertEquals("2.5", text(again, R.id.cfm_value));
	}

	@Test
	public void lastSecondRowIsKeptWhenTheMinuteWheelGoesToZero() {
		Activity a = open(RecordingActivity.class, new Intent());
		click(a, R.id.wheelbtn);
		pick(a, R.id.wheel_left, 1);  // 1 min
		// Thirty two-row taps are enough to reach the wheel's last row from wherever it starts.
		for (int i = 0; i < 30; i++) {
			pick(a, R.id.wheel_right, 2); // down to the last row, 59 sec
		}
		pick(a, R.id.wheel_left, -1); // 0 min: the seconds now run 1 to 59
		click(a, R.id.okbtn);

		// 0 min 59 sec gives 59,000 ms. This reads the singleton in memory without calling Init
		// first.
		assertEquals(59 * 1000, config.getMultimeterSamplingRate());
		assertEquals("0 min", text(a, R.id.sample_min));
		assertEquals("59 sec", text(a, R.id.sample_sec));
	}

	@Test
	public void alarmLimitAndSwitchAreStoredForTheChosenUnitOnly() {
		// The checks below read only multimeter fields and expect the environment alarm to stay
		// off.
		Activity a = open(AlarmActivity.class, new Intent().putExtra("alarmtype", 0));
		click(a, R.id.togglebutton);
		click(a, R.id.wheelbtn);
		pick(a, R.id.wheel_right, 1); // Voltage: V -> mV
		click(a, R.id.okbtn);
		// The unit is changed before the second switch and the limits, so all three are stored
		// under mV.
		click(a, R.id.togglebutton2);
		type(a, R.id.hied, "5");
		type(a, R.id.lowed, "2");
		// Pressing the top-left button with valid limits finishes the screen, which is what
		// accepts the values.
		click(a, R.id.top_leftbtn);
		assertTrue(a.isFinishing());

		config.Init(RuntimeEnvironment.getApplication());
		assertTrue(config.isMultimeter_Alarm_ON());
		assertTrue(config.isMulti_Voltage_mV_ON());
		assertEquals(5f, config.getMulti_Voltage_mV_High(), 0);
		assertEquals(2f, config.getMulti_Voltage_mV_Low(), 0);
		// The V setting and the other units stay at their defaults, which shows that only the
		// chosen unit was written.
		assertFalse(config.isMulti_Voltage_V_ON());
		assertEquals(0f, config.getMulti_Voltage_V_High(), 0);
		assertEquals(0f, config.getMulti_Current_mA_High(), 0);
		assertFalse(config.isEnvironment_Alarm_ON());
		Activity again = open(AlarmActivity.class, new Intent().putExtra("alarmtype", 0));
		assertEquals("mV", text(again, R.id.sel_unit));
		assertEquals("5.0", text(again, R.id.hied));
	}

	@Test
	public void lowLimitAboveHighIsRefusedAndTheScreenStaysOpen() {
		Activity a = open(AlarmActivity.class, new Intent().putExtra("alarmtype", 0));
		// A low limit of 6 above a high limit of 5 brings up alarm_alert2, and no low limit is
		// stored.
		assertEquals(a.getString(R.string.alarm_alert2), refusedOnBack(a, "5", "6"));
		assertEquals(0f, config.getMulti_Voltage_V_Low(), 0);
	}

	@Test
	public void aLoneMinusSignAsLowLimitIsRefusedWithoutACrash() {
		Activity a = open(AlarmActivity.class, new Intent().putExtra("alarmtype", 0));
		// A low limit of "-" is not a number, so alarm_alert is shown instead.
		assertEquals(a.getString(R.string.alarm_alert), refusedOnBack(a, "5", "-"));
		assertEquals(0f, config.getMulti_Voltage_V_High(), 0);
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() {
		Activity a = open(AboutActivity.class, new Intent());
		// The version is shown on a new line after the app name.
		assertEquals(a.getString(R.string.about_name) + "\nV 1.0", text(a, R.id.about_info));
	}

	/**
	 * Both alarm switches on, the limits typed, the back button pressed: the screen stays open
	 * and shows a dialog, whose text is returned.
	 */
	private static String refusedOnBack(Activity a, String high, String low) {
		click(a, R.id.togglebutton);
		click(a, R.id.togglebutton2);
		type(a, R.id.hied, high);
		type(a, R.id.lowed, low);
		click(a, R.id.top_leftbtn);
		// A refused back press must leave the screen open with a dialog showing.
		assertFalse(a.isFinishing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.txt_msg)).getText().toString();
	}

	/**
	 * setClass leaves the caller's extras on the intent, such as alarmtype.
	 */
	private static Activity open(Class<? extends Activity> c, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), c);
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the wheel the given number of rows below its centre and lets it come to rest. */
	private static void pick(Activity a, int id, int rows) {
		WheelView w = (WheelView) a.findViewById(id);
		// The tap lands `rows` row heights below the wheel's centre, or above it when `rows` is
		// negative. Every row is taken to be as tall as the first child.
		float x = w.getWidth() / 2f, y = w.getHeight() / 2f + rows * w.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// One second of looper time lets the wheel's scroll settle on its new row before the next
		// step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
