/*
 * Runs the iCTT and iThermo screens through a full lifecycle, with a recreate in the middle, and
 * then reopens the file they saved. newFileThenReopen does both phases for either screen. The
 * first phase opens the screen with a "new…" type, then checks the database holds exactly one file
 * of that data type, named with a "File+" prefix and in project "0". The second phase opens that
 * file by id as "FileHistory" and checks that it is still the only file, with the same id and
 * name.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * iCTT and iThermo keep one file of their type: a new one saved on closing, even after the screen
 * was recreated for a configuration change, and the same one on reopening it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterIcttIthermoTest {

    @Test
    public void icttSavesANewFileWhenClosedAndKeepsItWhenReopened() {
        newFileThenReopen(MetericttActivity.class, "newIctt", DataBeanType.ICTT);
    }

    @Test
    public void ithermoSavesANewFileWhenClosedAndKeepsItWhenReopened() {
        newFileThenReopen(MeterithermoActivity.class, "newIthermo", DataBeanType.ITHERMO);
    }

    private static void newFileThenReopen(Class<? extends Activity> screen, String type, int dataType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).setType(type);
        // The recreate comes before pause, stop and destroy, so the count of one below also checks
        // that tearing the screen down and rebuilding it does not leave a second file.
        Robolectric.buildActivity(screen, intent).setup().recreate().pause().stop().destroy();
        // LitePal takes where arguments as strings, so the int type is turned into a string by
        // concatenation.
        List<FileDataBean> files = DataSupport.where("dataType=?", "" + dataType).find(FileDataBean.class);
        assertEquals(1, files.size());
        FileDataBean file = files.get(0);
        assertTrue(file.getFileName().startsWith("File+"));
        assertEquals("0", file.getProjectId());

        Intent reopen = new Intent(RuntimeEnvironment.getApplication(), screen)
                .setType("FileHistory").putExtra("fileId", file.getId());
        Robolectric.buildActivity(screen, reopen).setup().destroy();
        // findAll counts files of every type, not only this data type, so a file of any type
        // written on reopen would break the count.
        files = DataSupport.findAll(FileDataBean.class);
        assertEquals(1, files.size());
        // A matching id and name show that the reopened screen kept the existing row rather than
        // saving a replacement.
        assertEquals(file.getId(), files.get(0).getId());
        assertEquals(file.getFileName(), files.get(0).getFileName());
    }
}
