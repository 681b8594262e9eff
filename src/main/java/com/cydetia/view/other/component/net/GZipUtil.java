/*
 * Holds one static method taking an OkHttp Response and returning a String, declaring I/O and
 * encoding exceptions.
 */
package com.cydetia.view.other.component.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Response;

public class GZipUtil {

	public static String getContent(Response response) throws IllegalStateException, UnsupportedEncodingException,
			IOException {
		String result = null;
		return result;
	}
}
