// Stand-in for the Zebra Link-OS SDK's ZebraPrinterLanguageUnknownException (not served by any registry).
package com.zebra.sdk.printer;

public class ZebraPrinterLanguageUnknownException extends Exception {
	public ZebraPrinterLanguageUnknownException(String message) {
		super(message);
	}
}
