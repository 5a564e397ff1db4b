// Stand-in for the Zebra printer SDK's Bluetooth connection: a Bluetooth printer is a device, so this stand-in plays
// the printer. A printer answers on an address that the phone's Bluetooth adapter has paired; what it is sent is
// recorded per address in <zebra.record.dir, default target/printer>/<address>.log (bytes as text, images as size and position).
package com.zebra.android.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BluetoothPrinterConnection implements ZebraPrinterConnection {
	private final String mac;
	private boolean connected;

	public BluetoothPrinterConnection(String mac) {
		this.mac = mac;
	}

	public String getMac() {
		return mac;
	}

	public static File recordFile(String mac) {
		File dir = new File(System.getProperty("zebra.record.dir", "target/printer"));
		dir.mkdirs();
		return new File(dir, String.valueOf(mac).replace(':', '-') + ".log");
	}

	public void open() throws ZebraPrinterConnectionException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		boolean paired = false;
		if (adapter != null && adapter.isEnabled()) {
			for (BluetoothDevice d : adapter.getBondedDevices()) {
				paired |= d.getAddress().equalsIgnoreCase(String.valueOf(mac));
			}
		}
		if (!paired) {
			throw new ZebraPrinterConnectionException("No printer answers on " + mac);
		}
		connected = true;
	}

	public void write(byte[] data) throws ZebraPrinterConnectionException {
		if (!connected) {
			throw new ZebraPrinterConnectionException("Connection is not open");
		}
		try (FileOutputStream out = new FileOutputStream(recordFile(mac), true)) {
			out.write(data);
		} catch (IOException e) {
			throw new ZebraPrinterConnectionException(e.getMessage());
		}
	}

	public void close() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
