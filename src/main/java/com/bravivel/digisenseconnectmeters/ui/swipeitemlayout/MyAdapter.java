/*
 * Groups FileDataBean records into titled sections for an ExpandableListView, picking each bean's
 * section from its data type and using localized string-resource titles as keys. updateDatas sorts
 * the beans into per-type lists, stores each non-empty list in maps under its title, and builds a
 * matching isSelected map from child index to checked flag, all false. Group positions are
 * resolved through the groups list the caller passes in, so its titles must equal the resource
 * strings used as keys. getChildView shows checkboxes when showSelect is on and forwards check,
 * tap and delete events to the listeners. Callers change the flags through selectFileDataBean,
 * unSelectFileDataBean and setIsSelected, while delete removes a child, moves the later flags down
 * and drops a group once it is empty.
 */
package com.bravivel.digisenseconnectmeters.ui.swipeitemlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;
import com.bravivel.digisenseconnectmeters.R;
import com.tjy.Tools.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * For one title, a child position indexes both the bean list in maps and the flag map in
 * isSelected, so any change to one must be mirrored in the other or getChildView will show the
 * wrong checked state.
 */
public class MyAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so delete removing an emptied group also removes that title
     * from the caller's list.
     */
    private List<String> groups;
    private OnDeleteListener onDeleteListener;
    private OnChildCheckFileListener listener;
    /**
     * Read only in getChildView; setShowSelect does not refresh, so a change appears only when
     * rows are next bound.
     */
    private boolean showSelect;
    /**
     * Title to (child index to checked) map; getChildView unboxes these values, so every child
     * position must have an entry.
     */
    private HashMap<String, HashMap<Integer,Boolean>> isSelected;

    /**
     * Per-type buckets reused on every update; the same list objects are stored as values in maps,
     * so removing from a maps entry changes the bucket too.
     */
    private ArrayList<FileDataBean> ildmBeans =  new ArrayList<>();
    private ArrayList<FileDataBean> immBeans =  new ArrayList<>();
    private ArrayList<FileDataBean> imitBeans =  new ArrayList<>();
    private ArrayList<FileDataBean> iemBeans =  new ArrayList<>();
    private ArrayList<FileDataBean> beans =  new ArrayList<>();
    private ArrayList<FileDataBean> beans2 =  new ArrayList<>();
    private ArrayList<FileDataBean> ir_101 =  new ArrayList<>();
    private ArrayList<FileDataBean> dt_195cvs =  new ArrayList<>();
    private ArrayList<FileDataBean> arw265 =  new ArrayList<>();
    /**
     * Title to child list, built only for buckets with at least one bean.
     */
    private HashMap<String, ArrayList<FileDataBean>> maps =  new HashMap<>();
    private Handler handler;

    /**
     * @param groupRes 组名list
     */
    public MyAdapter(Context context, List<String> groupRes, ArrayList<FileDataBean> fileDatas) {
        this.mContext = context;
        this.groups = groupRes;
        // Must exist before updateDatas runs, because updateDatas writes a flag map into it for
        // each non-empty group.
        isSelected = new HashMap<String, HashMap<Integer,Boolean>>();

        updateDatas(groupRes,fileDatas);
    }

    /**
     * The listener receives the bean inside delete before it is removed from the adapter's lists.
     */
    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Only sets the flag; call notifyDataSetChanged or wait for a redraw to show or hide the
     * checkboxes.
     */
    public void setShowSelect(boolean showSelect){
        this.showSelect = showSelect;
    }

    /**
     * Marks one bean as checked: the data type picks the group (types 4 and 41 share a group), the
     * loop finds the bean's position by reference, and that index is set true before a refresh.
     * Example: the same instance at index 2 of the data type 3 list sets entry 2 of that title's
     * flags to true. A type with no case changes nothing but still refreshes.
     */
    public void selectFileDataBean(FileDataBean bean){
        ArrayList<FileDataBean> databeas = new ArrayList<FileDataBean>();
        HashMap<Integer,Boolean> selects = new HashMap<Integer, Boolean>();
        switch (bean.getDataType()){
            case 1:
                databeas = maps.get(mContext.getResources().getString(R.string.laserdistancemeters2));
                selects = isSelected.get(mContext.getResources().getString(R.string.laserdistancemeters2));
                for (int i=0; i<databeas.size();i++){
                    // == compares references, so only the exact instance held by the adapter
                    // matches; an equal but separate bean object is not found.
                    if(databeas.get(i)==bean){
                        selects.put(i,true);
                        log.e("===select222==="+i);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.laserdistancemeters2),selects);
                break;
            case 2:
                databeas = maps.get(mContext.getResources().getString(R.string.multimetersclamp));
                selects = isSelected.get(mContext.getResources().getString(R.string.multimetersclamp));
                for (int i=0; i<databeas.size();i++){
                    if(databeas.get(i)==bean){
                        selects.put(i,true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.multimetersclamp),selects);
                break;
            case 3:
                databeas = maps.get(mContext.getResources().getString(R.string.imitmeters2));
                selects = isSelected.get(mContext.getResources().getString(R.string.imitmeters2));
                for (int i=0; i<databeas.size();i++){
                    if(databeas.get(i)==bean){
                        selects.put(i,true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.imitmeters2),selects);
                break;
            case 4:
            case 41:
                databeas = maps.get(mContext.getResources().getString(R.string.iemmeters));
                selects = isSelected.get(mContext.getResources().getString(R.string.iemmeters));
                for (int i=0; i<databeas.size();i++){
                    if(databeas.get(i)==bean){
                        selects.put(i,true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.iemmeters),selects);
                break;
            case 5:
                databeas = maps.get(mContext.getResources().getString(R.string.ir_101));
                selects = isSelected.get(mContext.getResources().getString(R.string.ir_101));
                for (int i=0; i<databeas.size();i++){
                    if(databeas.get(i)==bean){
                        selects.put(i,true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.ir_101),selects);
                break;
            case 6:
                databeas = maps.get(mContext.getResources().getString(R.string.arw_265));
                selects = isSelected.get(mContext.getResources().getString(R.string.arw_265));
                for (int i=0; i<databeas.size();i++){
                    if(databeas.get(i)==bean){
                        selects.put(i,true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.arw_265),selects);
                break;
            case 42:
                databeas = maps.get(mContext.getResources().getString(R.string.dt195));
                selects = isSelected.get(mContext.getResources().getString(R.string.dt195));
                for (int i=0; i<databeas.size();i++){
                    if(databeas.get(i)==bean){
                        selects.put(i,true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.dt195),selects);
                break;

            default:
                break;
        }
        notifyDataSetChanged();

    }
    /**
     * Mirror of selectFileDataBean that sets the matching index to false, with the same group
     * choice and reference match, then refreshes the list.
     */
    public void unSelectFileDataBean(FileDataBean bean){
        ArrayList<FileDataBean> databeas = new ArrayList<FileDataBean>();
        HashMap<Integer,Boolean> selects = new HashMap<Integer, Boolean>();
        switch (bean.getDataType()){
            case 1:
                databeas = maps.get(mContext.getResources().getString(R.string.laserdistancemeters2));
                selects = isSelected.get(mContext.getResources().getString(R.string.laserdistancemeters2));
                for (int i=0; i<databeas.size();i++){
                    if(databeas.get(i)==bean){
                        selects.put(i,false);
                        log.e("===unselect222==="+i);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.laserdistancemeters2),selects);
                break;
            case 2:
                databeas = maps.get(mContext.getResources().getString(R.string.multimetersclamp));
                selects = isSelected.get(mContext.getResources().getString(R.string.multimetersclamp));
                for (int i=0; i<databeas.size();i++){
                    if(databeas.get(i)==bean){
                        selects.put(i,false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.multimetersclamp),selects);
                break;
            case 3:
                databeas = maps.get(mContext.getResources().getString(R.string.imitmeters2));
                selects = isSelected.get(mContext.getResources().getString(R.string.imitmeters2));
                for (int i=0; i<databeas.size();i++){
                    if(databeas.get(i)==bean){
                        selects.put(i,false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.imitmeters2),selects);
                break;
            case 4:
            case 41:
                databeas = maps.get(mContext.getResources().getString(R.string.iemmeters));
                selects = isSelected.get(mContext.getResources().getString(R.string.iemmeters));
                for (int i=0; i<databeas.size();i++){
                    if(databeas.get(i)==bean){
                        selects.put(i,false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.iemmeters),selects);
                break;
            case 5:
                databeas = maps.get(mContext.getResources().getString(R.string.ir_101));
                selects = isSelected.get(mContext.getResources().getString(R.string.ir_101));
                for (int i=0; i<databeas.size();i++){
                    if(databeas.get(i)==bean){
                        selects.put(i,false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.ir_101),selects);
                break;
            case 6:
                databeas = maps.get(mContext.getResources().getString(R.string.arw_265));
                selects = isSelected.get(mContext.getResources().getString(R.string.arw_265));
                for (int i=0; i<databeas.size();i++){
                    if(databeas.get(i)==bean){
                        selects.put(i,false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.arw_265),selects);
                break;
            case 42:
                databeas = maps.get(mContext.getResources().getString(R.string.dt195));
                // For data type 42 the group is looked up first and skipped when it is absent or
                // empty, so no flags change in that case.
                if(databeas!=null&&databeas.size()>0){
                    selects = isSelected.get(mContext.getResources().getString(R.string.dt195));
                    for (int i=0; i<databeas.size();i++){
                        if(databeas.get(i)==bean){
                            selects.put(i,false);
                        }
                    }
                    isSelected.put(mContext.getResources().getString(R.string.dt195),selects);
                }
                break;

            default:
                break;
        }
        notifyDataSetChanged();

    }

    /**
     * Sets every child flag in every present group to the given value, group by group in a fixed
     * order, skipping titles that have no list in maps, then refreshes once. It only writes
     * indexes 0 to size minus one of each list.
     */
    public void setIsSelected(boolean select){
        ArrayList<FileDataBean> databeas = new ArrayList<FileDataBean>();
        HashMap<Integer,Boolean> selects = new HashMap<Integer, Boolean>();

        databeas = maps.get(mContext.getResources().getString(R.string.laserdistancemeters2));
        if(databeas!=null&&databeas.size()>0){
            selects = isSelected.get(mContext.getResources().getString(R.string.laserdistancemeters2));
            for (int i=0; i<databeas.size();i++){
                selects.put(i,select);
            }
            isSelected.put(mContext.getResources().getString(R.string.laserdistancemeters2),selects);
        }

        databeas = maps.get(mContext.getResources().getString(R.string.multimetersclamp));
        if(databeas!=null&&databeas.size()>0) {
            selects = isSelected.get(mContext.getResources().getString(R.string.multimetersclamp));
            for (int i = 0; i < databeas.size(); i++) {
                selects.put(i, select);
            }
            isSelected.put(mContext.getResources().getString(R.string.multimetersclamp), selects);
        }

        databeas = maps.get(mContext.getResources().getString(R.string.imitmeters2));
        if(databeas!=null&&databeas.size()>0) {
            selects = isSelected.get(mContext.getResources().getString(R.string.imitmeters2));
            for (int i = 0; i < databeas.size(); i++) {
                selects.put(i, select);
            }
            isSelected.put(mContext.getResources().getString(R.string.imitmeters2), selects);
        }

        databeas = maps.get(mContext.getResources().getString(R.string.iemmeters));
        if(databeas!=null&&databeas.size()>0) {
            selects = isSelected.get(mContext.getResources().getString(R.string.iemmeters));
            for (int i = 0; i < databeas.size(); i++) {
                selects.put(i, select);
            }
            isSelected.put(mContext.getResources().getString(R.string.iemmeters), selects);
        }

        databeas = maps.get(mContext.getResources().getString(R.string.ir_101));
        if(databeas!=null&&databeas.size()>0) {
            selects = isSelected.get(mContext.getResources().getString(R.string.ir_101));
            for (int i = 0; i < databeas.size(); i++) {
                selects.put(i, select);
            }
            isSelected.put(mContext.getResources().getString(R.string.ir_101), selects);
        }

        databeas = maps.get(mContext.getResources().getString(R.string.dt195));
        if(databeas!=null&&databeas.size()>0) {
            selects = isSelected.get(mContext.getResources().getString(R.string.dt195));
            for (int i = 0; i < databeas.size(); i++) {
                selects.put(i, select);
            }
            isSelected.put(mContext.getResources().getString(R.string.dt195), selects);
        }

        databeas = maps.get(mContext.getResources().getString(R.string.arw_265));
        if(databeas!=null&&databeas.size()>0) {
            selects = isSelected.get(mContext.getResources().getString(R.string.arw_265));
            for (int i = 0; i < databeas.size(); i++) {
                selects.put(i, select);
            }
            isSelected.put(mContext.getResources().getString(R.string.arw_265), selects);
        }
        notifyDataSetChanged();

    }
    /**
     * Empties maps and every bucket but leaves isSelected alone; updateDatas then replaces the
     * flag map of each title that still has beans.
     */
    private void clear(){
        if(maps!=null&&!maps.isEmpty()){
            maps.clear();
        }
        if(ildmBeans!=null&&!ildmBeans.isEmpty()) {
            ildmBeans.clear();
        }
        if(immBeans!=null&&!immBeans.isEmpty()) {
            immBeans.clear();
        }
        if(imitBeans!=null&&!imitBeans.isEmpty()) {
            imitBeans.clear();
        }
        if(iemBeans!=null&&!iemBeans.isEmpty()) {
            iemBeans.clear();
        }
        if(beans!=null&&!beans.isEmpty()) {
            beans.clear();
        }
        if(beans2!=null&&!beans2.isEmpty()) {
            beans2.clear();
        }
        if(ir_101!=null&&!ir_101.isEmpty()) {
            ir_101.clear();
        }
        if(dt_195cvs!=null&&!dt_195cvs.isEmpty()) {
            dt_195cvs.clear();
        }
        if(arw265!=null&&!arw265.isEmpty()) {
            arw265.clear();
        }
    }

    /**
     * Rebuilds the adapter's data: clears the old lists, sorts fileDatas into buckets in input
     * order, then records each non-empty bucket and a fresh all-false flag map. Example: types [1,
     * 3, 1, 41] put two beans in ildmBeans at positions 0 and 1, one in imitBeans and one in
     * iemBeans, giving three titles in maps. fileDatas must not be null. It does not call
     * notifyDataSetChanged itself.
     */
    public void updateDatas(List<String> groups,ArrayList<FileDataBean> fileDatas){
        clear();
        for (int i=0; i<fileDatas.size();i++) {
            switch (fileDatas.get(i).getDataType()){
                case 1:
                    mContext.getResources().getString(R.string.laserdistancemeters2);
                    ildmBeans.add(fileDatas.get(i));
                    break;
                case 2:
                    mContext.getResources().getString(R.string.multimetersclamp);
                    immBeans.add(fileDatas.get(i));
                    break;
                case 3:
                    mContext.getResources().getString(R.string.imitmeters2);
                    imitBeans.add(fileDatas.get(i));
                    break;
                case 41:
                case 4:
                    mContext.getResources().getString(R.string.iemmeters);
                    iemBeans.add(fileDatas.get(i));
                    break;
                case 5:
                    mContext.getResources().getString(R.string.ir_101);
                    ir_101.add(fileDatas.get(i));
                    break;
                // Beans whose data type matches no case are dropped and never shown; placing
                // default before cases 6 and 42 does not affect matching, since a switch jumps
                // straight to the matching label.
                default:

                    break;
                case 6:
                    mContext.getResources().getString(R.string.arw_265);
                    arw265.add(fileDatas.get(i));
                    break;
                case 42:
                    mContext.getResources().getString(R.string.dt195);
                    dt_195cvs.add(fileDatas.get(i));
                    break;
            }
        }

        // A new flag map replaces any earlier one for this title, so all previous selections in
        // the group are cleared.
        if(ildmBeans!=null&&ildmBeans.size()>0) {
            maps.put(mContext.getResources().getString(R.string.laserdistancemeters2), ildmBeans);
            HashMap<Integer,Boolean> selects = new HashMap<Integer, Boolean>();
            for(int i = 0;i<ildmBeans.size();i++){
                selects.put(i,false);
            }
            isSelected.put(mContext.getResources().getString(R.string.laserdistancemeters2),selects);
        }
        if(immBeans!=null&&immBeans.size()>0) {
            maps.put(mContext.getResources().getString(R.string.multimetersclamp), immBeans);
            HashMap<Integer,Boolean> selects = new HashMap<Integer, Boolean>();
            for(int i = 0;i<immBeans.size();i++){
                selects.put(i,false);
            }
            isSelected.put(mContext.getResources().getString(R.string.multimetersclamp),selects);
        }
        if(imitBeans!=null&&imitBeans.size()>0) {
            maps.put(mContext.getResources().getString(R.string.imitmeters2), imitBeans);
            HashMap<Integer,Boolean> selects = new HashMap<Integer, Boolean>();
            for(int i = 0;i<imitBeans.size();i++){
                selects.put(i,false);
            }
            isSelected.put(mContext.getResources().getString(R.string.imitmeters2),selects);
        }
        if(iemBeans!=null&&iemBeans.size()>0) {
            maps.put(mContext.getResources().getString(R.string.iemmeters), iemBeans);
            HashMap<Integer,Boolean> selects = new HashMap<Integer, Boolean>();
            for(int i = 0;i<iemBeans.size();i++){
                selects.put(i,false);
            }
            isSelected.put(mContext.getResources().getString(R.string.iemmeters),selects);
        }

        if(ir_101!=null&&ir_101.size()>0) {
            maps.put(mContext.getResources().getString(R.string.ir_101), ir_101);
            HashMap<Integer,Boolean> selects = new HashMap<Integer, Boolean>();
            for(int i = 0;i<ir_101.size();i++){
                selects.put(i,false);
            }
            isSelected.put(mContext.getResources().getString(R.string.ir_101),selects);
        }

        if(dt_195cvs!=null&&dt_195cvs.size()>0) {
            maps.put(mContext.getResources().getString(R.string.dt195), dt_195cvs);
            HashMap<Integer,Boolean> selects = new HashMap<Integer, Boolean>();
            for(int i = 0;i<dt_195cvs.size();i++){
                selects.put(i,false);
            }
            isSelected.put(mContext.getResources().getString(R.string.dt195),selects);
        }
        if(arw265!=null&&arw265.size()>0) {
            maps.put(mContext.getResources().getString(R.string.arw_265), arw265);
            HashMap<Integer,Boolean> selects = new HashMap<Integer, Boolean>();
            for(int i = 0;i<arw265.size();i++){
                selects.put(i,false);
            }
            isSelected.put(mContext.getResources().getString(R.string.arw_265),selects);
        }

        // A message sent to this handler refreshes the list; a new handler is created on every
        // update.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Removes one child: the listener is told first while the bean still exists, then the bean is
     * removed and the flags after it move down one place. If the group becomes empty, its title
     * leaves both maps and groups and every later group moves up one position.
     * notifyDataSetInvalidated makes the list rebind from the changed data.
     */
    public void delete(int groupPosition, int childPosition) {
        if (onDeleteListener != null) {
            onDeleteListener.delete(maps.get(groups.get(groupPosition)).get(childPosition));
        }
        maps.get(groups.get(groupPosition)).remove(childPosition);
        HashMap<Integer,Boolean> selects = isSelected.get(groups.get(groupPosition));
        if (selects != null) {
            int size = maps.get(groups.get(groupPosition)).size();
            // Example: a group of four with child 1 deleted leaves size 3, so flag 1 takes flag 2,
            // flag 2 takes flag 3, and key 3 is removed below, keeping each surviving child's
            // checked state.
            for (int i = childPosition; i < size; i++) {
                selects.put(i, selects.get(i + 1));
            }
            selects.remove(size);
        }
        if (maps.get(groups.get(groupPosition)).isEmpty()) {
            maps.remove(groups.get(groupPosition));
            // Removal by index; groups is the caller's list, so the caller sees the title gone as
            // well.
            groups.remove(groupPosition);
        }
        notifyDataSetInvalidated();
    }


    //获取组的个数
    @Override
    public int getGroupCount() {
        // Counted from groups, not from maps, so a title passed in without any beans still appears
        // as a group.
        return groups.size();
    }

    //获取指定组中的子元素个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // A title with no list in maps reports zero children instead of failing.
        return maps.get(groups.get(groupPosition)) != null ? maps.get(groups.get(groupPosition)).size() : 0;
    }

    //获取指定组中的数据
    @Override
    public Object getGroup(int groupPosition) {
        // String concatenation returns the title as a String, or the text "null" for a null entry.
        return "" + groups.get(groupPosition);
    }

    //获取指定组中的指定子元素数据。
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return maps.get(groups.get(groupPosition)).get(childPosition);
    }


    //获取组ID。必须是唯一的
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are built from positions; hasStableIds returns false, so they shift when delete
        // removes items.
        return getCombinedGroupId(groupPosition);
    }

    //获取子元素ID，必须是唯一的
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getCombinedChildId(groupPosition, childPosition);
    }

    //获取组视图显示
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        // Reuses the recycled row's holder from its tag when one is given, so the views are looked
        // up only once per inflated row.
        GroupViewHolder viewholder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandablelistview_group, parent, false);

            viewholder = new GroupViewHolder();

            viewholder.groupTv = (TextView) convertView.findViewById(R.id.group_tv);
            viewholder.groupImv = (ImageView) convertView.findViewById(R.id.group_iv);

            convertView.setTag(viewholder);
        } else {
            viewholder = (GroupViewHolder) convertView.getTag();
        }

        viewholder.groupTv.setText("" + groups.get(groupPosition));
        // The arrow image is reset on every bind, so a recycled row never keeps another group's
        // expanded state.
        if (isExpanded) {
            viewholder.groupImv.setBackgroundResource(R.drawable.bd_wallet_arrow_down);
        } else {
            viewholder.groupImv.setBackgroundResource(R.drawable.bd_wallet_arrow_right);
        }
        return convertView;
    }

    //获取子元素视图显示
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        // Binds one child row from maps and isSelected, reusing a recycled row's holder when
        // possible. Positions are captured at bind time, and the click handlers fetch the bean by
        // those positions when tapped.
        ChildViewHolder viewholder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandablelistview_child, parent, false);

            viewholder = new ChildViewHolder();
            viewholder.main = (RelativeLayout) convertView.findViewById(R.id.main);
            viewholder.fileTV = (TextView) convertView.findViewById(R.id.file_name_tv);
            viewholder.dateTV = (TextView) convertView.findViewById(R.id.file_time_tv);
            viewholder.imageView = (ImageView) convertView.findViewById(R.id.file_icon_iv);
            viewholder.delete = (Button) convertView.findViewById(R.id.delete);
            viewholder.selectView = (CheckBox) convertView.findViewById(R.id.select_state);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ChildViewHolder) convertView.getTag();
        }
        if(showSelect){
            viewholder.selectView.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked so that restoring the state on a
            // recycled row does not fire onCheck or onRemove for the row it was bound to before.
            viewholder.selectView.setOnCheckedChangeListener(null);
            viewholder.selectView.setChecked(isSelected.get(groups.get(groupPosition)).get(childPosition));
            // The callback only tells the listener; it does not write isSelected, so the stored
            // flag changes only when the caller then calls selectFileDataBean or
            // unSelectFileDataBean.
            viewholder.selectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        if (listener != null) {
                            listener.onCheck(maps.get(groups.get(groupPosition)).get(childPosition));
                        }
                    }else {
                        if (listener != null) {
                            listener.onRemove(maps.get(groups.get(groupPosition)).get(childPosition));
                        }
                    }

                }
            });
        } else {
            // With selection hidden, the listener is also removed so a hidden checkbox cannot send
            // callbacks.
            viewholder.selectView.setOnCheckedChangeListener(null);
            viewholder.selectView.setVisibility(View.GONE);
        }

        String dateTime = maps.get(groups.get(groupPosition)).get(childPosition).getCreateTime();
        String name = maps.get(groups.get(groupPosition)).get(childPosition).getFileName();
        if (name != null) {
            // The file type adds a suffix: 2 gives "(SS)", 1 gives "(R)", 3 gives "(R2)", and any
            // other value shows the bare name. A null name leaves the text unchanged, so a
            // recycled row keeps its previous name.
            int filetype = maps.get(groups.get(groupPosition)).get(childPosition).getFileType();
            if (filetype == 2) {
                viewholder.fileTV.setText(name + "(SS)");
            } else if (filetype == 1) {
                viewholder.fileTV.setText(name + "(R)");
            }else if (filetype == 3) {
                viewholder.fileTV.setText(name + "(R2)");
            }
            else {

                viewholder.fileTV.setText(name);
            }
        }
        // A null time likewise leaves the recycled row's previous date text in place.
        if (dateTime != null) {
            viewholder.dateTV.setText(dateTime);
        }

        String imagePath = maps.get(groups.get(groupPosition)).get(childPosition).getImagePath();
        // A non-empty path loads that image and makes it tappable; otherwise a placeholder is
        // shown and the tap handler from any earlier binding of this row is removed.
        if (imagePath != null && !imagePath.equals("")) {
            resultImage(viewholder.imageView, mContext, imagePath,viewholder.imageView.getWidth());
        } else {
            LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo, viewholder.imageView);
            viewholder.imageView.setOnClickListener(null);
            viewholder.imageView.setClickable(false);
            viewholder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }


        //设置点击监听
        viewholder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row body passes this child's bean to the shared listener's onClick.
                listener.onClick(maps.get(groups.get(groupPosition)).get(childPosition));
            }
        });

        viewholder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button goes through delete, so the delete listener is told and the
                // flags are shifted the same way as any other removal.
                delete(groupPosition, childPosition);
            }
        });

        return convertView;
    }

    /**
     * Caches a group row's title and arrow views and is stored as that row's tag.
     */
    public class GroupViewHolder {
        public TextView groupTv;
        public ImageView groupImv;
    }

    /**
     * Caches a child row's views and is stored as that row's tag so getChildView can rebind
     * recycled rows without further lookups.
     */
    public class ChildViewHolder {
        public RelativeLayout main;
        public TextView fileTV;
        public TextView dateTV;
        public ImageView imageView;
        public Button delete;
        public CheckBox selectView;
    }

    //删除item
    public interface OnDeleteListener {
        void delete(FileDataBean fileDataBean);
    }

    /**
     * Shows the image at sourcePath with center-crop scaling and makes a tap open the same path
     * through BitmapUtil.showBigImg; this click listener replaces any set when the row was bound
     * earlier.
     */
    protected void resultImage(ImageView imageView, final Context context, final String sourcePath, int width) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LoadLocalImageUtil.getInstance().displayImage(2, sourcePath, imageView);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtil.showBigImg(context, 2, sourcePath);
            }
        });
    }

    /**
     * One listener serves both the checkbox callbacks and row taps; setting a new one replaces the
     * old one for all rows.
     */
    public void setOnChildCheckFileListener(OnChildCheckFileListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, which change after delete, so they are reported as not stable.
        return false;
    }

    //触发事件监听
    public interface OnChildCheckFileListener {
        /**
         * Fires when a visible checkbox is checked; setChecked during binding runs with no
         * listener attached, so it does not trigger this.
         */
        void onCheck(FileDataBean bean);

        /**
         * Fires when a visible checkbox is unchecked, with the bean at the row's bound position.
         */
        void onRemove(FileDataBean bean);

        /**
         * Fires when the row body is tapped.
         */
        void onClick(FileDataBean bean);
    }


    @Override                                        //当选择子节点的时候，调用该方法
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list itself, so taps reach the code only through
        // each row's own click listeners set in getChildView.
        return false;
    }


}
