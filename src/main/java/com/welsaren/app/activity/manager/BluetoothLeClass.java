/*
 * Wraps one GATT link. initialize finds the adapter, and connect returns false until it has one.
 * connect opens a GATT connection or reuses the one to the same address. The GATT callback starts
 * service discovery when connected. Callbacks go to three listeners set from outside: service
 * discovery, data (reads, writes, notifications) and disconnect. Writes and notification changes
 * do nothing while there is no gatt. Characteristics can be taken from getSupportedGattServices
 * once discovery has been reported.
 */
package com.welsaren.app.activity.manager;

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
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * 低功耗蓝牙连接：连接设备、发现服务、打开特征通知，并把数据交给监听
 */
public class BluetoothLeClass {

	private static final String TAG = "BluetoothLeClass";

	/** 特征通知开关的描述符 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Called only when discovery succeeds; the gatt's services can then be read.
	 */
	public interface OnServiceDiscoverListener {
		void onServiceDiscover(BluetoothGatt gatt);
	}

	/**
	 * Receives reads, writes and notifications; onCharacteristicWrite gets no status value.
	 */
	public interface OnDataAvailableListener {
		void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

		void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

		/** 设备发来的通知，未单独处理时与写入回调相同 */
		default void onNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// An implementer that does not override onNotification sees notifications in
			// onCharacteristicWrite as well.
			onCharacteristicWrite(gatt, characteristic);
		}
	}

	public interface OnDisconnectListener {
		void onDisconnect(BluetoothGatt gatt);
	}

	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Null until connect and again after close; disconnect keeps it so a later connect to the same
	 * address can reuse it.
	 */
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Address of the last new connection; together with a non-null gatt it lets connect reuse the
	 * link.
	 */
	private String mBluetoothDeviceAddress;

	private OnServiceDiscoverListener mOnServiceDiscover;
	private OnDataAvailableListener mOnDataAvailable;
	private OnDisconnectListener mOnDisconnect;

	public BluetoothLeClass(Context c) {
		mContext = c;
	}

	public void setOnServiceDiscoverListener(OnServiceDiscoverListener l) {
		mOnServiceDiscover = l;
	}

	public void setOnDataAvailableListener(OnDataAvailableListener l) {
		mOnDataAvailable = l;
	}

	public void setOnDisconnectListener(OnDisconnectListener l) {
		mOnDisconnect = l;
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Discovery starts on every connected state, including reconnects through a reused
			// gatt.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "Connected to GATT server, discovering services");
				mBluetoothGatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.i(TAG, "Disconnected from GATT server");
				if (mOnDisconnect != null) {
					mOnDisconnect.onDisconnect(gatt);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// On failed discovery the listener is not called.
			if (status == BluetoothGatt.GATT_SUCCESS && mOnServiceDiscover != null) {
				mOnServiceDiscover.onServiceDiscover(gatt);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (mOnDataAvailable != null) {
				mOnDataAvailable.onCharacteristicRead(gatt, characteristic, status);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (mOnDataAvailable != null) {
				mOnDataAvailable.onCharacteristicWrite(gatt, characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (mOnDataAvailable != null) {
				mOnDataAvailable.onNotification(gatt, characteristic);
			}
		}
	};

	/**
	 * Returns false when the system has no Bluetooth service or no adapter; connect then refuses
	 * every address.
	 */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// Same address and an open gatt: the existing link is asked to reconnect and its result
		// returned.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		// getRemoteDevice throws IllegalArgumentException for an address that is not a valid MAC.
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// autoConnect false makes a direct attempt; the outcome arrives later in
		// onConnectionStateChange, so true only means the attempt started.
		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return true;
	}

	/**
	 * Ends the link but keeps the gatt, so connect to the same address can reuse it; close
	 * releases it.
	 */
	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			// Clearing the field makes the next connect create a new gatt even for the same
			// address.
			mBluetoothGatt = null;
		}
	}

	/**
	 * Sends the value already set on the characteristic; the result arrives through
	 * onCharacteristicWrite.
	 */
	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	/**
	 * 打开或关闭特征的通知，并写入描述符让设备开始发送
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		// This changes only local delivery; the descriptor write below tells the device.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		// A characteristic without that descriptor gets only the local change.
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// Null before connect or after close; the list is empty until discovery has finished.
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}
}
