// Stand-in for the com.clk promises' Progress (not served by any registry): a progress step (done of total, message).
package com.clk.promises;

public class Progress {
	private final long current;
	private final long total;
	private final String message;

	public Progress(long current, long total, String message) {
		this.current = current;
		this.total = total;
		this.message = message;
	}

	@Override
	public String toString() {
		return message + " (" + current + "/" + total + ")";
	}
}
