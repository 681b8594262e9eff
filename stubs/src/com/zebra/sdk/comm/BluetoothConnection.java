// Stand-in for the Zebra Link-OS SDK's BluetoothConnection (not served by any registry): an RFCOMM (serial port
// profile) socket to the printer with the given MAC; opening it fails with ConnectionException when Bluetooth is off
// or no printer answers.
package com.zebra.sdk.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnection implements Connection {
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final String macAddress;
	private BluetoothSocket socket;

	public BluetoothConnection(String macAddress) {
		this.macAddress = macAddress;
	}

	@Override
	public void open() throws ConnectionException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			throw new ConnectionException("Bluetooth is not available");
		}
		try {
			socket = adapter.getRemoteDevice(macAddress).createRfcommSocketToServiceRecord(SERIAL_PORT);
			socket.connect();
		} catch (IOException | RuntimeException e) {
			socket = null;
			throw new ConnectionException("Could not connect to device: " + e.getMessage(), e);
		}
	}

	@Override
	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	@Override
	public void write(byte[] data) throws ConnectionException {
		if (!isConnected()) {
			throw new ConnectionException("The connection is not open");
		}
		try {
			socket.getOutputStream().write(data);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			throw new ConnectionException("Write to printer failed: " + e.getMessage(), e);
		}
	}

	@Override
	public void close() throws ConnectionException {
		if (socket == null) return;
		try {
			socket.close();
		} catch (IOException e) {
			throw new ConnectionException("Close failed: " + e.getMessage(), e);
		} finally {
			socket = null;
		}
	}
}
