/*
 * Binds a list of DT_265DataBean records to list rows that show a 1-based number, L, a, b, a
 * difference value and the time of day.
 */
package com.norribex.dt265;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.DT_265DataBean;
import com.bravivel.digisenseconnectmeters.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NowdataListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<DT_265DataBean> mData;
	private DateFormat df = new SimpleDateFormat("HH:mm:ss"); 
	/**
	 * Stored times are parsed with this pattern and reprinted with df, so only the HH:mm:ss part
	 * is shown.
	 */
	private SimpleDateFormat df2 = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
	
	public NowdataListAdapter(LayoutInflater inflater,List<DT_265DataBean> data) {
		mInflater = inflater;
		mData = data;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the record; callers that want the bean must index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call, and convertView is never reused.
		View historylist = mInflater.inflate(R.layout.dt265history_list_items, null);		
		DT_265DataBean saveData = mData.get(position);
		TextView count = (TextView) historylist.findViewById(R.id.curve_list_items_NO);
		TextView L = (TextView) historylist.findViewById(R.id.curve_list_items_L);
		TextView a = (TextView) historylist.findViewById(R.id.curve_list_items_a);
		TextView b = (TextView) historylist.findViewById(R.id.curve_list_items_b);
		TextView E = (TextView) historylist.findViewById(R.id.curve_list_items_E);
		TextView time = (TextView) historylist.findViewById(R.id.curve_list_items_Time);
		// A datacount of 3 shows the S-prefixed values and 4 the B-prefixed ones; any other count
		// leaves L, a and b as the layout sets them.
		switch (saveData.getDatacount()) {
		case 3:
			L.setText(String.valueOf(saveData.getSL()));
			a.setText(String.valueOf(saveData.getSa()));
			b.setText(String.valueOf(saveData.getSb()));
			break;
		case 4:
			L.setText(String.valueOf(saveData.getBL()));
			a.setText(String.valueOf(saveData.getBa()));
			b.setText(String.valueOf(saveData.getBb()));
			break;
		default:
			break;
		}
		E.setText(String.valueOf(saveData.getDif()));
			// If the stored time does not match MM-dd-yyyy HH:mm:ss, the exception is printed and
			// the time cell is left untouched.
			try {
				time.setText(df.format(df2.parse(saveData.getDateTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		count.setText(String.valueOf(position+1));
		return historylist;
	}
	
	public static final class ViewHolder {
        TextView No;
        TextView data;
        TextView time;
    }
	



}
