// Stand-in for the Zebra Link-OS SDK's ZebraPrinterFactory (not served by any registry): the command text is sent as
// written, so the printer's language (CPCL here) only has to match what the caller writes.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;

public class ZebraPrinterFactory {
	public static ZebraPrinter getInstance(PrinterLanguage language, Connection connection) {
		return new ZebraPrinter(connection);
	}
}
