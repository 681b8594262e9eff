package com.drarenor.mobile.engine.directprinting;

import com.clk.Action;
import com.clk.promises.Progress;
import com.clk.promises.Promise;
import com.clk.promises.ResultPromise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DirectPrintingContext {
	/**
	 * Process-wide context shared through static access. It stays unset until setCurrent is first
	 * called.
	 */
	private static DirectPrintingContext _current;

	/**
	 *
	 * @return current printContext
	 * @throws IllegalStateException: no printContext has been set
	 */
	public static DirectPrintingContext getCurrent() {
		// Throws instead of returning null, so callers must call setCurrent before using the
		// context.
		if (_current == null) throw new IllegalStateException();
		return _current;
	}

	/**
	 * Sets the current printContext
	 * @param current printContext
	 * @throws java.lang.IllegalArgumentException: current is null
	 */
	public static void setCurrent(DirectPrintingContext current) {
		// A null argument is rejected, so once the context has been set it can never be cleared.
		if (current == null) {
			throw new java.lang.IllegalArgumentException();
		} else {
			_current = current;
		}
    }


	public DirectPrintingContext() {
		_printers = new HashMap<String, Printer>();
	}

	/// <summary>
	/// Printer List that can be found.
	/// </summary>
	private HashMap<String,Printer> _printers = null;

	/**
	 * Returns the live map, not a copy. Changes made by the caller alter which printers print()
	 * reaches.
	 */
	public HashMap<String,Printer> getPrinters() {
		return _printers;
	}


	/**
	 * Returns null when no printer has that id.
	 */
	public Printer getPrinter(String printerId) {
		return _printers.get(printerId);
	}

	/**
	 * return a printerId,because add printer in hashmap.
	 * @param printer
	 */
	public String add(Printer printer) {
		// Printers are keyed by their derived id. Adding a second printer built from the same mac
		// or uri replaces the first.
		String printerId = printer.getPrinterId();
		_printers.put(printerId, printer);
		return printerId;
	}

	public void remove(String printerId) {
		_printers.remove(printerId);
	}

	/**
	 * call print function in all printer.
	 * @param printerContent
	 * @return ArrayList<PrintStatus> printerStatus
	 */
	public ResultPromise<ArrayList<PrintStatus>> print(final PrintContent printerContent) {
		// Fans the same content out to every registered printer and resolves with their statuses
		// once all of them complete. Progress notifications and the first failure are passed
		// through to the caller.
		final ResultPromise<ArrayList<PrintStatus>> resultPromise = new ResultPromise<ArrayList<PrintStatus>>();

		ArrayList<ResultPromise<PrintStatus>> promiseList = new ArrayList<ResultPromise<PrintStatus>>();
		Set<String> keys = _printers.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			Printer printer = _printers.get(key);
			ResultPromise<PrintStatus> promise = printer.print(printerContent);
			promiseList.add(promise);
		}

		// If the map is empty, the result depends on what allNewPromise does with an empty list.
		Promise.allNewPromise(promiseList).then(new Action.Type1<ArrayList<PrintStatus>>() {

			@Override
			public void raise(ArrayList<PrintStatus> result) throws Exception {
				resultPromise.resolve(result);
			}
		}).progress(new Action.Type1<Progress>() {

			@Override
			public void raise(Progress progress) throws Exception {
				resultPromise.notify(progress);
			}
		}).fail(new Action.Type1<Exception>() {

			@Override
			public void raise(Exception e) throws Exception {
				resultPromise.reject(e);
			}
		});

		return resultPromise;
	}

	/**
	 * a free used function,we can select only printer to print that we want.
	 * @param printerContent
	 * @param printerId
	 * @return PrintStatus printOnestatus
	 */
	public ResultPromise<PrintStatus> print(PrintContent printerContent,
			String printerId) {
		// An unknown id makes the printer null here, so the next line throws NullPointerException.
		Printer printer = _printers.get(printerId);
		return printer.print(printerContent);
	}
}
