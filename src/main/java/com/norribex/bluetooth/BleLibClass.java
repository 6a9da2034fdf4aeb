/*
 * Wraps a bound BleService behind one shared instance: initBLE registers a broadcast receiver and
 * binds the service, and once the binding returns, scan, connect, disconnect and write calls are
 * forwarded to it. The service reports progress back as broadcasts, which the receiver turns into
 * a BluetoothStateClass value and passes to the single registered BluetoothLeCallback. After
 * services are discovered for a device, notify characteristics of the service whose UUID matches
 * typeuuid get notifications enabled, and that device's address becomes the default target for
 * sendMeterOrder. Adapter on/off broadcasts also drive a timed rescan sequence and a limited
 * number of re-enable attempts.
 */
package com.norribex.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

@TargetApi(18)
public class BleLibClass {

	protected static final String BLUENAME_16040S = "";
	protected static final String BLUENAME_23090T = "";
	protected static final String BLUENAME_13090T = "";
	protected static final String BLUENAME_15190T = "";
	protected static final String BLUENAME_14090T = "";
	protected static final String BLUENAME_16090T = "";
	protected static final String BLUENAME_DT951 = "";
	protected static final String BLUENAME_DT3374 = "";

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static BleLibClass myble;
	/**
	 * Guards initBLE and destroy, so registering and binding happen once per init/destroy pair and
	 * a second call to either is a no-op.
	 */
	private boolean isInit;
	/**
	 * Counts adapter STATE_OFF broadcasts since the last STATE_ON; it limits how often the
	 * receiver asks the service to re-enable Bluetooth.
	 */
	private int openBleCount;
	private BleService mBleService;
	private Context mContext;
	/**
	 * Compared with UUID.toString(), which gives lowercase hex, so a match needs this exact
	 * lowercase form.
	 */
	private String typeuuid = "";
	private String LEYUNAME = "";
	/**
	 * Becomes true only on a services-discovered broadcast; a connecting or disconnected
	 * broadcast, or an empty device list seen by isConnect, clears it.
	 */
	private boolean mConnected;
	private boolean isDebug = false;
	private final String TAG = super.getClass().getSimpleName();
	/**
	 * Set to the device whose services were last discovered; it stays null until the first
	 * discovery.
	 */
	private String LastAddress;
	/**
	 * Each method is called from the broadcast receiver, and only while a callback is registered.
	 */
	public interface BluetoothLeCallback {
		/**
		 * 蓝牙连接前的状态
		 */
		public void onInitState(boolean isinit);

		public void onBleDevice(String deviceName, String deviceMac, int rssi);

		/**
		 * 蓝牙是否打开
		 */
		public void onBleIsOpen(boolean isopen);

		/**
		 * 蓝牙连接状态
		 */
		public void onConnectState(BluetoothStateClass state, String remd);

		public void onBleData(byte[] buffer, String mac);
	}

	/**
	 * mBleService is filled in later, when onServiceConnected runs. Until then, scan, connect and
	 * disconnect calls do nothing, and calls that use mBleService directly throw.
	 */
	public void initBLE(Context context) {
		if (!isInit) {
			showLog("");
			isInit = true;
			this.mContext = context;
			BleUtil.registerReceiver(mContext, mGattUpdateReceiver, makeGattUpdateIntentFilter());
			Intent gattServiceIntent = new Intent(mContext, BleService.class);
			mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized BleLibClass getInstance() {
		if (myble == null) {
			myble = new BleLibClass();
		}
		return myble;
	}

	/**
	 * Lists the service's custom actions plus the system adapter state change, which carries
	 * EXTRA_STATE for the on/off handling in the receiver.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jar.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.jar.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.jar.bluetooth.le.ACTION_GATT_CONNECTING");
		intentFilter.addAction("com.jar.bluetooth.le.ACTION_GATT_DISCONNECTING");
		intentFilter.addAction("com.jar.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.jar.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.jar.bluetooth.le.DEVICE_CONNCETING");
		intentFilter.addAction("com.jar.bluetooth.le.DEVICE_SCANBLE");
		intentFilter.addAction("com.jar.bluetooth.le.DEVICE_INIT");
		intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		return intentFilter;
	}

	/**
	 * Stops scanning after unbinding and then drops the callback, so no further events reach the
	 * caller.
	 */
	public void destroy() {
		showLog("");
		if (isInit) {
			isInit = false;
			if (mGattUpdateReceiver != null) {
				mContext.unregisterReceiver(mGattUpdateReceiver);
			}
			if (mServiceConnection != null) {
				mContext.unbindService(mServiceConnection);
			}
			stopScanBleDevice();
			bleCallback = null;
		}
	}

	public void startScanBleDevice() {
		showLog("");
		if (mBleService != null) {
			mBleService.startScanBleDevice();
		}
	}

	public void stopScanBleDevice() {
		showLog("");
		if (mBleService != null) {
			mBleService.stopScanBleDevice();
		}
	}

	/**
	 * Dereferences mBleService without a check, so it needs the service to be bound already.
	 */
	public String[] getDeviceList() {
		return mBleService.getAllDevices();
	}

	public void connectDevice(String deviceAddress) {
		showLog("");
		if (mBleService != null) {
			mBleService.connect(deviceAddress);
		}
	}

	/**
	 * Calls disconnect and then close for the same address.
	 */
	public void disconnectDevice(String deviceAddress) {
		showLog("");
		if (mBleService != null) {
			mBleService.disconnect(deviceAddress);
			mBleService.close(deviceAddress);
		}
	}

	public void setBleName(String blename) {
		LEYUNAME = blename;
	}

	/**
	 * Looks up the device's services on every call. If no writable characteristic is found in the
	 * matching service, the bytes are dropped without any signal to the caller.
	 */
	public void sendBytes(byte[] order, String mac) {
		List<BluetoothGattService> mBluetoothGattServices = mBleService.getSupportedGattServices(mac);
		BluetoothGattCharacteristic mNotifyWiriteCharacteristic = getWriteService(mBluetoothGattServices, mac);
		if (mNotifyWiriteCharacteristic != null) {
			mNotifyWiriteCharacteristic.setValue(order);
			mBleService.writeCharacteristic(mNotifyWiriteCharacteristic, mac);
		}
	}

	/**
	 * Both overloads target LastAddress, so they only reach a device after a services-discovered
	 * broadcast has set it.
	 */
	public void sendMeterOrder() {
		byte[] order = {};
		sendBytes(order, getLastAddress());
	}

	public void sendMeterOrder(byte[] order) {
		sendBytes(order, getLastAddress());
	}

	private void sendSerialIdOrder() {
		byte[] flag = {};
		sendBytes(flag, getLastAddress());
	}

	/**
	 * Writable characteristics in the matching service overwrite each other in the loop, so the
	 * last one found is returned. It returns null for a null list or when nothing matches.
	 */
	private BluetoothGattCharacteristic getWriteService(List<BluetoothGattService> mBluetoothGattServices, String mac) {
		BluetoothGattCharacteristic mNotifyWiriteCharacteristic = null;
		if (mBluetoothGattServices != null) {
			for (BluetoothGattService gattService : mBluetoothGattServices) {
				String uuid = gattService.getUuid().toString();
				if (uuid.equals(typeuuid)) {
					List<BluetoothGattCharacteristic> mBluetoothGattCharacteristics = gattService
							.getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : mBluetoothGattCharacteristics) {
						int charaProp = gattCharacteristic.getProperties();
						if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
							mNotifyWiriteCharacteristic = gattCharacteristic;
						}
					}
				}
			}
		}
		return mNotifyWiriteCharacteristic;
	}

	/**
	 * Enables notifications on the notify characteristics of the matching service.
	 *
	 * @param gattServices GATT Services for the connected device.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices, String address) {
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			String uuid = gattService.getUuid().toString();
			if (!uuid.equals(typeuuid)) {
				// 不是需要的服务
				continue;
			}
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				int charaProp = gattCharacteristic.getProperties();
				// A characteristic with the notify bit gets notifications enabled and skips the
				// write check below.
				if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
					// 显示主动通知
					showLog("得到 PROPERTY_NOTIFY");
					mBleService.setCharacteristicNotification(gattCharacteristic, true, address);
					continue;
				}
				// Exact equality, so only characteristics whose property value is exactly
				// PROPERTY_WRITE are logged. A write characteristic with other bits set passes
				// getWriteService but not this test.
				if (charaProp == BluetoothGattCharacteristic.PROPERTY_WRITE) {
					// 显示写入值
					showLog("");
				}
			}
		}
	}

	public String getLastAddress() {
		return LastAddress;
	}

	public BluetoothStateClass getBleState() {
		return bleState;
	}

	/**
	 * Starts as Disconnect and is changed only by the receiver, so getBleState shows the last
	 * broadcast handled.
	 */
	private BluetoothStateClass bleState = BluetoothStateClass.Disconnect;

	// 绑定 BleService，取得服务实例
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The cast requires the service to hand back its LocalBinder.
			mBleService = ((BleService.LocalBinder) service).getService();
			showLog( "服务初始化成功");
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBleService = null;
		}
	};

	/**
	 * Checks the cached flag against the service's current device list, so a lost link clears the
	 * flag even if no disconnect broadcast arrived.
	 */
	public boolean isConnect() {
		if (mConnected) {
			String[] deaddress = getDeviceList();
			if (deaddress == null || deaddress.length == 0) {
				mConnected = false;
			}
		}
		return mConnected;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the instance; the
	 * delayed rescan runnables run there.
	 */
	protected Handler mHandler = new Handler();
	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device.
	// This can be a result of read or notification operations.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			final String action = intent.getAction();
			// getStringExtra gives null when the extra is absent, as on adapter state broadcasts,
			// and that null is passed on to onConnectState.
			final String address = intent.getStringExtra("com.jar.bluetooth.le.DEVICE_ADDRESS");
			if ("com.jar.bluetooth.le.DEVICE_CONNCETING".equals(action)) { // 正在连接...
				mConnected = false;
				bleState = BluetoothStateClass.Connecting;
				showLog("");
				if (bleCallback != null) {
					bleCallback.onConnectState(bleState, address);
				}
			} else if ("com.jar.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) { // 连接上服务设备
				// Connected...
				showLog( "");
				bleState = BluetoothStateClass.Connected;
				if (bleCallback != null) {
					bleCallback.onConnectState(bleState, address);
				}
			} else if ("com.jar.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) { // 断开服务设备
				mConnected = false;
				bleState = BluetoothStateClass.Disconnect;
				if (bleCallback != null) {
					bleCallback.onConnectState(bleState, address);
				}
				showLog("" + address);
			} else if ("com.jar.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) { // 找到对应连接设备的服务
				// Only this step marks the link usable. It sets LastAddress before the callback,
				// so a send made from inside onConnectState already targets this device.
				mConnected = true;
				bleState = BluetoothStateClass.Service;
				showLog("");
				LastAddress = address;
				if (bleCallback != null) {
					bleCallback.onConnectState(bleState, address);
				}
				// Runs after the callback, so notifications are enabled only after the caller has
				// seen the Service state.
				displayGattServices(mBleService.getSupportedGattServices(address), address);
			} else if ("com.jar.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) { // 收到数据
				final byte[] buffer = intent.getByteArrayExtra("com.jar.bluetooth.le.INTENT_EXTRA_DATA");
				dec_hex(buffer);
				if (bleCallback != null) {
					bleCallback.onBleData(buffer, address);
				}
			} else if ("com.jar.bluetooth.le.DEVICE_SCANBLE".equals(action)) { // 扫描到新的设备
				// The RSSI defaults to 0 when the scan broadcast lacks it.
				final int device_rssi = intent.getIntExtra("com.jar.bluetooth.le.DEVICE_RSSI", 0);
				final String device_name = intent.getStringExtra("com.jar.bluetooth.le.DEVICE_NAME");
				if (bleCallback != null) {
					bleCallback.onBleDevice(device_name, address, device_rssi);
				}
			} else if ("com.jar.bluetooth.le.DEVICE_INIT".equals(action)) {
				showLog("蓝牙初始化完成");
				if (null != bleCallback) {
					bleCallback.onInitState(true);
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action + "")) { // 开关状态
				showLog( "" + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
			}
			// This check sits outside the action chain and runs for every intent. Intents without
			// EXTRA_STATE read as ERROR and fall through both branches.
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
					BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
				openBleCount = 0;
				if (null != bleCallback) {
					try {
						// Blocks the receiving thread for 100 ms before the state changes to Open.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					bleState = BluetoothStateClass.Open;
					// 蓝牙重新打开后：扫描、停止、再扫描
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// These checks read the EXTRA_STATE captured in this intent, not the
							// adapter's current state.
							if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
									BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON
									&& BleLibClass.this.mBleService != null) {
								showLog("STATE_ON\u5173\u95ed\u540e\u518d\u5f00\u542f\u641c\u7d2211111111111111111111");
								startScanBleDevice();
								mHandler.postDelayed(new Runnable() {
									public void run() {
										showLog("STATE_ON\u5173\u95ed\u540e\u518d\u5f00\u542f\u641c\u7d22222222222222222222");
										stopScanBleDevice();
										mHandler.postDelayed(new Runnable() {
											public void run() {
												if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
														BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
													startScanBleDevice();
													showLog("STATE_ON\u5173\u95ed\u540e\u518d\u5f00\u542f\u641c\u7d223333333333");
												}
											}
										}, 3000);
									}
								}, 3000);
							}
						}
					}, 2000);
					// Open is reported at once, before any of the delayed scans run.
					if (bleCallback != null) {
						bleCallback.onConnectState(bleState, address);
					}
				}
			} else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
				bleState = BluetoothStateClass.Close;
				if (bleCallback != null) {
					bleCallback.onConnectState(bleState, address);
				}
				// 蓝牙被关闭时最多尝试重新开启两次
				openBleCount++;
				showLog( "" + openBleCount);
				if (openBleCount < 3 && mBleService != null) {
					showLog("重新开启蓝牙");
					mBleService.enableBle();
				}
			}
		}
	};

	public void setEnableLog(boolean debug) {
		this.isDebug = debug;
	}

	/**
	 * Logs at error level, and only after setEnableLog(true).
	 */
	private void showLog(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * Each byte is masked to 0..255 and padded to two uppercase hex digits, so {0x0A, (byte) 0xFF}
	 * gives "0AFF". Null or empty input returns null.
	 */
	public static String dec_hex(byte[] b) {
		String data = null;
		if (b != null && b.length > 0) {
			data = "";
			for (int i = 0; i < b.length; i++) {
				String two_hex = Integer.toHexString(b[i] & 0xFF);
				if (two_hex.length() == 1) {
					two_hex = "0" + two_hex;
				}
				data += two_hex.toUpperCase();
			}
		}
		return data;
	}

	private BluetoothLeCallback bleCallback;

	/**
	 * Holds a single listener: a new one replaces the old one, and passing null clears it.
	 */
	public void setBlueCallback(BluetoothLeCallback bleCallback) {
		if (this.bleCallback != null) {
			this.bleCallback = null;
		}

		showLog("注册新的监听：" + bleCallback);
		this.bleCallback = bleCallback;
	}
}
