/*
 * Checked exception with no extra state, signalling that the SD card is unavailable.
 */
package com.cydetia.view.other.exception;

/**
 * SD卡不可用
 */
public class SDCardNoFoundException extends Exception {
	private static final long serialVersionUID = 1L;
}
