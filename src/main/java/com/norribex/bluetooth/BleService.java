/*
 * Manages BLE GATT connections to several peripherals at once through a bound service, keeping one
 * BluetoothGatt handle per device address in a synchronized map. A client binds and calls
 * LocalBinder.getService, which looks up the adapter and creates the map. It then scans, connects
 * and, after ACTION_GATT_SERVICES_DISCOVERED, reads, writes or enables notifications by address.
 * Every outcome comes back as a broadcast Intent carrying DEVICE_ADDRESS, sent from the scan and
 * GATT callbacks, and the GATT callback also drops a device's handle when its link goes down.
 */
package com.norribex.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BleService extends Service {
	// Intent action =========================================================
	public static final String ACTION_GATT_CONNECTED="com.jar.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_CONNECTING="com.jar.bluetooth.le.ACTION_GATT_CONNECTING";
	public static final String ACTION_GATT_DISCONNECTING="com.jar.bluetooth.le.ACTION_GATT_DISCONNECTING";
	public static final String ACTION_GATT_DISCONNECTED="com.jar.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED="com.jar.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE="com.jar.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String DEVICE_INIT="com.jar.bluetooth.le.DEVICE_INIT";
	public static final String DEVICE_SCANBLE="com.jar.bluetooth.le.DEVICE_SCANBLE";
	public static final String DEVICE_CONNCETING="com.jar.bluetooth.le.DEVICE_CONNCETING";
	// Intent action extra ===============================================
	
	public static final String DEVICE_NAME="com.jar.bluetooth.le.DEVICE_NAME";
	public static final String DEVICE_ADDRESS="com.jar.bluetooth.le.DEVICE_ADDRESS";
	public static final String DEVICE_RSSI="com.jar.bluetooth.le.DEVICE_RSSI";
	/**
	 * Action从特征值中读操作后返回的附加特征码
	 */
	public static final String EXTRA_UUID_CHAR="com.jar.bluetooth.le.EXTRA_UUID_CHAR";
	/**
	 * Action执行 从特征值中读操作后返回的数据
	 */
	public static final String INTENT_EXTRA_DATA="com.jar.bluetooth.le.INTENT_EXTRA_DATA";
	
	
	
	/**
	 * The one binder that onBind returns to every client.
	 */
	private  final IBinder mBinder = new LocalBinder();
	/**
	 * 服务实体类，绑定到该服务后，通过它获得本服务的实例，
	 */
	public class LocalBinder extends Binder{
		/**
		 * Every call runs initialize. mDevGattList is created once and kept afterwards, so handles
		 * tracked before a second getService call stay tracked.
		 */
		public BleService getService() {
			initialize();
			return BleService.this;
		}
	}

	/**
	 * 服务启动时将会运行的方法。
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 服务停止时将会运行的方法。
	 */
	@Override
	public void onDestroy() {
		stopScanBleDevice();
		closeAll();
		super.onDestroy();
	}
	private final static String TAG = BleService.class.getSimpleName();
	private  BluetoothManager mBluetoothManager;
	private  BluetoothAdapter mBluetoothAdapter;
	/**
	 * Maps each address to its GATT handle. connect stores an entry as soon as it requests the
	 * link, before the link is up, and close or the disconnected callback removes it. It stays
	 * null until initialize runs.
	 */
	private  Map<String, BluetoothGatt>  mDevGattList;
	/**
	 * One value for all devices, set by the latest transition of whichever device reported last.
	 */
	private int mConnectionState = 0;
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	/**
	 * Tied to the thread that creates the service, and used only for the delayed adapter-enable
	 * retry that initialize posts.
	 */
	private Handler handler=new Handler();
	/**
	 * Keeps start and stop from doubling up: a second start, or a stop with no scan running, does
	 * nothing.
	 */
	private boolean mScanning;
	private void broadcastUpdate(final String action,String devAddress) {
		final Intent intent = new Intent(action);
		intent.putExtra(DEVICE_ADDRESS, devAddress);
		sendBroadcast(intent);
	}
	/**
	 * The device name may be null for unnamed devices, so receivers must allow a null DEVICE_NAME.
	 */
	private void broadcastUpdate(final String devName,final String devAddress,int rssi) {
		final Intent intent = new Intent(DEVICE_SCANBLE);
		intent.putExtra(DEVICE_ADDRESS, devAddress);
		intent.putExtra(DEVICE_NAME, devName);
		intent.putExtra(DEVICE_RSSI, rssi);
		sendBroadcast(intent);
	}
	
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic,String devAddress) {
		final Intent intent = new Intent(action);
		intent.putExtra(EXTRA_UUID_CHAR, characteristic.getUuid().toString());
		intent.putExtra(DEVICE_ADDRESS, devAddress);
		final byte[] data = characteristic.getValue();
		// INTENT_EXTRA_DATA is absent when the value is null or empty, while the UUID and address
		// are always present.
		if (data != null && data.length > 0) {
			intent.putExtra(INTENT_EXTRA_DATA, data);
		}
		
		sendBroadcast(intent);
	}

	
	public void close(String devAddress) {
		if (devAddress == null)
			return;
		// The entry is removed even when close throws, so a failed close never leaves the handle
		// tracked.
		if(null!=mDevGattList&&mDevGattList.containsKey(devAddress))
		{
			try {
				BluetoothGatt mBluetoothGatt = mDevGattList.get(devAddress);
				if(mBluetoothGatt!=null)
				{
					mBluetoothGatt.close();
				}
			} catch (Exception e) {
			}
			mDevGattList.remove(devAddress);
		}
	}
	public void closeAll()
	{
		if (mDevGattList == null || mDevGattList.size()<=0) {
			return;
		}
		// With the adapter off, handles are not closed and the map is just cleared.
		if(null!=mBluetoothAdapter&&mBluetoothAdapter.isEnabled())
		{
			// Iterating a synchronizedMap view requires holding the map's lock, since the GATT
			// callbacks may change the map at the same time.
			synchronized (mDevGattList) {
			Iterator<Map.Entry<String, BluetoothGatt>> entries = mDevGattList
					.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, BluetoothGatt> entry = entries.next();
				BluetoothGatt mBluetoothGatt = entry.getValue();
				mBluetoothGatt.close();
			}
			}
		}
		mDevGattList.clear();
	}
	
	/**
	 * The first handle stored for an address wins, and later calls for that address are ignored.
	 */
	private void addConnectDevice(String devAddress,BluetoothGatt mBluetoothGatt)
	{
		if(!mDevGattList.containsKey(devAddress))
		{
			mDevGattList.put(devAddress, mBluetoothGatt);
		}
	}
	/**
	 * 获取当前连接的设备的地址列表
	 * @return 地址列表
	 */
	public String[] getAllDevices()
	{
		// Includes addresses whose connection is still pending, since connect stores them before
		// the link is up.
		return mDevGattList.keySet().toArray(new String[mDevGattList.size()]);
	}
	/**
	 * 连接外围的BLE设备
	 * @param devAddress
	 * @return
	 */
	public boolean connect(String devAddress) {
		// Sent before any check, so receivers get it even when the method returns false.
		broadcastUpdate(DEVICE_CONNCETING, devAddress);
		if (mBluetoothAdapter == null || devAddress == null) {
			return false;
		}
		// A tracked address is torn down first, and the calling thread then sleeps one second
		// before reconnecting. Because close removed the entry, the check below then creates a
		// fresh handle.
		if(null!=mDevGattList&&mDevGattList.containsKey(devAddress))
		{
			disconnect(devAddress);
			close(devAddress);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
		}
		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(devAddress);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			
			return false;
		}
		// We want to directly connect to the device, so we are setting the
		// autoConnect
		// parameter to false.
		if (!mDevGattList.containsKey(devAddress)) {
			this.stopScanBleDevice();
			BluetoothGatt mBluetoothGatt = device.connectGatt(this, false,
					mGattCallback);
			mDevGattList.put(devAddress, mBluetoothGatt);
		}
		
		// True only means the request went out; success or failure arrives later as a broadcast.
		mConnectionState = STATE_CONNECTING;
		return true;
	}

	/**
	 * 断开指定设备的物理连接
	 * @param devAddress 地址
	 */
	public void disconnect(String devAddress) {
		// Only requests that the link drop; the handle stays tracked until the disconnected
		// callback or close removes it.
		try {
			if (devAddress == null)
				return;
			if (mDevGattList != null && mDevGattList.containsKey(devAddress)) {
				BluetoothGatt mBluetoothGatt = mDevGattList.get(devAddress);
				mBluetoothGatt.disconnect();
			}
		} catch (Exception e) {
			Log.e("====>", "===\ufffd\u03ff\ufffd\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd===> " + e.getMessage());
		}
	}
	
	/**
	 * Retrieves a list of supported GATT services on the connected device. This
	 * should be invoked only after {@code BluetoothGatt#discoverServices()}
	 * completes successfully.
	 * 
	 * @return A {@code List} of supported services.
	 */
	public List<BluetoothGattService> getSupportedGattServices(String devAddress) {
		// Returns null for an untracked address; for a tracked one the list stays empty until
		// service discovery finishes.
		if (mDevGattList != null && mDevGattList.containsKey(devAddress)) {
			BluetoothGatt mBluetoothGatt = mDevGattList.get(devAddress);
			return mBluetoothGatt.getServices();
		}
		else
		{
			return null;
		}
	}
	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 * 
	 * @return Return true if the initialization is successful.
	 */
	private boolean initialize() {
		/*
		 * Get a reference to BluetoothAdapter through BluetoothManager.
		 */
		
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}
		// The manager is cached, but the adapter is fetched again on every call.
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		}
		else
		{
			if(!mBluetoothAdapter.isEnabled()){
				// With Bluetooth off, runnable retries enabling two seconds later and DEVICE_INIT
				// is not sent. With Bluetooth on, DEVICE_INIT goes out at once.
				handler.postDelayed(runnable, 2000);
			}
			else
			{
				broadcastUpdate(DEVICE_INIT, "");
			}
		}
		if (mDevGattList == null) {
			mDevGattList = Collections.synchronizedMap(new HashMap<String, BluetoothGatt>());
		}
		return true;
	}
	
	// 在已经扫描到BLE设备并连接设备后回调，见connect方法
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		/***
		 * 设备连接状态改变时调用
		 */
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			if (newState ==  BluetoothProfile.STATE_CONNECTED) {
				// A connected report with status 133 counts as a failure: the handle is dropped
				// and receivers get ACTION_GATT_DISCONNECTED instead.
				if(status==133){
					String devAddress = gatt.getDevice().getAddress();
					disconnect(devAddress);
					close(devAddress);
					
					mConnectionState = STATE_DISCONNECTED;
					broadcastUpdate(ACTION_GATT_DISCONNECTED, gatt.getDevice().getAddress());
				}else
				{
					// Service discovery starts after the CONNECTED broadcast, and its result
					// arrives in onServicesDiscovered.
					mConnectionState = STATE_CONNECTED;
					broadcastUpdate(ACTION_GATT_CONNECTED, gatt.getDevice().getAddress());
					Log.i(TAG, "Connected to GATT server.");
					// Attempts to discover services after successful
					// connection.
					gatt.discoverServices();
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnectionState = STATE_DISCONNECTED;
				String devAddress = gatt.getDevice().getAddress();
				if (null != mDevGattList) {
					// The entry is removed before the broadcast, so receivers no longer find this
					// address in getAllDevices.
					BluetoothGatt mBluetoothGatt = mDevGattList.remove(devAddress);
					if (mBluetoothGatt != null) {
						mBluetoothGatt.disconnect();
						mBluetoothGatt.close();
					}
				}
				Log.i(TAG, "Disconnected from GATT server.");
				broadcastUpdate(ACTION_GATT_DISCONNECTED, gatt.getDevice().getAddress());
				
			}else if(newState==1)
			{
				broadcastUpdate(ACTION_GATT_CONNECTING, gatt.getDevice().getAddress());
			}else if(newState==3)
			{
				broadcastUpdate(ACTION_GATT_DISCONNECTING, gatt.getDevice().getAddress());
			}
		}

		// 发现新服务
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Re-adds the handle only if the address was dropped in the meantime. A failed
				// discovery is only logged, with no broadcast.
				addConnectDevice(gatt.getDevice().getAddress(), gatt);
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, gatt
						.getDevice().getAddress());

			} else {
				Log.e(TAG, "onServicesDiscovered received: " + status);
			}
		}

		// 读取到特征码后会触发的回调
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// A failed read produces no broadcast at all.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic,
						 gatt.getDevice().getAddress());
			}
		}
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			
			super.onCharacteristicWrite(gatt, characteristic, status);
		}

		// 接收到硬件返回的数据
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Notifications and read results share this action and its extras, so receivers can't
			// tell them apart.
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic,
					gatt.getDevice().getAddress());

		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			Log.e(TAG, "onDescriptorRead");
			super.onDescriptorRead(gatt, descriptor, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			Log.e(TAG, "onDescriptorWrite"+status);
			List<BluetoothGattDescriptor> siblings = descriptor.getCharacteristic().getDescriptors();
			// Continues the chain whatever the status. Example: with three descriptors, finishing
			// index 0 gives next 1, which is written; finishing index 2 gives next 3, equal to
			// size, so the chain stops. A descriptor missing from the list gives -1 + 1 = 0 and
			// stops as well.
			int next = siblings.indexOf(descriptor) + 1;
			if (next > 0 && next < siblings.size()) {
				gatt.writeDescriptor(siblings.get(next));
			}
			super.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			Log.e(TAG, "onReliableWriteCompleted");
			super.onReliableWriteCompleted(gatt, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			Log.e(TAG, "onReadRemoteRssi");
			super.onReadRemoteRssi(gatt, rssi, status);
		}

		
	};
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding closes every tracked handle, which ends each connection.
		closeAll();
		return super.onUnbind(intent);
	}
	/**
	 * Request a read on a given {@code BluetoothGattCharacteristic}. The read
	 * result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
	 * callback.
	 * 
	 * @param characteristic
	 *            The characteristic to read from.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic,String devAddress) {
		// An untracked address only logs a warning; the result of a read arrives in
		// onCharacteristicRead.
		if (mDevGattList != null
				&& mDevGattList.containsKey(devAddress)) {
			BluetoothGatt mBluetoothGatt = mDevGattList.get(devAddress);
			mBluetoothGatt.readCharacteristic(characteristic);
			return;
		} else {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
	}
	/**
	 * Sends the value already set on the characteristic, and write completion is never reported to
	 * receivers.
	 */
	public void writeCharacteristic(BluetoothGattCharacteristic characteristic,String devAddress) {
		if (mDevGattList != null
				&& mDevGattList.containsKey(devAddress)) {
			BluetoothGatt mBluetoothGatt = mDevGattList.get(devAddress);
			mBluetoothGatt.writeCharacteristic(characteristic);
			return;
		} else {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
	}

	/**
	 * Enables or disables notification on a give characteristic.
	 * 
	 * @param characteristic
	 *            Characteristic to act on.
	 * @param enabled
	 *            If true, enable notification. False otherwise.
	 */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled,String devAddress) {
		// Writes ENABLE_NOTIFICATION_VALUE, or DISABLE_NOTIFICATION_VALUE when disabling, to every
		// descriptor of the characteristic, one at a time; onDescriptorWrite writes the next one.
		if (mDevGattList != null&&mDevGattList.containsKey(devAddress)) {
			BluetoothGatt mBluetoothGatt = mDevGattList.get(devAddress);
			// Enables delivery only on this side; the descriptor writes below tell the peripheral.
			// An untracked address does nothing and logs nothing.
			mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
			List<BluetoothGattDescriptor> descriptors = characteristic
					.getDescriptors();
			for (BluetoothGattDescriptor dp : descriptors) {
				dp.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
						: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			}
			if (!descriptors.isEmpty()) {
				 mBluetoothGatt.writeDescriptor(descriptors.get(0));
			}
			return;
		} else {
			return;
		}
	}
	/**
	 * 开启蓝牙
	 */
	public void enableBle(){
		if(mBluetoothAdapter.isEnabled()==false){
			mBluetoothAdapter.enable();
		}
	}

	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			// Rechecked at run time, so nothing happens if Bluetooth came on during the delay.
			if(mBluetoothAdapter.isEnabled()==false){
				mBluetoothAdapter.enable();
			}
			
		}
	};

	/**
	 * 开始扫描蓝牙设备
	 */
	public void startScanBleDevice()
	{
		// Uses the legacy startLeScan. Results stream as DEVICE_SCANBLE broadcasts until
		// stopScanBleDevice, connect or onDestroy stops the scan.
		if (null != mBluetoothAdapter && !mScanning) {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			mScanning = true;
		}
	}
	/**
	 * 停止扫描蓝牙设备
	 */
	public void stopScanBleDevice() {
		if (null != mBluetoothAdapter && mScanning) {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}
	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// Each scan result is broadcast with no filtering or de-duplication.
			broadcastUpdate(device.getName(), device.getAddress(), rssi);
		}
	};
	
}
