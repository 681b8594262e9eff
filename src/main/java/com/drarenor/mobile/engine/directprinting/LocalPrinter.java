/*
 * Base for printers identified by a mac string, which Printer hashes into the printer ID;
 * subclasses implement print.
 */
package com.drarenor.mobile.engine.directprinting;

import com.clk.StringHelper;
import com.clk.promises.ResultPromise;

public abstract class LocalPrinter extends Printer {

	private String _mac = null;

	/**
	 * @param mac
	 * @throws java.lang.IllegalArgumentException if length eq 0 or is null
	 */
	public LocalPrinter(String mac) {
		// The same mac gives the same ID, so adding it again to DirectPrintingContext replaces the
		// earlier entry.
		super(mac);
		if (StringHelper.isNullOrEmpty(mac)) {
			throw new IllegalArgumentException();
		}
		_mac = mac;
	}

	public String getMac() {
		return _mac;
	}
	@Override
	abstract public ResultPromise<PrintStatus> print(PrintContent printerContent);
}
