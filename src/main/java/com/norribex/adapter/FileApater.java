/*
 * Backs a file list where each row shows a FileDataBean's label, creation time and thumbnail, with
 * an optional checkbox for multi-selection. isSelected maps each row position to its checked
 * state. It is reset to false for every position whenever a list is supplied, and changed through
 * the select, unselect and select-all methods, which refresh the list. Checkbox taps do not write
 * isSelected; they only report the bean to the registered OnCheckFileListener. sortType picks
 * whether rows are labelled by file name or by data category.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;
import com.bravivel.digisenseconnectmeters.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileApater extends BaseAdapter {

    private Context context;
    private List<FileDataBean> fileDataBeans;
    private LayoutInflater inflater;
    protected int widowsscreenWidth;
    private boolean showSelect;
    private boolean select;

    /**
     * Keyed by position, not by bean, so it must hold an entry for every position shown; getView
     * unboxes the value directly.
     */
    private HashMap<Integer, Boolean> isSelected;


    public FileApater(Context content, List<FileDataBean> listdata, int Width) {
        super();
        this.context = content;
        this.fileDataBeans = listdata;
        this.widowsscreenWidth = Width;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < listdata.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public HashMap<Integer, Boolean> getIsSelected() {

        return isSelected;
    }

    /**
     * Matches by reference (==), so an equal but separate bean instance selects nothing.
     */
    public void selectFileDataBean(FileDataBean bean) {
        for (int i = 0; i < fileDataBeans.size(); i++) {
            if (fileDataBeans.get(i) == bean) {
                isSelected.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public void unSelectFileDataBean(FileDataBean bean) {
        for (int i = 0; i < fileDataBeans.size(); i++) {
            if (fileDataBeans.get(i) == bean) {
                isSelected.put(i, false);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Checks or clears every row at once and redraws.
     */
    public void setIsSelected(boolean selectAll) {
        for (int i = 0; i < fileDataBeans.size(); i++) {
            isSelected.put(i, selectAll);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next getView; no refresh is triggered here.
     */
    public void setShowSelect(boolean select) {
        this.showSelect = select;
    }

    public void setSortType(SortType type) {
        sortType = type;
    }

    private String tag = getClass().getSimpleName();

    private SortType sortType = SortType.DataTime;

    /**
     * Unlike updateData, this does not refresh the list; rows redraw only after a later
     * notifyDataSetChanged.
     */
    public void setDataList(List<FileDataBean> listdata) {
        this.fileDataBeans = listdata;
        for (int i = 0; i < listdata.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public void updateData(ArrayList<FileDataBean> array) {
        this.fileDataBeans = array;
        for (int i = 0; i < array.size(); i++) {
            isSelected.put(i, false);
        }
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
        ViewHolder viewholder;
        // Rows are recycled: the holder kept in the tag avoids repeated findViewById calls, so
        // every field below must be reset on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_list_item, null);
            viewholder = new ViewHolder();
            viewholder.fileTV = (TextView) convertView
                    .findViewById(R.id.file_name_tv);
            viewholder.dateTV = (TextView) convertView
                    .findViewById(R.id.file_time_tv);
            viewholder.imageView = (ImageView) convertView
                    .findViewById(R.id.file_icon_iv);
            viewholder.selectView = (CheckBox) convertView
                    .findViewById(R.id.select_state);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        if (showSelect) {
            viewholder.selectView.setVisibility(View.VISIBLE);
            // Detaches the recycled row's old listener before restoring the state, so setChecked
            // does not fire onCheck or onRemove for this or an earlier row.
            viewholder.selectView.setOnCheckedChangeListener(null);
            viewholder.selectView.setChecked(isSelected.get(position));
            viewholder.selectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (listener != null)
                            listener.onCheck(fileDataBeans.get(position));
                    } else {
                        if (listener != null)
                            listener.onRemove(fileDataBeans.get(position));
                    }
                }
            });
        } else {
            viewholder.selectView.setVisibility(View.GONE);
        }

        String dateTime = fileDataBeans.get(position).getCreateTime();
        String name = "";
        final int dataType = fileDataBeans.get(position).getDataType();

        // DataTime shows the file name. DataType replaces it with a category name from the data
        // type code, where 4 and 41 share one label and an unknown code leaves the name empty.
        switch (sortType) {
            case DataTime:
                name = fileDataBeans.get(position).getFileName();
                break;
            case DataType:
                switch (dataType) {
                    case 1:
                        name = context.getString(R.string.TypiLDM);
                        break;
                    case 2:
                        name = context.getString(R.string.TypMultimeter);
                        break;
                    case 99:
                        name = context.getString(R.string.TypIctt);
                        break;
                    case 3:
                        name = context.getString(R.string.TypImit);
                        break;
                    case 41:
                    case 4:
                        name = context.getString(R.string.TypEnvi);
                        break;
                    case 100:
                        name = context.getString(R.string.TypIthermo);
                        break;
                    case 5:
                        name = context.getString(R.string.TypIR100);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }

        if (name != null) {
            int filetype = fileDataBeans.get(position).getFileType();
            // The file type adds a suffix, e.g. type 2 on "Test" shows "Test(SS)"; types other
            // than 1, 2 and 3 show the name alone.
            if (filetype == 2) {
                viewholder.fileTV.setText(name + "(SS)");
            } else if (filetype == 1) {
                viewholder.fileTV.setText(name + "(R)");
            } else if (filetype == 3) {
                viewholder.fileTV.setText(name + "(R2)");
            } else {
                viewholder.fileTV.setText(name);
            }
        }
        if (dateTime != null) {
            viewholder.dateTV.setText(dateTime);
        }

        String imagePath = fileDataBeans.get(position).getImagePath();
        // With no image, the row shows the placeholder and drops any click handler a recycled row
        // kept from an earlier item.
        if (imagePath == null || imagePath.equals("")) {
            LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo, viewholder.imageView);
            viewholder.imageView.setOnClickListener(null);
            viewholder.imageView.setClickable(false);
            viewholder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            resultImage(viewholder.imageView, context, imagePath,
                    viewholder.imageView.getWidth());

        }
        return convertView;
    }

    /**
     * Crops the thumbnail to fill the view, and on tap opens the full image from the same path.
     */
    protected void resultImage(ImageView view, final Context context,
                               final String sourcePath, int width) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LoadLocalImageUtil.getInstance().displayImage(2,
                sourcePath, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtil
                        .showBigImg(context, 2, sourcePath);

            }
        });
    }

    public class ViewHolder {
        public TextView fileTV;
        public TextView dateTV;
        public ImageView imageView;
        public CheckBox selectView;

    }

    public enum SortType {
        DataTime, DataType
    }

    private OnCheckFileListener listener;

    public void setOnCheckFileListener(OnCheckFileListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the row checkboxes with the bean of the tapped row.
     */
    public interface OnCheckFileListener {

        public void onCheck(FileDataBean fileDataBean);

        public void onRemove(FileDataBean fileDataBean);
    }
}
