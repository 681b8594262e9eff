/*
 * Prints to a Zebra printer over Bluetooth, found by MAC address, and turns PrintContent into a
 * CPCL command string through ZebraPrintContent. Each print call runs on its own thread and reads
 * a shared status field that works as a small state machine (Disconnected, Connecting, Connected,
 * Printing). When the printer is disconnected it connects first, then sends the command and closes
 * the connection. The single connection field is shared by connect, disconnect and print. Progress
 * notifications report each stage, and the promise resolves as Success, CommandError, PrintFailed,
 * ConnectFailed, or as Printing when another job is busy.
 */
package com.drarenor.mobile.engine.directprinting.accesses;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.clk.promises.Progress;
import com.clk.promises.ResultPromise;
import com.drarenor.mobile.engine.directprinting.LocalPrinter;
import com.drarenor.mobile.engine.directprinting.PrintContent;
import com.drarenor.mobile.engine.directprinting.PrintStatus;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.PrinterLanguage;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;

public class ZebraLocalPrinter extends LocalPrinter {

	/**
	 * Opened by connect and closed by disconnect; the Connected branch of print reuses it.
	 */
	private Connection _printerConnection = null;
	/**
	 * Must be an Activity whenever Bluetooth is off, because connect casts it to start the enable
	 * request.
	 */
	private Context _context = null;

	public ZebraLocalPrinter(Context context,String mac) {
		super(mac);
		
		if (null==context) {
			throw new IllegalArgumentException();
		}
		this._context = context;
	}

	private enum ZebraPrinterStatus {
		Connecting, Connected, Printing, Disconnected
	}

	/**
	 * Starts as Disconnected, so the first print goes through connect.
	 */
	private ZebraPrinterStatus _status = ZebraPrinterStatus.Disconnected;

	@Override
	public ResultPromise<PrintStatus> print(final PrintContent contents) {
		final ResultPromise<PrintStatus> resultPromise = new ResultPromise<PrintStatus>();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives this worker thread a message loop, which must exist before the quit and
				// loop calls at the end of run.
				Looper.prepare();

				String printContent = null;
				ZebraPrinter printer = null;
				// A job that arrives while another is connecting or printing is not queued; it
				// resolves at once with State.Printing and a message, and nothing is sent.
				switch (getStatus()) {
					case Connecting:
						resultPromise.resolve(new PrintStatus(
								getPrinterId(),
								PrintStatus.State.Printing, 
								"Connecting Now"));
						return;
					// In the Connected state the open connection is reused, wrapped in a new CPCL
					// printer.
					case Connected:
						printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL,
								_printerConnection);
						break;
					case Printing:
						resultPromise.notify( new Progress(0, 0, "Printing"));
						resultPromise.resolve(new PrintStatus(
								getPrinterId(),
								PrintStatus.State.Printing, 
								"Printing Now"));
								return;
					case Disconnected:
						try {
							// connect returns null when the opened connection does not report
							// itself connected; that null reaches sendCommand below and ends in
							// the PrintFailed branch.
							printer = connect(resultPromise);
						} catch (Exception e) {
							
							resultPromise.resolve(new PrintStatus(
									getPrinterId(), 
									PrintStatus.State.ConnectFailed, 
									e.getMessage()));
							
							resultPromise.notify(new Progress(0, 0,"Disconnected"));
							setStatus(ZebraPrinterStatus.Disconnected);
							return;
						}
						break;
					default:
						resultPromise.notify(new Progress(0,0,"Exception"));
						resultPromise.resolve(new PrintStatus(
								getPrinterId(), 
								PrintStatus.State.Undefined, 
								"Undefined"));
						return;
				}
				// Status becomes Printing before the command is built, so print calls made
				// meanwhile see a busy printer.
				setStatus(ZebraPrinterStatus.Printing);
				resultPromise.notify(new Progress(0, 0, "Printing"));
				
				// If building the command fails, the promise is resolved as CommandError and
				// nothing is sent.
				try {
					printContent = new ZebraPrintContent(contents).toCommand();
				} catch (Exception e) {
					// The connection stays open after a build failure, so the state returns to
					// Connected and the next print reuses it.
					setStatus(ZebraPrinterStatus.Connected);
					resultPromise.resolve(new PrintStatus(
							getPrinterId(), 
							PrintStatus.State.CommandError, 
							e.getMessage()));
					return;
				}
				try {
					printer.sendCommand(printContent,contents.getEncode());
					// The connection is closed after every successful send, so each later job
					// connects again.
					disconnect();
					setStatus(ZebraPrinterStatus.Disconnected);
					resultPromise.notify( new Progress(0,0,"Success"));
					resultPromise.resolve(new PrintStatus(
							getPrinterId(), 
							PrintStatus.State.Success));
				} catch (Exception e) {
					// A null printer means connect never produced one; otherwise the connection is
					// closed. Either way the state falls back to Disconnected.
					if (printer == null) {
						setStatus(ZebraPrinterStatus.Disconnected);
						resultPromise.notify( new Progress(0, 0,"Disconnected"));
					} else {
						try {
							disconnect();
						} catch (ConnectionException ce) {
						}
						setStatus(ZebraPrinterStatus.Disconnected);
						resultPromise.notify(new Progress(0, 0, "Disconnected"));
					}
					// e.getMessage can be null here, for example for an exception thrown from a
					// null printer.
					resultPromise.resolve(new PrintStatus(
							getPrinterId(), 
							PrintStatus.State.PrintFailed, 
							e.getMessage()));
				}
				// The looper is quit first, so loop returns at once and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
		return resultPromise;
	}
	
	/**
	 * Opens a Bluetooth connection to the MAC address and wraps it as a CPCL printer, sending
	 * Connecting and Connected notifications. When Bluetooth is off it only launches the system
	 * enable request and carries on without waiting for the answer. A failing open throws
	 * ConnectionException, which print turns into ConnectFailed and Disconnected.
	 */
	public ZebraPrinter connect(ResultPromise<PrintStatus> resultPromise) throws ConnectionException, ZebraPrinterLanguageUnknownException {
		ZebraPrinter printer = null;
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity)_context).startActivityForResult(enableBluetooth, 0);
		}

		setStatus(ZebraPrinterStatus.Connecting);
		resultPromise.notify(new Progress(0, 0, "Connecting"));
		_printerConnection = new BluetoothConnection(getMac());
		_printerConnection.open();
		if (_printerConnection.isConnected() == true) {
			setStatus(ZebraPrinterStatus.Connected);
			resultPromise.notify(new Progress(0, 0, "Connected"));
			printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL,
					_printerConnection);
		}
		return printer;
	}

	/**
	 * Does nothing when no connection was ever opened. Otherwise it closes the connection and sets
	 * Disconnected, so the callers that set Disconnected afterwards repeat the same state.
	 */
	public void disconnect() throws ConnectionException {
		if (_printerConnection != null) {
			_printerConnection.close();
			setStatus(ZebraPrinterStatus.Disconnected);
		}
	}

	private void setStatus(ZebraPrinterStatus zprinterStatus) {
		synchronized (_status) {
			_status = zprinterStatus;
		}
	}

	public ZebraPrinterStatus getStatus() {
		synchronized (_status) {
			return _status;
		}
	}
}
