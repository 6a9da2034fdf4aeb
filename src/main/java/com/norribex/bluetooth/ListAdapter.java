/*
 * Fills a ListView with BleDevice rows showing the native name and MAC address, and appends the
 * CONNECTED state in parentheses for connected devices. The list is held by reference: updateData
 * swaps it and redraws, while setDevices swaps it without notifying.
 */
package com.norribex.bluetooth;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivel.digisenseconnectmeters.R;

import java.util.List;

/**
 * 蓝牙设备列表的适配器
 */
public class ListAdapter extends BaseAdapter {
	private List<com.bluetooth.blueble.BleDevice> lisDevices;

	/**
	 * There is no notifyDataSetChanged here, so the view shows the new list only after its next
	 * refresh.
	 */
	public void setDevices(List<com.bluetooth.blueble.BleDevice> lisDevices) {
		this.lisDevices = lisDevices;
	}
	public ListAdapter(List<com.bluetooth.blueble.BleDevice> listdata) {
		this.lisDevices = listdata;
	}
	/***
	 * 需要更新的数据
	 * @param array
	 */
	public void updateData(List<com.bluetooth.blueble.BleDevice> array) {
		this.lisDevices = array;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lisDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return lisDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must go by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is supplied, and its TextViews are
		// cached in the tag so reuse skips the lookups.
		if (convertView == null) {
			convertView = View
					.inflate(parent.getContext(), R.layout.bledevice_item_list, null);
			holder = new ViewHolder();
			holder.deviceName = (TextView) convertView
					.findViewById(R.id.ble_device_name);
			holder.deviceAddress = (TextView) convertView
					.findViewById(R.id.ble_device_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		com.bluetooth.blueble.BleDevice device = lisDevices.get(position);
		if (!device.is(com.bluetooth.blueble.BleDeviceState.CONNECTED)) {
			holder.deviceName.setText(device.getName_native());
		} else {
			holder.deviceName.setText(device.getName_native()+"("+com.bluetooth.blueble.BleDeviceState.CONNECTED+")");
		}
		holder.deviceAddress.setText(device.getMacAddress());
		return convertView;
	}

	class ViewHolder {
		TextView deviceName;
		TextView deviceAddress;
	}
}
