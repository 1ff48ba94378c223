/*
 * Drives one blood-glucose measurement over BLE. connectDevice turns the adapter on and starts an
 * LE scan (at once if it is already on, otherwise from the state receiver), stops at the first
 * device named "ClinkBlood" and connects through BluetoothLeClass; after service discovery every
 * characteristic of the fc00 service gets notifications. Each notification passes through frame,
 * which returns a Message whose what is 0 to 6, and goes to handler, which updates the text and
 * opens the result screen on 6. showValue is written on the Bluetooth callback before the message
 * is sent and read on the main thread.
 */
package cn.welsaren.health.BuleAll.XueTang;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.activity.manager.BluetoothLeClass;
import com.welsaren.app.activity.manager.Utils;
import com.welsaren.app.manager.ActivityManager;
import cn.welsaren.health.R;
import cn.welsaren.health.yundong.NavListener;
import cn.welsaren.health.yundong.Utils.NavUtils;

/**
 * 蓝牙血糖仪: connects to the meter "ClinkBlood", shows its countdown and, on the result frame,
 * hands the reading (mmol/L) and the period (extra "shiduan") to TestBloodsugarResultActivity,
 * which stores it and shows the advice.
 */
@SuppressLint("MissingPermission")
public class TestMachineActivity extends BaseActivity implements NavListener {

	private BluetoothAdapter bluetoothAdapter;
	private BluetoothLeClass bluetoothLeClass;
	private BluetoothAdapter.LeScanCallback scanCallback;
	private TextView tv;
	/**
	 * The last result frame's reading in mmol/L; it is only meaningful once a message with what 6
	 * has arrived.
	 */
	private float showValue;
	/**
	 * Passed through to the result screen unchanged; null when the caller set no extra.
	 */
	private String shiduan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shiduan = getIntent().getStringExtra("shiduan");
		setContentView(R.layout.activity_manager_test_machine);
		NavUtils.setTitle(getString(R.string.title_manager_test_machine), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		tv = (TextView) findViewById(R.id.machine_info);
		tv.setText("请打开血糖仪");
		connectDevice();
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		// what 0 prompts for blood, 1 to 5 is the countdown shown with a leading zero ("03"), and
		// 6 is the result. Any frame that frame does not recognise also arrives as 0, because a
		// new Message's what defaults to 0.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				tv.setText("请滴血");
			} else if (msg.what <= 5) {
				tv.setText("0" + msg.what);
			} else if (msg.what == 6) {
				String value = String.format(Locale.ROOT, "%.1f", showValue);
				tv.setText(value + " mmol/L");
				Intent intent = new Intent(TestMachineActivity.this, TestBloodsugarResultActivity.class);
				intent.putExtra("value", value);
				intent.putExtra("shiduan", shiduan);
				// Each result frame starts the result activity again, and this screen stays on the
				// stack below it.
				startActivity(intent);
			}
		}
	};

	/** What the meter sent, as a handler message: the status frames, then the result frame. */
	private Message frame(byte[] bytes) {
		String info = Utils.bytesToHexString(bytes);
		Message msg = new Message();
		if ("fe6a755a55bbbbcc".equals(info)) {
			msg.what = 0;
		} else if (info != null && info.matches("fe6a755a550([1-5])bb0\\1")) {
			msg.what = info.charAt(11) - '0';
		} else if (info != null && info.length() >= 14 && info.substring(12, 14).equals("88")) {
			// bytes 4 and 5: the reading in mg/dL, big-endian
			int value = ((bytes[4] & 0xFF) << 8) | (bytes[5] & 0xFF);
			// The length check above guarantees at least seven bytes, so bytes[4] and bytes[5]
			// exist. Example: 0x00 and 0x5A give 90, and 90 / 18.0 is 5.0, shown as "5.0 mmol/L".
			showValue = (float) (value / 18.0);
			msg.what = 6;
		}
		return msg;
	}

	// Bluetooth is on: the scan starts (a scan started while it is still off finds nothing).
	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 0, which is not STATE_ON, so the scan does not start.
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
				bluetoothAdapter.startLeScan(scanCallback);
			}
		}
	};

	private void connectDevice() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		// Without an adapter it returns before registering the receiver, and onDestroy's null
		// check then skips the unregister.
		if (bluetoothAdapter == null) {
			showToast(getString(R.string.error_bluetooth));
			return;
		}
		// The receiver is registered before enable() so that the STATE_ON broadcast it causes is
		// not missed.
		registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		bluetoothAdapter.enable();
		bluetoothLeClass = new BluetoothLeClass(this);
		bluetoothLeClass.initialize();
		bluetoothLeClass.setOnServiceDiscoverListener(new BluetoothLeClass.OnServiceDiscoverListener() {
			@Override
			public void onServiceDiscover(BluetoothGatt gatt) {
				List<BluetoothGattService> gattServices = bluetoothLeClass.getSupportedGattServices();
				for (BluetoothGattService gattService : gattServices) {
					// short UUID of the meter's service
					if (gattService.getUuid().toString().substring(4, 8).equalsIgnoreCase("fc00")) {
						for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
							bluetoothLeClass.setCharacteristicNotification(characteristic, true);
						}
					}
				}
			}
		});
		bluetoothLeClass.setOnDataAvailableListener(new BluetoothLeClass.OnDataAvailableListener() {
			@Override
			public void onNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
				// This runs on a Bluetooth thread; handler was created on the main thread with the
				// activity, so the view update happens there.
				handler.sendMessage(frame(characteristic.getValue()));
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			}
		});
		scanCallback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
				if ("ClinkBlood".equalsIgnoreCase(device.getName())) {
					// Scanning stops at the first matching device, so only one meter is connected.
					bluetoothAdapter.stopLeScan(this);
					bluetoothLeClass.connect(device.getAddress());
				}
			}
		};
		// When Bluetooth is still off, the receiver starts the scan once STATE_ON arrives.
		if (bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.startLeScan(scanCallback);
		}
	}

	// However the screen is left, the scan stops and the GATT connection is released.
	@Override
	protected void onDestroy() {
		// A non-null adapter means connectDevice got past its early return, so the receiver is
		// registered and bluetoothLeClass exists.
		if (bluetoothAdapter != null) {
			unregisterReceiver(bluetoothReceiver);
			bluetoothAdapter.stopLeScan(scanCallback);
			bluetoothLeClass.close();
		}
		super.onDestroy();
	}

	@Override
	public void onClickLeft() {
		// bluetoothLeClass is null when no adapter was found.
		if (bluetoothLeClass != null) {
			bluetoothLeClass.close();
		}
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {
	}
}
