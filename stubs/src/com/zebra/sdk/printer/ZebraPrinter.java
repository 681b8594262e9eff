// Stand-in for the Zebra Link-OS SDK's ZebraPrinter (not served by any registry): sends printer-language commands
// over its connection.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.io.UnsupportedEncodingException;

public class ZebraPrinter {
	private final Connection connection;

	ZebraPrinter(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Writes the command text in the given character encoding.
	 */
	public void sendCommand(String command, String encoding) throws ConnectionException {
		try {
			connection.write(command.getBytes(encoding));
		} catch (UnsupportedEncodingException e) {
			throw new ConnectionException("Unsupported encoding " + encoding, e);
		}
	}
}
