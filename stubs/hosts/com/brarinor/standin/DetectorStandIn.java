/*
 * Stand-in for the Bluetooth detector (skin water, room humidity and temperature). It plays the
 * device through Robolectric's Bluetooth shadows: its advertisement waits in the LE scanner's
 * results, so the app's scan finds it; it accepts the app's GATT connection and offers the
 * detector's service; and it speaks the byte format that SpecActivity describes: a reading that
 * its caller gives (start, live readings, then the value, or a failure), the recording status
 * in answer to 204 and 203, and its stored readings, each with its time, in answer to 201.
 * What it sends is posted to the main looper, as a device's events come later than the call.
 */
package com.brarinor.standin;

import static com.brarinor.modules.spec.SpecActivity.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetectorStandIn {

	public static final String ADDRESS = "00:11:22:33:44:55";

	private final Handler main = new Handler(Looper.getMainLooper());
	private final BluetoothGattService service =
			new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
			CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY
					| BluetoothGattCharacteristic.PROPERTY_WRITE,
			BluetoothGattCharacteristic.PERMISSION_WRITE);
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private boolean recording;
	private final List<byte[]> stored = new ArrayList<>();
	/** The commands the app wrote, in order. */
	public final List<Integer> commands = new ArrayList<>();

	/** Turns the phone's Bluetooth on and puts the detector where the app's scan finds it. */
	public static DetectorStandIn register() {
		return new DetectorStandIn();
	}

	private DetectorStandIn() {
		characteristic.addDescriptor(new BluetoothGattDescriptor(CCC_UUID,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(characteristic);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		// advertising data: the complete list of 128-bit service UUIDs, least significant byte first
		ByteBuffer advert = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN);
		advert.put((byte) 17).put((byte) ScanRecord.DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE)
				.putLong(SERVICE_UUID.getLeastSignificantBits())
				.putLong(SERVICE_UUID.getMostSignificantBits());
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
				new ScanResult(device, ScanRecord.parseFromBytes(advert.array()), -50, 0));
	}

	/** A new GATT connection from the app: offer the service, then report it connected. */
	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt shadow = shadowOf(newGatt);
		app = shadow.getGattCallback();
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(characteristic);
		shadow.setGattCallback(new Relay());
		main.post(() -> shadow.notifyConnection(ADDRESS));
	}

	/** Takes a measurement: start, live readings at 25..100 %, then the final reading. */
	public void measure(float value, float temperature) {
		send(new byte[] {FRAME_START});
		for (int progress = 25; progress <= 100; progress += 25) {
			send(ByteBuffer.allocate(6).put((byte) FRAME_LIVE).put((byte) progress)
					.putShort(hundredths(value * progress / 100)).putShort(hundredths(temperature)).array());
		}
		send(ByteBuffer.allocate(5).put((byte) FRAME_VALUE).putShort(hundredths(value))
				.putShort(hundredths(temperature)).array());
	}

	/** A measurement that fails: FAILED_TOO_SHORT or FAILED_TOO_LOW. */
	public void fail(int reason) {
		send(new byte[] {FRAME_START});
		send(new byte[] {FRAME_FAILED, (byte) reason});
	}

	/** A reading the detector recorded by itself, handed over at the next sync. */
	public void store(Date time, float humidity, float temperature) {
		stored.add(ByteBuffer.allocate(9).put((byte) FRAME_STORED).putInt((int) (time.getTime() / 1000))
				.putShort(hundredths(humidity)).putShort(hundredths(temperature)).array());
	}

	private void command(int cmd) {
		commands.add(cmd);
		if (cmd == 204 || cmd == 203) {
			recording = cmd == 204;
			send(new byte[] {FRAME_STATUS, (byte) (recording ? 1 : 0)});
		} else if (cmd == 201) {
			send(new byte[] {FRAME_SYNC_START});
			for (byte[] frame : stored) {
				send(frame);
			}
			stored.clear();
			send(new byte[] {FRAME_SYNC_END});
		}
	}

	private static short hundredths(float value) {
		return (short) Math.round(value * 100);
	}

	/** Notifies the app of one frame, later, on the main looper. */
	private void send(byte[] frame) {
		if (app == null) {
			throw new IllegalStateException("the app has not connected");
		}
		main.post(() -> {
			characteristic.setValue(frame);
			app.onCharacteristicChanged(gatt, characteristic, frame);
		});
	}

	/** Hands the GATT events on to the app, and reads the commands it writes. */
	private class Relay extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			int cmd = c.getValue()[0] & 0xFF;
			app.onCharacteristicWrite(g, c, status);
			command(cmd);
		}
	}
}
