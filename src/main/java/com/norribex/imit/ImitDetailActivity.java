/*
 * Screen that lists the records of one saved file and shares them by email, PDF or CSV. onCreate
 * sets the layout, gets the share helper, loads the file and its records, binds them to the list,
 * and only then wires the listeners. That order matters because the listeners use the views,
 * dialog and helper made in the earlier steps. Tapping a row opens that record's detail screen.
 * The top-right button opens a share sheet, and each of its three choices builds row lists from
 * the same loaded file and records.
 */
package com.norribex.imit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImitDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.LoadingDialog;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.tools.ShareUtil;
import com.bravivel.digisenseconnectmeters.BaseActivity;
import com.bravivel.digisenseconnectmeters.R;

import java.util.ArrayList;
import java.util.List;

public class ImitDetailActivity extends BaseActivity implements View.OnClickListener {

    private SwipeMenuListView imitdetailListView;

    private TextView titleView;
    private ImageView top_left, top_right;
    private DataBaseManger dbManager;
    private ShareUtil shareUtil;
    private FileDataBean fileDataBean;
    /**
     * Loaded once in initView. Its order sets the row positions, the click index and the 1-based
     * NO. column in exports.
     */
    private List<ImitDataBean> imitDataBeans;
    private ImitDataApater adapter;
    private LoadingDialog loadDialog;
    /**
     * Key of the file shown. It is 0 when the launching intent carries no fileId.
     */
    private long fileId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imit_detail_layout);
        // initShare and initView must run before initListener, which registers callbacks on
        // shareUtil and click listeners on views found in initView.
        initShare();
        initView();
        initListener();
    }

    private void initShare() {
        shareUtil = ShareUtil.getInstance();
    }

    private void initListener() {
        top_left.setOnClickListener(this);
        top_right.setOnClickListener(this);
        imitdetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position indexes imitDataBeans directly, so the adapter must be backed
                // by this same list.
                if (imitDataBeans == null || imitDataBeans.size() <= 0) {
                    return;
                }
                ImitDataBean measureData = imitDataBeans.get(position);
                Intent intent = new Intent(ImitDetailActivity.this, ImitItemDataActivity.class);
                intent.putExtra("name", measureData.getData_Name());
                // ImitItemDataActivity reads the bean back under MeaObj with getSerializableExtra.
                intent.putExtra("MeaObj", measureData);
                startActivity(intent);

            }
        });
        shareUtil.setOnCsvCallBack(new ShareUtil.OnCsvCallBack() {

            @Override
            public void returnCsvState(ShareUtil.AsyncState state) {

                // Pre and Post bracket the export task. loadDialog is created in initView, so
                // these callbacks rely on it having run.
                switch (state) {
                    case Pre: // 异步任务开始循环异步任务
                        loadDialog.show();
                        break;
                    case Post: // 异步任务循环结束
                        loadDialog.dismiss();
                        break;
                }
            }

            @Override
            public void returnCsv(String path) {
                Toast.makeText(getApplicationContext(), getString(R.string.share_info_save_sucessed) + "\n" + path, Toast.LENGTH_LONG).show();
            }
        });

        // The email export uses the same show and dismiss handling as CSV.
        shareUtil.setOnCsvEmailCallBack(new ShareUtil.OnCsvEmailCallBack() {

            @Override
            public void returnCsvState(ShareUtil.AsyncState state) {

                switch (state) {
                    case Pre: // 异步任务开始循环异步任务
                        loadDialog.show();
                        break;
                    case Post: // 异步任务循环结束
                        loadDialog.dismiss();
                        break;
                }
            }

            @Override
            public void returnCsv(String path) {
                Toast.makeText(getApplicationContext(), getString(R.string.share_info_save_sucessed) + "\n" + path, Toast.LENGTH_LONG).show();
            }
        });

        // PDF progress uses the same dialog handling.
        shareUtil.setOnPdfCallBack(new ShareUtil.OnPdfCallBack() {

            @Override
            public void returnPdfState(ShareUtil.AsyncState state) {

                switch (state) {
                    case Pre: // 异步任务开始循环异步任务
                        loadDialog.show();
                        break;
                    case Post: // 异步任务循环结束
                        loadDialog.dismiss();
                        break;
                }
            }

            @Override
            public void returnPdf(String path) {
                Toast.makeText(getApplicationContext(), getString(R.string.share_info_save_sucessed) + "\n" + path, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initView() {
        dbManager = DataBaseManger.getInstance();
        fileId = getIntent().getLongExtra("fileId", 0);
        fileDataBean = dbManager.getFileDataBean(fileId);
        // The record query takes the file id as a string.
        imitDataBeans = dbManager.getAllImitDataBeans(fileId + "");
        loadDialog = new LoadingDialog(this);
        titleView = (TextView) findViewById(R.id.imitdetail_title);
        titleView.setText(fileDataBean.getFileName());
        top_left = (ImageView) findViewById(R.id.imitdetail_topleft);
        top_right = (ImageView) findViewById(R.id.imitdetail_topright);
        imitdetailListView = (SwipeMenuListView) findViewById(R.id.imitdetailListView);

        // The adapter shares the imitDataBeans reference, not a copy.
        adapter = new ImitDataApater(this, imitDataBeans);
        imitdetailListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imitdetail_topleft:
                onBackPressed();
                break;
            case R.id.imitdetail_topright:
                iMITShare();
                break;
            default:
                break;
        }
    }

    private void iMITShare() {
        if (shareUtil != null) {
            // 显示分享类型列表
            shareUtil.initShare(this);
            // Labels and listeners are parallel arrays: email goes to emailListener, PDF to
            // pdfListener and CSV to csvListener. Reordering one array without the other
            // mismatches the choices.
            shareUtil.addSheetItems(
                    new String[]{getResources().getString(R.string.share_email), getResources().getString(R.string.share_pdf), getResources().getString(R.string.share_csv)},
                    new ActionSheetDialog.OnSheetItemClickListener[]{emailListener, pdfListener, csvListener});
            shareUtil.showShare();
        }
    }

    /**
     * These listener fields are built with the activity object, before onCreate, and read
     * shareUtil only when clicked.
     */
    ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (shareUtil != null) {
                shareUtil.exportToCSV(null, shareToCSV());
            }
        }
    };

    ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (shareUtil != null) {
                // Sends the CSV rows with the file name attached.
                shareUtil.sendSomeFilesToEmailOrOtherShare(null, fileDataBean.getFileName(),
                        null, shareToCSV());
            }
        }
    };

    ActionSheetDialog.OnSheetItemClickListener pdfListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (shareUtil != null) {
                // The PDF call gets the CSV rows plus four separate blocks: the titles header, the
                // file row, the columns header and the measure rows.
                shareUtil.exportToPDF(null, shareToCSV(), shareToPdf(titles), shareUserToPdf(), shareToPdf(columns),
                        shareMeasureToPdf());
            }
        }
    };

    /**
     * titles and columns hold one heading per cell for the PDF table. title and column below pack
     * the same headings into a single tab-separated cell for the CSV.
     */
    String[] titles = {"Name", "CreateTime", "ImagePath", "Note", "Samples"};
    String[] columns = {"NO.", "Name", "Function", "Parameters", "Result", "Time"};

    String[] title = {
            "Name\tCreateTime\tImagePath\tNote\tSamples\t"};
    String[] column = {
            "NO.\tName\tFunction\tParameters\tResult\tTime\t"};

    /**
     * Row order: title header, file row, column header, then one row per record. For two records
     * the list has five rows, and the data rows are numbered "1" and "2".
     */
    private List<String[]> shareToCSV() {
        List<String[]> list = new ArrayList<String[]>();
        String[] recordStr = new String[]{fileDataBean.getFileName(), fileDataBean.getCreateTime(), fileDataBean.getImagePath(),
                fileDataBean.getNote(), imitDataBeans.size() + ""};
        list.add(title);
        list.add(recordStr);
        list.add(column);

        for (int i = 0; i < imitDataBeans.size(); i++) {
            int j = i + 1;
            ImitDataBean measure = imitDataBeans.get(i);
            // Each CSV data row has seven cells and ends with a cell holding a single space.
            String[] strarr = new String[]{Integer.toString(j),
                    measure.getData_Name(),
                    measure.getFunction(),
                    measure.getParameters(),
                    measure.getResult(),
                    measure.getDateTime(), " "};
            list.add(strarr);
        }
        return list;
    }

    /**
     * Wraps one header array as a one-row list for the PDF call.
     */
    private List<String[]> shareToPdf(String[] content) {
        List<String[]> list = new ArrayList<String[]>();
        list.add(content);
        return list;
    }

    /**
     * The same file cells as the CSV's second row, with the record count as text.
     */
    private List<String[]> shareUserToPdf() {
        List<String[]> list = new ArrayList<String[]>();
        String[] recordStr = new String[]{fileDataBean.getFileName(), fileDataBean.getCreateTime(), fileDataBean.getImagePath(),
                fileDataBean.getNote(), imitDataBeans.size() + ""};
        list.add(recordStr);
        return list;
    }

    /**
     * Six cells per row, matching the columns headings, numbered from 1.
     */
    private List<String[]> shareMeasureToPdf() {
        List<String[]> list = new ArrayList<String[]>();
        for (int i = 0; i < imitDataBeans.size(); i++) {
            int j = i + 1;
            ImitDataBean measure = imitDataBeans.get(i);
            String[] strarr = new String[]{Integer.toString(j),
                    measure.getData_Name(),
                    measure.getFunction(),
                    measure.getParameters(),
                    measure.getResult(),
                    measure.getDateTime()};
            list.add(strarr);
        }
        return list;
    }

}
