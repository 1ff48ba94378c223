/*
 * Connects to a Bluetooth LE blood sugar meter, shows its countdown and reading, and posts the
 * reading to the server. Creating the screen turns Bluetooth on and starts a scan, either at once
 * or when the state receiver reports Bluetooth on. The scan callback connects to the device with
 * the matching name, and service discovery turns on notifications for every characteristic of one
 * service. Each frame passed to onCharacteristicWrite becomes a message code. The handler on the
 * main thread turns that code into screen text and, for a result, a POST request whose reply only
 * dismisses the progress dialog.
 */
package com.welsaren.app.activity.manager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TestMachineActivity extends BaseActivity implements GB_OnNetWorkListener, NavListener, View.OnClickListener
{
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Created in connectDevice; it is closed both by the back button and in onDestroy.
	 */
	private BluetoothLeClass bluetoothLeClass;
	/**
	 * Kept in a field because stopLeScan must get the same callback object that was given to
	 * startLeScan, and the receiver, connectDevice and onDestroy all use it.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback;
	private TextView tv;
	/**
	 * The last reading in mmol/L. The frame callback writes it just before sending message 6, and
	 * the handler reads it when that message arrives.
	 */
	private float showValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initFrame();
	}
	
	private void initFrame()
	{
		setContentView(R.layout.activity_manager_test_machine);
		NavUtils.setTitle(getString(R.string.title_manager_test_machine), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		tv = (TextView)findViewById(R.id.machine_info);
		tv.setText("请打开血糖仪");
		connectDevice();
	}
	
	/**
	 * Built with the activity on the main thread, so the frame callback sends codes here instead
	 * of touching views. Codes 0 to 5 only set the prompt text; code 6 also uploads the reading
	 * when a network is available.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				tv.setText("请滴血");
				break;
			case 1:
				tv.setText("01");
				break;
			case 2:
				tv.setText("02");
				break;
			case 3:
				tv.setText("03");
				break;
			case 4:
				tv.setText("04");
				break;
			case 5:
				tv.setText("05");
				break;
			case 6:
				// Rounded to one decimal, so a frame value of 108 mg/dL shows as 6.0 mmol/L.
				tv.setText(String.format("%.1f mmol/L", showValue));
				if(GB_NetWorkUtils.checkNetWork())
				{
					GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), TestMachineActivity.this);
					List<NameValuePair> arr = UrlManager.getInstance().getArr();
					arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
					arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
					// Sent with the same one-decimal rounding the screen shows.
					arr.add(new BasicNameValuePair("value", String.format("%.1f", showValue)));
					// the period (a code of the measure_period list) of the hour the reading is taken at:
					// 睡觉前 from 21:00 to 4:00, then 空腹, 早餐后 from 9, 午餐前 from 11, 午餐后 from 12, 晚餐前 from 17, 晚餐后 from 18
					int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					// Example: at 10:30 the hour is 10, which fails the tests >= 21 or < 4, then <
					// 9, but passes < 11, so the period is "2". At 3:00 the first test already
					// gives "7".
					arr.add(new BasicNameValuePair("period", hour >= 21 || hour < 4 ? "7" : hour < 9 ? "1" : hour < 11 ? "2"
							: hour < 12 ? "3" : hour < 17 ? "4" : hour < 18 ? "5" : "6"));
					Date dt = new Date();
					// Unix time in whole seconds, sent as a decimal string.
					arr.add(new BasicNameValuePair("time", dt.getTime()/1000+""));
					arr.add(new BasicNameValuePair("remark", ""));
					arr.add(new BasicNameValuePair("type", "2"));
					// Request tag 1; the success callback ignores the tag and only logs the reply.
					GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerBloodsugarAdd(), arr, 1, TestMachineActivity.this);
				}
				break;
			default:
				break;
			}
		};
	};
	
	// Bluetooth is on: the scan starts (a scan started while it is still off finds nothing).
	private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Other state changes, such as turning off, are ignored, and the default 0 is not
			// STATE_ON.
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON)
			{
				bluetoothAdapter.startLeScan(scanCallback);
			}
		}
	};
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void connectDevice()
	{
		BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		// enable() only requests that Bluetooth be turned on and returns before it is ready; the
		// scan starts at the end if it is on already, else when the receiver hears it is on.
		registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		bluetoothAdapter.enable();
		bluetoothLeClass = new BluetoothLeClass(this);
		bluetoothLeClass.initialize();
		
		bluetoothLeClass.setOnServiceDiscoverListener(new BluetoothLeClass.OnServiceDiscoverListener()
		{
			
			@Override
			public void onServiceDiscover(BluetoothGatt gatt)
			{
				// Runs once services are discovered. Turning on notifications lets the meter push
				// frames without the app reading them.
				List<BluetoothGattService> gattServices = bluetoothLeClass.getSupportedGattServices();
				for (BluetoothGattService gattService : gattServices)
				{
					// short UUID of the meter's service
					String serviceUUID = gattService.getUuid().toString().substring(4, 8);
					// Characters 4 to 7 of the standard UUID string hold the 16-bit short form.
					if (serviceUUID.equalsIgnoreCase("fc00"))
					{
						List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
						for (BluetoothGattCharacteristic characteristic : gattCharacteristics)
						{
							bluetoothLeClass.setCharacteristicNotification(characteristic, true);
						}
					}
				}

			}
		});
		
		
		bluetoothLeClass.setOnDataAvailableListener(new BluetoothLeClass.OnDataAvailableListener()
		{
			
			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
			{
				// Frames are compared as hex strings while ignoring case, so upper- or lower-case
				// output from bytesToHexString both match.
				String info = Utils.bytesToHexString(characteristic.getValue());
				System.out.println(info);
				Message msg = new Message();
				// status frames from the meter: ready for blood, then countdown 05..01
				if ("fe6a755a55bbbbcc".equalsIgnoreCase(info))
				{
					msg.what = 0;
				} else if ("fe6a755a5505bb05".equalsIgnoreCase(info))
				{
					msg.what = 5;
				} else if ("fe6a755a5504bb04".equalsIgnoreCase(info))
				{
					msg.what = 4;
				} else if ("fe6a755a5503bb03".equalsIgnoreCase(info))
				{
					msg.what = 3;
				} else if ("fe6a755a5502bb02".equalsIgnoreCase(info))
				{
					msg.what = 2;
				} else if ("fe6a755a5501bb01".equalsIgnoreCase(info))
				{
					msg.what = 1;
				} else if (info.startsWith("88", 12))
				{
					// result frame: bytes 4 and 5 hold the value in mg/dL, converted to mmol/L
					byte[] bytes = characteristic.getValue();
					// Only the hex form of the frame was checked against "88" (its seventh byte), so
					// byte offsets are reread from the raw array.
					int value = bytes[4] & 0xFF;
					System.out.println(value);
					// Big-endian example: byte 4 = 0x00 and byte 5 = 0x6C give (0 << 8) | 108 =
					// 108. Masking with 0xFF stops bytes above 0x7F from turning negative.
					value = value << 8;
					System.out.println(value);
					value = value | (bytes[5] & 0xFF);
					System.out.println(value);
					// 108 / 18.0 = 6.0 mmol/L; the double divisor keeps the fraction that integer
					// division would drop.
					showValue = (float) (value / 18.0);
					msg.what = 6;
				}
				// Hands the code to the main-thread handler rather than setting views from this
				// callback.
				handler.sendMessage(msg);
			}
			
			@Override
			public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
			{
				// Reads are only logged; the screen is driven by the write callback alone.
				System.out.println(Utils.bytesToHexString(characteristic.getValue()));
				if (status == BluetoothGatt.GATT_SUCCESS)
				{
					System.out.println(Utils.bytesToHexString(characteristic.getValue()));
				}
			}
		});
		
		scanCallback = new BluetoothAdapter.LeScanCallback()
		{
			
			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
			{
				// getName can return null for unnamed devices; calling equalsIgnoreCase on the
				// literal handles that without an exception.
				if( "ClinkBlood".equalsIgnoreCase(device.getName()))	
				{
					// Stops scanning before connecting, so later advertisements from the same
					// meter no longer reach this callback.
					bluetoothAdapter.stopLeScan(this);
					boolean isConnected = bluetoothLeClass.connect(device.getAddress());
					System.out.println("Is connected: " + isConnected);
					System.out.println("Device address: " + device.getAddress());
				}
			}
		};
		if (bluetoothAdapter.isEnabled())
		{
			bluetoothAdapter.startLeScan(scanCallback);
		}
	}
	
	@Override
	public void onClickLeft()
	{
		// Closes the GATT link before popping the screen; onDestroy closes it again as the
		// activity goes away.
		bluetoothLeClass.close();
		ActivityManager.getInstance().popActivity();
	}
	
	// However the screen is left, the scan stops and the GATT connection is released.
	@Override
	protected void onDestroy()
	{
		unregisterReceiver(bluetoothReceiver);
		bluetoothAdapter.stopLeScan(scanCallback);
		bluetoothLeClass.close();
		super.onDestroy();
	}
	
	@Override
	public void onClickRight()
	{
		
	}
	
	@Override
	public void GB_requestDidFailed(int errorCode)
	{
		// On failure the dialog is only dismissed; the reading stays on screen and is not sent
		// again.
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}
	
	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestType)
	{
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// The reply is only logged; nothing on screen changes after the upload.
		System.out.println(response.getResultStr());
	}
	@Override
	public void onClick(View v)
	{
		
	}
	
}
