package com.brarinor.modules.spec;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.base.MlzApplication;
import com.brarinor.modules.spec.detect.SpecDetectFragmentDetectMicroEvnFragment;

import com.brarinor.modules.spec.detect.SpecDetectFragment;
import com.brarinor.modules.spec.record.SpecRecordFragment;
import com.brarinor.modules.spec.setting.SpecSettingFragment;
import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;

import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import static com.brarinor.modules.spec.detect.SpecDetectFragmentDetectMicroEvnFragment.*;

/**
 * The main screen: a title, the detect, record and setting tabs, and the Bluetooth link to the
 * detector.
 */
public class SpecActivity extends FragmentActivity implements ISpecInterface, IRegInterface {

	/*
	 * 检测仪的蓝牙协议. The detector advertises the service SERVICE_UUID, which has one
	 * characteristic CHARACTERISTIC_UUID: the app writes its commands to it and gets the detector's
	 * frames as notifications from it (enabled by writing its CCC descriptor).
	 *
	 * A command is one byte: 201 sync now, 203 close recording, 204 open recording.
	 *
	 * A frame's first byte is its type. A reading is two bytes, signed, big-endian, in hundredths:
	 * skin water or humidity in percent, temperature in degrees (100.00: no temperature sensor).
	 *   [1]                                          a measurement starts
	 *   [2, progress 0..100, value, temperature]     a live reading
	 *   [3, value, temperature]                      the final reading
	 *   [4, reason]                                  the measurement failed: 1 too short, 2 too low
	 *   [5, status]                                  recording 1 open, 0 closed (answers 203, 204)
	 *   [6]                                          the stored readings follow (answers 201)
	 *   [7, time, humidity, temperature]             one stored reading; time: four bytes, unsigned,
	 *                                                big-endian, seconds since 1970-01-01 UTC
	 *   [8]                                          the stored readings are over
	 * Frames 1 to 4 go to the view shown (changeViewType): the water view takes the value as skin
	 * water, the environment view as humidity. The others go to the environment view.
	 */
	public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final int FRAME_START = 1, FRAME_LIVE = 2, FRAME_VALUE = 3, FRAME_FAILED = 4,
			FRAME_STATUS = 5, FRAME_SYNC_START = 6, FRAME_STORED = 7, FRAME_SYNC_END = 8;
	public static final int FAILED_TOO_SHORT = 1, FAILED_TOO_LOW = 2;

	/**
	 * The water fragment's code for the final value; its other codes (protected there) have the
	 * values of the micro fragment's public ones used here.
	 */
	private static final int BLE_DETECT_WATER_VALUE = 0x1008;
	/** How long a scan looks for the detector. */
	private static final long SCAN_PERIOD = 10000;

	/** True while the detector is connected. */
	public static boolean isConnecting = false;

	private final Handler handler = new Handler();
	private BluetoothLeScanner scanner;
	private BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic characteristic;
	private int viewType = SpecDetectFragment.VIEW_TYPE_WATER;
	/** The frame being handed on. */
	private byte[] received;

	private TextView titleTextView;
	private RadioGroup navGroup;
	private SpecDetectFragment detectFragment;
	private SpecRecordFragment recordFragment;
	private SpecSettingFragment settingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spec);
		((MlzApplication) getApplication()).putGlobalVariable("detectStatusString",
				getString(R.string.device_status_no_ble));
		titleTextView = (TextView) findViewById(R.id.id_spec_title_tv);
		navGroup = (RadioGroup) findViewById(R.id.id_spec_nav_view_group);
		navGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchSpecViewById(checkedId);
			}
		});
		navGroup.check(R.id.id_nav_detect_btn);
	}

	@Override
	public void setFragmentTitle(String title) {
		titleTextView.setText(title);
	}

	/**
	 * Shows the tab's fragment, adding it the first time; the others are hidden, so that the
	 * detect fragments keep their state and handlers.
	 */
	@Override
	public void switchSpecViewById(int checkedId) {
		Fragment target;
		if (checkedId == R.id.id_nav_record_btn) {
			if (recordFragment == null) {
				recordFragment = new SpecRecordFragment();
			}
			target = recordFragment;
		} else if (checkedId == R.id.id_nav_setting_btn) {
			if (settingFragment == null) {
				settingFragment = new SpecSettingFragment();
			}
			target = settingFragment;
		} else {
			if (detectFragment == null) {
				detectFragment = new SpecDetectFragment();
			}
			target = detectFragment;
		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (Fragment fragment : new Fragment[] {detectFragment, recordFragment, settingFragment}) {
			if (fragment != null && fragment != target && fragment.isAdded()) {
				transaction.hide(fragment);
			}
		}
		if (target.isAdded()) {
			transaction.show(target);
		} else {
			transaction.add(R.id.id_spec_content_view, target);
		}
		transaction.commit();
		manager.executePendingTransactions();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (scanner != null) {
			scanner.stopScan(scanCallback);
		}
		if (gatt != null) {
			gatt.close();
		}
		isConnecting = false;
		super.onDestroy();
	}

	/** Connects to the detector found by the scan, or disconnects. */
	@Override
	public void mConnect(boolean bool) {
		if (bool) {
			toWater(BLE_FLAG_DISCOVER_SERVICE, null, R.string.device_status_connecting);
			gatt = device.connectGatt(this, false, gattCallback);
		} else if (gatt != null) {
			gatt.disconnect();
		}
	}

	@Override
	public void changeViewType(int viewType) {
		this.viewType = viewType;
	}

	/** Hands the received frame on to the environment fragment. */
	@Override
	public void getBleEnvAppData() {
		final SpecDetectFragmentDetectMicroEvnFragment fragment = detectFragment.getMicroEvnFragment();
		Handler target = fragment.getMicroEvnHandler();
		switch (received[0]) {
			case FRAME_START:
				target.obtainMessage(BLE_FLAG_START_DETECT).sendToTarget();
				break;
			case FRAME_LIVE:
				target.obtainMessage(BLE_FLAG_DATA_AVAILABLE, new Float[] {reading(2), reading(4)}).sendToTarget();
				target.obtainMessage(BLE_FLAG_DATA_AVAILABLE_ANIM, Integer.valueOf(received[1])).sendToTarget();
				break;
			case FRAME_VALUE:
				target.obtainMessage(BLE_DETECT_ENV_VALUE, new Float[] {reading(1), reading(3)}).sendToTarget();
				target.obtainMessage(BLE_DETECT_ENV_VALUE_ANIM).sendToTarget();
				break;
			case FRAME_FAILED:
				target.obtainMessage(received[1] == FAILED_TOO_SHORT ? BLE_DETECT_FAILED_TIMELESS
						: BLE_DETECT_FAILED_VALUE_LOW).sendToTarget();
				break;
			case FRAME_STATUS:
				target.obtainMessage(received[1] == 1 ? BLE_FLAG_MICRO_STATUS_OPEN
						: BLE_FLAG_MICRO_STATUS_CLOSE).sendToTarget();
				break;
			case FRAME_SYNC_START:
				target.obtainMessage(BLE_FLAG_MICRO_ENV_ASYC_FLAG_START).sendToTarget();
				break;
			case FRAME_STORED:
				final Date time = new Date((((received[1] & 0xFFL) << 24) | ((received[2] & 0xFF) << 16)
						| ((received[3] & 0xFF) << 8) | (received[4] & 0xFF)) * 1000);
				final float humidity = reading(5);
				final float temperature = reading(7);
				// 在主线程中保存, 与开始和结束的消息保持顺序
				target.post(new Runnable() {
					@Override
					public void run() {
						fragment.saveAsycDetectValue(humidity, time, Constants.MICRO_EVN_HUMIDITY);
						if (temperature != 100f) {
							fragment.saveAsycDetectValue(temperature, time, Constants.MICRO_EVN_TEMPERATURE);
						}
					}
				});
				break;
			case FRAME_SYNC_END:
				target.obtainMessage(BLE_FLAG_MICRO_ENV_ASYC_FLAG_OVER).sendToTarget();
				break;
			default:
				break;
		}
	}

	@Override
	public void reScan4Device() {
		BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		if (adapter == null) {
			Toast.makeText(this, R.string.ble_device_not_support, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!adapter.isEnabled()) {
			startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
			return;
		}
		scanner = adapter.getBluetoothLeScanner();
		toWater(BLE_FLAG_SEARCH_START, null, R.string.device_status_start_scan);
		handler.postDelayed(scanTimeout, SCAN_PERIOD);
		scanner.startScan(Collections.singletonList(new ScanFilter.Builder()
				.setServiceUuid(new ParcelUuid(SERVICE_UUID)).build()),
				new ScanSettings.Builder().build(), scanCallback);
	}

	/** Hands the received frame on to the water fragment. */
	@Override
	public void getBleWaterData() {
		switch (received[0]) {
			case FRAME_START:
				toWater(BLE_FLAG_START_DETECT, null, R.string.device_status_start_detect);
				break;
			case FRAME_LIVE:
				toWater(BLE_FLAG_DATA_AVAILABLE, reading(2), R.string.device_status_detecting);
				break;
			case FRAME_VALUE:
				toWater(BLE_DETECT_WATER_VALUE, Integer.valueOf((received[1] << 8) | (received[2] & 0xFF)),
						R.string.device_status_success_water_value);
				break;
			case FRAME_FAILED:
				if (received[1] == FAILED_TOO_SHORT) {
					toWater(BLE_DETECT_FAILED_TIMELESS, null, R.string.device_status_detecting_less_time);
				} else {
					toWater(BLE_DETECT_FAILED_VALUE_LOW, null, R.string.device_status_detecting_low_value);
				}
				break;
			default:
				break;
		}
	}

	/** Writes the command (201 sync now, 203 close, 204 open) to the connected detector. */
	@Override
	public void writeCharacteristic2Device(int cmd) {
		if (!isConnecting) {
			return;
		}
		characteristic.setValue(new byte[] {(byte) cmd});
		gatt.writeCharacteristic(characteristic);
	}

	/** The reading at the frame's offset: two bytes, signed, big-endian, in hundredths. */
	private Float reading(int offset) {
		return Float.valueOf((short) ((received[offset] << 8) | (received[offset + 1] & 0xFF)) / 100f);
	}

	/** Sends the message to the water fragment and keeps its status text for onResume. */
	private void toWater(int what, Object obj, int statusId) {
		((MlzApplication) getApplication()).putGlobalVariable("detectStatusString", getString(statusId));
		detectFragment.getWaterFragment().getWaterHandler().obtainMessage(what, obj).sendToTarget();
	}

	private void stopScan() {
		handler.removeCallbacks(scanTimeout);
		scanner.stopScan(scanCallback);
	}

	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			stopScan();
			toWater(BLE_FLAG_SEARCH_STOP, null, R.string.device_status_stop_scan);
		}
	};

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			stopScan();
			device = result.getDevice();
			mConnect(true);
		}
	};

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				isConnecting = false;
				g.close();
				gatt = null;
				toWater(BLE_FLAG_DISCONNECT, null, R.string.device_status_not_connected);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			characteristic = g.getService(SERVICE_UUID).getCharacteristic(CHARACTERISTIC_UUID);
			g.setCharacteristicNotification(characteristic, true);
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_UUID);
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			g.writeDescriptor(descriptor);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			isConnecting = true;
			toWater(BLE_FLAG_CONNECTED, null, R.string.device_status_only_connected);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			received = c.getValue();
			if (viewType == SpecDetectFragment.VIEW_TYPE_MICRO || received[0] >= FRAME_STATUS) {
				getBleEnvAppData();
			} else {
				getBleWaterData();
			}
		}
	};
}
