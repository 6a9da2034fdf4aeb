/*
 * Drives the ShareUtil singleton as the history screens do, with one fresh instance per test.
 * Setup clears the static instance by reflection, makes AsyncTask work run inline, builds a bare
 * Activity and registers two sheet items. Most tests save a FileDataBean and its records, pass
 * them to ShareUtil's setters and call one export. They then idle the main looper so posted toasts
 * and callbacks run. The written CSV or PDF is read back from the path found in the toast, the
 * mail intent or the callbacks. One IMIT test goes through ImitDetailActivity's share button
 * instead, and one checks the toast shown when there is no file.
 */
package com.norribex.meter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;

import com.bravivel.digisenseconnectmeters.R;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.database.ImitDataBean;
import com.norribex.database.ImmValueBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.imit.ImitDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Export and share of a saved file, called the way the history screens call ShareUtil. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    private final DataBaseManger db = DataBaseManger.getInstance();
    private Activity screen;
    private ShareUtil shareUtil;
    /**
     * The anonymous CSV and PDF callbacks write their paths here, index 0 for the CSV and 1 for
     * the PDF. A final array lets the inner classes store into it.
     */
    private final String[] path = new String[2];

    @Before
    public void freshAppAndScreen() throws Exception {
        // Each test starts as a fresh app: ShareUtil's one instance keeps the data of the last share.
        Field single = ShareUtil.class.getDeclaredField("shareUtil");
        // The field is static, so set takes null as its target, and the next getInstance call
        // builds a new instance.
        single.setAccessible(true);
        single.set(null, null);
        // With an inline executor, AsyncTask background work runs on the calling thread, so idling
        // the looper afterwards only has to flush the results that were posted.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        shareUtil = ShareUtil.getInstance();
        shareUtil.initShare(screen);
        // The listeners are null because the tests call the export methods directly rather than
        // through the sheet.
        shareUtil.addSheetItems(new String[]{"Email", "CSV"}, new ActionSheetDialog.OnSheetItemClickListener[]{null, null});
    }

    @Test
    public void immFileExportsItsValuesWithUnitAndTimesToCsv() throws Exception {
        // The name uses underscores, which is also how it appears in the expected CSV row.
        FileDataBean file = file("File+2024-05-01 10_00_00", DataBeanType.IMultimeter);
        // Each pair holds the value and the seconds digit of its time. Values and times are saved
        // in a different order, so the CSV rows show that samples come out in time order: 1.5 at
        // :01, 3.25 at :02, 0.5 at :03.
        for (float[] v : new float[][]{{3.25f, 2}, {1.5f, 1}, {0.5f, 3}}) {
            ImmValueBear bear = new ImmValueBear();
            bear.setFileId(file.getId() + "");
            bear.setProjectId("0");
            bear.setDataValue1(v[0]);
            bear.setDataUnit1("V");
            bear.setDataFun1("DC");
            // The seconds are appended as a single digit, so v[1] must stay between 0 and 9.
            bear.setDateTime("05-01-2024 10:00:0" + (int) v[1]);
            bear.save();
        }
        shareUtil.setImmValueBear(db.getldImmValueBeans(file.getId() + ""));
        shareUtil.setFileDataBean(db.getFileDataBean(file.getId()));

        shareUtil.exportToLocalCSV();
        shadowOf(Looper.getMainLooper()).idle();

        // The toast text is "Saved\n" followed by the file path. substring(6) skips exactly those
        // six characters.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Saved\n"));
        // Worked numbers: max 3.25, min 0.5, avg (3.25 + 1.5 + 0.5) / 3 = 1.75. The avg cell has
        // the unit and function appended with two spaces between.
        assertEquals(Arrays.asList(
                "FileName,Max,Min,Avg,Unit,Function,Note",
                "File+2024-05-01 10_00_00,3.25,0.5,1.75  VDC,V,DC,",
                " , , , , , , ",
                "Sample,Value,Date,Time, , , ",
                "1,1.5,05-01-2024,10:00:01, , , ",
                "2,3.25,05-01-2024,10:00:02, , , ",
                "3,0.5,05-01-2024,10:00:03, , , "),
                Files.readAllLines(new File(toast.substring(6)).toPath()));
    }

    @Test
    public void ir101FileIsMailedWithTheCsvItWrote() throws Exception {
        // The name holds colons, while the CSV file name checked below has underscores in their
        // place.
        FileDataBean file = file("File+2024-05-01 11:00:00", DataBeanType.IR_101);
        for (int i = 1; i <= 2; i++) {
            IR_101DataBean bear = new IR_101DataBean();
            bear.setFileId(file.getId() + "");
            // This gives values 20 and 40, so the expected row shows max 40.0, min 20.0 and avg
            // 30.0.
            bear.setDataValue1(20f * i);
            bear.setDataUnit1("°C");
            bear.setDateTime("05-01-2024 11:00:0" + i);
            bear.save();
        }
        shareUtil.setIr_101DataBeanList(db.getIR_101DataBean(file.getId() + ""));
        shareUtil.setFileDataBean(db.getFileDataBean(file.getId()));

        shareUtil.emailPhotos();
        shadowOf(Looper.getMainLooper()).idle();

        // The mail intent is captured by the shadow of the screen that initShare was given.
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("File+2024-05-01 11:00:00", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        List<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A single stream means that only the CSV is attached.
        assertEquals(1, streams.size());
        // The content Uri path begins with "/external/". The rest of it is taken as relative to
        // the external storage directory to reach the written file.
        File csv = new File(android.os.Environment.getExternalStorageDirectory(),
                streams.get(0).getPath().substring("/external/".length()));
        assertEquals("File+2024-05-01 11_00_00.csv", csv.getName());
        // Row 1 is the summary row. The function cell is empty because no function was set on
        // these records.
        assertEquals("File+2024-05-01 11:00:00,40.0,20.0,30.0  °C,°C,,",
                Files.readAllLines(csv.toPath()).get(1));
    }

    @Test
    public void imitFileCsvAndPdfHoldTheSameRecordRows() throws Exception {
        FileDataBean file = file("Board A", DataBeanType.IMIT);
        List<ImitDataBean> records = new ArrayList<ImitDataBean>();
        for (int i = 1; i <= 2; i++) {
            ImitDataBean bean = new ImitDataBean();
            bean.setFileId(file.getId() + "");
            bean.setData_Name("S_" + i);
            bean.setFunction("RCD");
            bean.setParameters("30mA x" + i);
            // Concatenation gives results "15.3ms" and "25.3ms".
            bean.setResult(i + "5.3ms");
            bean.setDateTime("2024-05-01 10:00:0" + i);
            records.add(bean);
        }
        db.saveImitDataBeans(records);
        // The rows as ImitDetailActivity builds them for its CSV and PDF items.
        List<String[]> csvRows = new ArrayList<String[]>();
        // Each header row is a single cell with the columns already joined by tabs.
        csvRows.add(new String[]{"Name\tCreateTime\tImagePath\tNote\tSamples\t"});
        csvRows.add(new String[]{"Board A", "", "", "", "2"});
        csvRows.add(new String[]{"NO.\tName\tFunction\tParameters\tResult\tTime\t"});
        List<String[]> measure = new ArrayList<String[]>();
        List<ImitDataBean> saved = db.getAllImitDataBeans(file.getId() + "");
        for (int i = 0; i < saved.size(); i++) {
            ImitDataBean m = saved.get(i);
            String[] row = {(i + 1) + "", m.getData_Name(), m.getFunction(), m.getParameters(), m.getResult(), m.getDateTime()};
            measure.add(row);
            // copyOf pads the row with a null seventh cell, which is then set to a space.
            String[] csvRow = Arrays.copyOf(row, 7);
            csvRow[6] = " ";
            csvRows.add(csvRow);
        }
        shareUtil.setOnCsvCallBack(new ShareUtil.OnCsvCallBack() {
            public void returnCsvState(ShareUtil.AsyncState state) {}
            public void returnCsv(String filePath) { path[0] = filePath; }
        });
        shareUtil.setOnPdfCallBack(new ShareUtil.OnPdfCallBack() {
            public void returnPdfState(ShareUtil.AsyncState state) {}
            public void returnPdf(String filePath) { path[1] = filePath; }
        });

        // Both exports report their files only through the callbacks registered above.
        shareUtil.exportToCSV(null, csvRows);
        // Each of the first three table parts is passed as a list holding one row, and measure
        // holds the numbered record rows.
        shareUtil.exportToPDF(null, csvRows, one(new String[]{"Name", "CreateTime", "ImagePath", "Note", "Samples"}),
                one(new String[]{"Board A", "", "", "", "2"}),
                one(new String[]{"NO.", "Name", "Function", "Parameters", "Result", "Time"}), measure);
        shadowOf(Looper.getMainLooper()).idle();

        // The CSV is read as UTF-16 and its cells are tab-separated. Each line starts with its own
        // 1-based line number, so list index 3 begins with "4".
        List<String> csv = Files.readAllLines(new File(path[0]).toPath(), Charset.forName("UTF-16"));
        // The screen lists the newest record first.
        assertEquals("4\t1\tS_2\tRCD\t30mA x2\t25.3ms\t2024-05-01 10:00:02\t \t", csv.get(3));
        // The second record row is S_1, numbered 2 in the row's own column.
        assertEquals("5\t2\tS_1\tRCD\t30mA x1\t15.3ms\t2024-05-01 10:00:01\t \t", csv.get(4));
        PdfReader reader = new PdfReader(path[1]);
        // A long cell wraps onto a second line.
        String pdf = PdfTextExtractor.getTextFromPage(reader, 1).replaceAll("\\s+", " ");
        reader.close();
        // Whitespace was collapsed above, so a cell that wraps onto a second line still matches
        // this single-spaced text.
        assertTrue(pdf, pdf.contains("1 S_2 RCD 30mA x2 25.3ms 2024-05-01 10:00:02"));
        assertTrue(pdf, pdf.contains("2 S_1 RCD 30mA x1 15.3ms 2024-05-01 10:00:01"));
    }

    @Test
    public void anImitFilesFirstExportIsAPdfHoldingItsRecords() throws Exception {
        FileDataBean file = file("Board B", DataBeanType.IMIT);
        ImitDataBean bean = new ImitDataBean();
        bean.setFileId(file.getId() + "");
        bean.setData_Name("S_1");
        bean.setFunction("RCD");
        bean.setParameters("30mA");
        bean.setResult("15.3ms");
        bean.setDateTime("2024-05-01 10:00:01");
        db.saveImitDataBeans(Arrays.asList(bean));
        // opened as HistoryActivity opens an IMIT file; share, then the sheet's PDF item
        Intent open = new Intent(screen, ImitDetailActivity.class).setType("FileHistory").putExtra("fileId", file.getId());
        // setup runs the create, start and resume steps, so the screen loads the file's records
        // before the share click.
        ImitDetailActivity detail = Robolectric.buildActivity(ImitDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.imitdetail_topright).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
        // Idling the looper runs the PDF export's posted completion, which raises the toast read
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        // The toast holds the success message on its first line and the PDF path on its second.
        String[] toast = ShadowToast.getTextOfLatestToast().split("\n");
        assertEquals(detail.getString(R.string.share_info_save_sucessed), toast[0]);
        PdfReader reader = new PdfReader(toast[1]);
        String pdf = PdfTextExtractor.getTextFromPage(reader, 1).replaceAll("\\s+", " ");
        reader.close();
        assertTrue(pdf, pdf.contains("1 S_1 RCD 30mA 15.3ms 2024-05-01 10:00:01"));
    }

    @Test
    public void aScreenWithoutAFileHasNothingToExport() {
        shareUtil.setImmValueBear(null);
        shareUtil.setFileDataBean(null);

        // No looper idle is needed because the toast is read straight after this call.
        shareUtil.exportToLocalCSV();

        assertEquals("There is no data to export.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Saves a file in project "0" with the given name and data type. save() assigns the id that
     * the tests copy into each record's fileId as a string.
     */
    private static FileDataBean file(String name, int dataType) {
        FileDataBean file = new FileDataBean();
        file.setProjectId("0");
        file.setFileName(name);
        file.setCreateTime("2024-05-01 10:00:00");
        file.setDataType(dataType);
        file.setFileType(1);
        file.setNote("");
        file.save();
        return file;
    }

    /**
     * Wraps a single row in an ArrayList so the list passed on can be modified.
     */
    private static List<String[]> one(String[] row) {
        return new ArrayList<String[]>(Arrays.asList(new String[][]{row}));
    }
}
