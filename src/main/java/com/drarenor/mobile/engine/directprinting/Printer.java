package com.drarenor.mobile.engine.directprinting;

import com.clk.StringHelper;
import com.clk.promises.ResultPromise;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Base for every printer. It holds a stable id derived from the name, a mac or uri, so the same
 * name always gives the same id.
 */
public abstract class  Printer {

	private String _printerId = null;
	/**
	 * Creates a new instance of Printer
	 * @param name a mac or uri
	 * @throws IllegalArgumentException if name is null or length eq 0
	 */
	public Printer(String name) {
		if (StringHelper.isNullOrEmpty(name)) {
			throw new java.lang.IllegalArgumentException();
		}
		_printerId = creatPrinterId(name);
	}

	/**
	 * The name is hashed with MD5 and then passed to nameUUIDFromBytes, which hashes it again into
	 * a version 3 UUID string. The bytes use the platform default charset.
	 */
	public String creatPrinterId(String name) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e) {
			// If MD5 were unavailable, md would stay null and the next line would throw
			// NullPointerException.
			e.printStackTrace();
		}
		
		md.update(name.getBytes());
		UUID uuid = UUID.nameUUIDFromBytes(md.digest());
		
		return uuid.toString();
	}

	/**
	 * @return printerId  create from mac / uri
	 * @see Printer
	 */
	public String getPrinterId() {
		return _printerId;
	}
	
	//This is abstract way ,and all Printer need to implements this way. 
	abstract ResultPromise<PrintStatus> print(PrintContent printerContent);
}
