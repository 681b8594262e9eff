package com.drarenor.mobile.engine.directprinting;

import com.clk.StringHelper;
import com.clk.promises.ResultPromise;

/**
 * A printer reached through a service URI. The printer id is derived from that URI.
 */
public abstract class RemotePrinter extends Printer {

	private String _serverUri = null;
	public RemotePrinter(String serverUri) {
		// The superclass already throws on a null or empty uri, so the check below is only reached
		// with a valid value.
		super(serverUri); //Exc if serverUri eq null or length eq 0
		if (StringHelper.isNullOrEmpty(serverUri)) {
			throw new IllegalArgumentException();
		}
		_serverUri = serverUri;
	}

	/**
	 * Gets the print service URI
	 */
	public String getServerUri() {
		return _serverUri;
	}

        @Override
        public abstract ResultPromise<PrintStatus> print(PrintContent printerContent);
}
