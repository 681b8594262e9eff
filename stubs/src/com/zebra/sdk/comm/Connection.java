// Stand-in for the Zebra Link-OS SDK's Connection (not served by any registry): a link to a printer.
package com.zebra.sdk.comm;

public interface Connection {
	void open() throws ConnectionException;

	boolean isConnected();

	void close() throws ConnectionException;

	void write(byte[] data) throws ConnectionException;
}
