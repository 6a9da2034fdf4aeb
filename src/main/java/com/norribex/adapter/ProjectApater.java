/*
 * Binds a list of ProjectDataBean entries to project_list_item rows that show a name, a creation
 * time and an icon. getView reuses recycled rows through the Viewholder stored in each view's tag.
 * When an entry has a non-empty image path, resultImage loads it center-cropped and makes the icon
 * open it enlarged on click. Otherwise a placeholder drawable is shown and the click handling is
 * removed.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.ProjectDataBean;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;
import com.bravivel.digisenseconnectmeters.R;

import java.util.ArrayList;

public class ProjectApater extends BaseAdapter {
    private String tag = getClass().getSimpleName();
    private Context context;
    private LayoutInflater mylayoutInflater;
    private ArrayList<ProjectDataBean> pObjects;

    public ProjectApater(Context content, ArrayList<ProjectDataBean> objects) {
        context = content;
        pObjects = objects;
        mylayoutInflater = LayoutInflater.from(content);
    }

    /** Replaces the data list and refreshes the view. */
    public void updateData(ArrayList<ProjectDataBean> pObject) {
        this.pObjects = pObject;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return pObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        // With no row to reuse, the layout is inflated once and its views are cached in a
        // Viewholder kept as the tag.
        if (convertView == null) {
            convertView = mylayoutInflater.inflate(
                    R.layout.project_list_item, null);
            viewholder = new Viewholder();
            viewholder.projectTV = (TextView) convertView
                    .findViewById(R.id.project_name_tv);
            viewholder.dateTV = (TextView) convertView
                    .findViewById(R.id.project_time_tv);

            viewholder.imageView = (ImageView) convertView.findViewById(R.id.project_icon_iv);

            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        viewholder.projectTV.setText(pObjects.get(position).getProjectName());
        String dataTime = pObjects.get(position).getCreateTime();

        if (dataTime != null) {
            viewholder.dateTV.setText(dataTime);
        }

        String imgPath =pObjects.get(position).getImagePath();
        // Both a null and an empty path go to the placeholder branch.
        if (imgPath != null && !imgPath.equals("")) {
            resultImage(viewholder.imageView, context, imgPath,
                    viewholder.imageView.getWidth());

        } else {
            LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo, viewholder.imageView);
            viewholder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A recycled row may still carry the click listener from an entry that had an image,
            // and setting a listener also makes a view clickable, so both are reset here.
            viewholder.imageView.setOnClickListener(null);
            viewholder.imageView.setClickable(false);
        }

        return convertView;
    }

    /**
     * Loads the image at sourcePath into the given view through LoadLocalImageUtil and wires a
     * click that hands the same path to BitmapUtil.showBigImg.
     */
    protected void resultImage(ImageView mImageView, final Context context,
                               final String sourcePath, int width) {
        // Crops the loaded image to fill the view; the placeholder branch in getView switches back
        // to FIT_CENTER, so every bind sets the scale type.
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LoadLocalImageUtil.getInstance().displayImage(2, sourcePath, mImageView);
        // The listener captures the context and the path, so a click opens the image from the
        // row's latest bind.
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BitmapUtil.showBigImg(context, 2, sourcePath);
            }
        });

    }

    public class Viewholder {
        ImageView imageView;
        TextView projectTV;
        TextView dateTV;
    }
}
