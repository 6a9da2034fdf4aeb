/*
 * Detail screen for one record, driven by the extras of the launching intent. "MeaObj" supplies
 * the bean and "name" supplies the title. Five text views show the bean's name, function,
 * parameters, result and date-time. The top-left image goes back.
 */
package com.norribex.imit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.ImitDataBean;
import com.bravivel.digisenseconnectmeters.BaseActivity;
import com.bravivel.digisenseconnectmeters.R;

/**
 * 详情界面
 *
 */
public class ImitItemDataActivity extends BaseActivity {

    private TextView title;
    private ImageView topleft;

    private ImitDataBean data;
    private Intent intent;
    private TextView tv1, tv2, tv3, tv4, tv5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imititemdetail_layout);

        intent = getIntent();
        // Launchers such as ImitDetailActivity must put a bean under MeaObj, because the setText
        // calls below read from it directly.
        data = (ImitDataBean) intent.getSerializableExtra("MeaObj");
        String name = intent.getStringExtra("name");
        this.title = (TextView) findViewById(R.id.imitdetail_title);
        // The title comes from the separate "name" extra, not from the bean.
        title.setText(name);
        this.topleft = (ImageView) findViewById(R.id.imitdetail_topleft);
        topleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv1 = (TextView) findViewById(R.id.show_name);
        tv2 = (TextView) findViewById(R.id.show_function);
        tv3 = (TextView) findViewById(R.id.show_parameters);
        tv4 = (TextView) findViewById(R.id.show_result);
        tv5 = (TextView) findViewById(R.id.show_datetime);

        // The field order matches the list row: name, function, parameters, result, date-time.
        tv1.setText(data.getData_Name());
        tv2.setText(data.getFunction());
        tv3.setText(data.getParameters());
        tv4.setText(data.getResult());
        tv5.setText(data.getDateTime());
    }


}
