/*
 * IThermo file screen whose only data work is creating or loading a FileDataBean when it opens and
 * writing it when it closes. The intent type picks the mode. FileHistory loads an existing row by
 * fileId, while newIthermo and ProjectNewFile build an unsaved ITHERMO bean. onDestroy repeats the
 * same type test to decide whether to update or save.
 */
package com.norribex.meter.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.bravivel.digisenseconnectmeters.BaseActivity;
import com.bravivel.digisenseconnectmeters.R;
import com.bravivel.digisenseconnectmeters.obj.AddFileEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: MeterithermoActivity
 */
public class MeterithermoActivity extends BaseActivity {

    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DataBaseManger dbManager;
    private FileDataBean fileDataBean;
    /**
     * Stays -1 unless a FileHistory intent supplies a fileId; -1 means no row was loaded.
     */
    private long fileId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multimeter);
        dbManager = DataBaseManger.getInstance();
        TextView titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("IThermo");

        // An intent with no type or an unknown type leaves fileDataBean null, and onDestroy then
        // writes nothing.
        if (getIntent() != null && getIntent().getType() != null) {
            if (getIntent().getType().equals("FileHistory")) {
                fileId = getIntent().getLongExtra("fileId", -1);
                if (fileId != -1)
                    fileDataBean = dbManager.getFileDataBean(fileId);
            } else if (getIntent().getType().equals("newIthermo")) {
                fileDataBean = new FileDataBean();
                String fname = sdfTime.format(new Date());
                fileDataBean.setFileName("File+" + fname);
                fileDataBean.setCreateTime(fname);
                fileDataBean.setProjectId("0");
                fileDataBean.setDataType(DataBeanType.ITHERMO);
            }
            else if (getIntent().getType().equals("ProjectNewFile")) {
                fileDataBean = new FileDataBean();
                // The projectId extra is stored as text, so a missing extra becomes "-1".
                fileDataBean.setProjectId("" + getIntent().getLongExtra("projectId", -1));
                String fname = sdfTime.format(new Date());
                fileDataBean.setFileName("File+" + fname);
                fileDataBean.setCreateTime(fname);
                fileDataBean.setDataType(DataBeanType.ITHERMO);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen recreated for a configuration change saves its file when the new one closes.
        if (isChangingConfigurations())
            return;
        // A loaded history file is updated in place under fileId. A new file is saved instead, and
        // an AddFileEvent tells subscribers to refresh their file lists.
        if (getIntent() != null && getIntent().getType() != null) {
            if (getIntent().getType().equals("FileHistory")) {
                if (fileDataBean != null)
                    fileDataBean.update(fileId);
            } else if (getIntent().getType().equals("newIthermo")) {
                // onCreate always builds fileDataBean for this type, so it is non-null here.
                fileDataBean.save();
                EventBus.getDefault().post(new AddFileEvent("updateFiles"));
            }
            else if (getIntent().getType().equals("ProjectNewFile")) {
                fileDataBean.save();
                EventBus.getDefault().post(new AddFileEvent("updateFiles"));
            }
        }
    }
}
