/*
 * Binds a list of FileDataBean entries to project_list_cell_item rows with a file name, a creation
 * time and an icon. getView reuses recycled rows through the ViewHolder in the tag and adds a
 * suffix to the name according to the file type. The stored creation string is shown as it is. The
 * icon follows the rule used for projects: a non-empty image path is loaded center-cropped and
 * opens enlarged on click, and anything else shows a placeholder with no click handling.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;
import com.bravivel.digisenseconnectmeters.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ProjectCellApater extends BaseAdapter {
    private SimpleDateFormat sdfTime = new SimpleDateFormat(
            "dd/MM/yyyy HH:mm");
    private SimpleDateFormat sdfTime2 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private Context context;
    private List<FileDataBean> fileDataBeans;
    private LayoutInflater inflater;

    public ProjectCellApater(Context content,
                             List<FileDataBean> listdata) {
        context = content;
        this.fileDataBeans = listdata;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must refresh the list
     * view before it reads the new rows.
     */
    public void setDataList(List<FileDataBean> listdata) {
        this.fileDataBeans = listdata;
    }

    /** Replaces the data list and refreshes the view. */
    public void updateData(ArrayList<FileDataBean> array) {
        fileDataBeans = array;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fileDataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return fileDataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewholder;
        // With no row to reuse, the layout is inflated once and its views are cached in a
        // ViewHolder kept as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.project_list_cell_item, null);
            viewholder = new ViewHolder();
            viewholder.fileTV = (TextView) convertView
                    .findViewById(R.id.cell_name_tv);
            viewholder.dateTV = (TextView) convertView
                    .findViewById(R.id.cell_time_tv);
            viewholder.imageView = (ImageView) convertView.findViewById(R.id.cell_icon_iv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        String  name = fileDataBeans.get(position).getFileName();
        // With a null name the name TextView is not written during this bind.
        if(name!=null){
            int filetype =fileDataBeans.get(position).getFileType();
            // Type 2 appends "(SS)", type 1 "(R)" and type 3 "(R2)"; any other type shows the bare
            // name.
            if(filetype == 2){
                viewholder.fileTV.setText(name+ "(SS)");
            }else if(filetype == 1){
                viewholder.fileTV.setText(name+"(R)");
            }else if(filetype == 3){

                viewholder.fileTV.setText(name+"(R2)");
            }else {
                viewholder.fileTV.setText(name);
            }

        }

        // The creation time is shown exactly as stored; none of the date formats is applied to it.
        String dataTime = fileDataBeans.get(position).getCreateTime();
        if (dataTime != null) {
            try {

                viewholder.dateTV.setText(dataTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String imgPath =fileDataBeans.get(position).getImagePath();
        // A null or empty path falls to the placeholder branch.
        if (imgPath != null && !imgPath.equals("")) {
            resultImage(viewholder.imageView, context, imgPath,
                    viewholder.imageView.getWidth());

        } else {
            LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo, viewholder.imageView);
            viewholder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Clears any listener left on a recycled row by an entry with an image; setting a
            // listener also makes a view clickable, so clickability is reset too.
            viewholder.imageView.setOnClickListener(null);
            viewholder.imageView.setClickable(false);
        }

        return convertView;
    }

    /**
     * Loads the image at sourcePath center-cropped through LoadLocalImageUtil and wires a click
     * that passes the same path to BitmapUtil.showBigImg.
     */
    protected void resultImage(ImageView mImageView, final Context context,
                               final String sourcePath, int width) {
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LoadLocalImageUtil.getInstance().displayImage(2, sourcePath, mImageView);
        // The anonymous listener captures the context and path, so each click opens the image
        // bound at the row's latest bind.
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BitmapUtil.showBigImg(context, 2, sourcePath);
            }
        });

    }

    public class ViewHolder {
        public ImageView imageView;
        public TextView fileTV;
        public TextView dateTV;
    }
}
