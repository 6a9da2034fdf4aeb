/*
 * Drives the DT-265 colour screen under Robolectric with a meter connected through ConnectedMeter.
 * The screen is built from a "newArw" intent, and frames sent through SimulatedMeter are checked
 * only after idle() has run. The first test records two frames, then reads back the shown L, a, b
 * values and swatch colours. It also checks the stored FileDataBean with its DT_265DataBean rows,
 * and the Arw265HistoryFile list opened from that file's id. The second test records with no meter
 * connected and checks that the button label and the database are left as they were.
 * ConnectedMeter.release() runs after each test.
 */
package com.norribex.meter.activity;

import static com.norribex.meter.activity.ConnectedMeter.frame;
import static com.norribex.meter.activity.ConnectedMeter.idle;
import static com.norribex.meter.activity.ConnectedMeter.record;
import static com.norribex.meter.activity.ConnectedMeter.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.bluetooth.blueble.SimulatedMeter;
import com.bravivel.digisenseconnectmeters.R;
import com.norribex.database.DT_265DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.dt265.Arw265HistoryFile;
import com.norribex.dt265.LabtoRGB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteOrder;
import java.util.List;

/** The DT-265 colour meter screen, opened as MainActivity opens it for a connected "ARW-265 LAB". */
@RunWith(RobolectricTestRunner.class)
public class MeterArwActivityTest {

    @After
    public void tearDown() {
        ConnectedMeter.release();
    }

    @Test
    public void labFramesShowAsValuesAndColourAndARecordingIsListedInItsHistory() {
        // The meter is connected before the screen is built, and its name is the one later passed
        // as the "MeterName" extra.
        SimulatedMeter meter = ConnectedMeter.connect("ARW-265 LAB", "00:11:22:33:44:65");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeterArwActivity.class)
                .setType("newArw").putExtra("MeterName", "ARW-265 LAB");
        MeterArwActivity screen = Robolectric.buildActivity(MeterArwActivity.class, intent).setup().get();

        View record = screen.findViewById(R.id.btn_record);
        // This first click starts recording. The second click, after the frames, stops it, and the
        // file and its rows are looked up only after that.
        record.performClick();
        // The first frame (count 3, no difference) ends up in the reference fields. The second
        // (count 4, difference 2.5) ends up in the sample fields, as the asserts below check.
        meter.send(lab(3, 52.5f, 10.25f, -20.5f, null));
        meter.send(lab(4, 60f, -5.5f, 12f, 2.5f));
        // Runs the work queued by both frames before recording stops; the assert on two stored
        // rows depends on it.
        idle();
        record.performClick();

        // L, a and b are shown with two decimals, so 52.5 reads "52.50" and -20.5 reads "-20.50".
        assertEquals("52.50", text(screen, R.id.text_rL));
        assertEquals("10.25", text(screen, R.id.text_ra));
        assertEquals("-20.50", text(screen, R.id.text_rb));
        // The expected swatch comes from the same Lab-to-sRGB steps used in colour(), so the check
        // compares the screen against that conversion rather than fixed numbers.
        assertEquals(colour(52.5, 10.25, -20.5), background(screen, R.id.color_show_Reference));
        assertEquals("60.00", text(screen, R.id.text_sL));
        assertEquals("-5.50", text(screen, R.id.text_sa));
        assertEquals("12.00", text(screen, R.id.text_sb));
        assertEquals(colour(60, -5.5, 12), background(screen, R.id.color_show_Sample));
        // The difference is the ColorDif string followed by "2.5", with one decimal rather than
        // the two used for L, a and b.
        assertEquals(screen.getString(R.string.ColorDif) + "2.5", text(screen, R.id.color_dif_show));

        // Files are found by their dataType column, and one recording must give exactly one DT-265
        // file.
        List<FileDataBean> files = DataSupport.where("dataType=?", "" + DataBeanType.DT_265).find(FileDataBean.class);
        assertEquals(1, files.size());
        // Rows are looked up by the file id passed as a string.
        List<DT_265DataBean> rows = DataBaseManger.getInstance().getDT265DataBean("" + files.get(0).getId());
        assertEquals(2, rows.size());
        // The second stored row holds 52.50 in getSL and 60.00 in getBL, so it pairs the reference
        // reading with the sample one.
        assertEquals("52.50", rows.get(1).getSL());
        assertEquals("60.00", rows.get(1).getBL());

        // The history screen is opened with type "FileHistory" and the file's id, and it uses the
        // stored file name as its title.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Arw265HistoryFile.class)
                .setType("FileHistory").putExtra("fileId", files.get(0).getId());
        Arw265HistoryFile history = Robolectric.buildActivity(Arw265HistoryFile.class, open).setup().get();
        assertEquals(files.get(0).getFileName(), text(history, R.id.dt265detail_title));
        ListView list = history.findViewById(R.id.nowlistdata);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are built straight from the adapter with no recycled view. Position 0 is the
        // reference reading; position 1 is the sample, numbered "2" and carrying the 2.5
        // difference in its E column.
        View reference = list.getAdapter().getView(0, null, list);
        View sample = list.getAdapter().getView(1, null, list);
        assertEquals("52.50", text(reference, R.id.curve_list_items_L));
        assertEquals("-20.50", text(reference, R.id.curve_list_items_b));
        assertEquals("2", text(sample, R.id.curve_list_items_NO));
        assertEquals("60.00", text(sample, R.id.curve_list_items_L));
        assertEquals("-5.50", text(sample, R.id.curve_list_items_a));
        assertEquals("2.5", text(sample, R.id.curve_list_items_E));
    }

    @Test
    public void recordingWithNoMeterConnectedSavesNothingAndSearches() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeterArwActivity.class)
                .setType("newArw").putExtra("MeterName", "ARW-265 LAB");
        MeterArwActivity screen = Robolectric.buildActivity(MeterArwActivity.class, intent).setup().get();
        // No meter is connected in this test, so the click must neither switch the button from its
        // Record label nor create any file.
        screen.findViewById(R.id.btn_record).performClick();
        assertEquals(screen.getString(R.string.Record), text(screen, R.id.btn_record));
        assertEquals(0, DataSupport.findAll(FileDataBean.class).size());
    }

    /** L, a, b (and the colour difference when given) as the DT-265 sends them. */
    private static byte[] lab(int showCount, float l, float a, float b, Float dif) {
        // Each value becomes one big-endian record through ConnectedMeter.record. 0x21, 0x22, 0x23
        // and 0x24 are passed for L, a, b and the difference, in that order.
        byte[] rl = record(l, ByteOrder.BIG_ENDIAN, 2, 0x21, 0);
        byte[] ra = record(a, ByteOrder.BIG_ENDIAN, 2, 0x22, 0);
        byte[] rb = record(b, ByteOrder.BIG_ENDIAN, 2, 0x23, 0);
        // With dif null the frame carries three records; otherwise the difference is appended as a
        // fourth.
        return dif == null ? frame(showCount, rl, ra, rb)
                : frame(showCount, rl, ra, rb, record(dif, ByteOrder.BIG_ENDIAN, 1, 0x24, 0));
    }

    /**
     * Works out the expected swatch in two steps, Lab to XYZ and then XYZ to sRGB, and packs the
     * three channels into one colour int with Color.rgb.
     */
    private static int colour(double l, double a, double b) {
        int[] rgb = LabtoRGB.XYZ2sRGB(LabtoRGB.Lab2XYZ(new double[]{l, a, b}));
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Reads the colour of a view whose background is a ColorDrawable; any other background type
     * makes the cast throw ClassCastException.
     */
    private static int background(MeterArwActivity screen, int id) {
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
    }
}
