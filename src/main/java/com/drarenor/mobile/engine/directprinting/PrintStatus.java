package com.drarenor.mobile.engine.directprinting;

import com.clk.StringHelper;

/**
 * Outcome reported by one printer. It always carries a non-empty printer id.
 */
public class PrintStatus {

	private String _printerId = "";
	public enum State {
		/**
		* Print job has been sent successfully.
		*/
		 Success, 
		 
		/**
		*  Currently connecting to the printer.
		*/
		 Connecting,
		
		/**
		 * The connection to the printer failed.
		 */
		 ConnectFailed,
		
		/**
		 * An invalid command has been sent to the printer.
		 */
		 CommandError,
		
		/**
		 * Error - problem during printing
		 */
		 PrintFailed,
		
		/**
		 * Currently printing
		 */
		 Printing,
		
		/**
		 * Disconnect
		 */
		 Disconnect,
		
		/**
		 *Undefined Error
		 */
		Undefined,
		
	}
	
	/**
	 * Printer status
	 */
	private State _status = State.Disconnect;

	private String _message = "";
	
	/**
	 * The state is not checked and may be null. The message stays empty.
	 */
	public PrintStatus(String printerId, State state) {
		if (StringHelper.isNullOrEmpty(printerId)) {
			throw new IllegalArgumentException();
		}
		_printerId = printerId;
		_status = state;
	}
	
	public PrintStatus(String printerId, State state,String message) {
		if (StringHelper.isNullOrEmpty(printerId)) {
			throw new IllegalArgumentException();
		}
		// A null message is normalized to an empty string, so getMessage never returns null.
		if(message == null)
		{
			message = "";
		}
		_printerId = printerId;
		_status = state;
		_message = message;
	}
	
	/**
	 * return printer id
	 */
	public String getPrinterId() {
		return _printerId;
	}
	
	/**
	 * return PrintStatus.State
	 * @see PrintStatus.State
	 */
	public State getStatus() {
		return _status;
	}
	
	/**
	 * return message
	 */
	public String getMessage() {
		return _message;
	}

}
