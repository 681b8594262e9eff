/*
 * Converts between String arrays and lists, and deep-copies a list of serializable items into an
 * UploadFileList through a Java serialization round trip.
 */
package com.cydetia.view.other.util;

import com.cydetia.view.main.model.UploadFileList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数组与列表
 */
public class ArrayUtil {

	public static String[] listToArray(List<String> list) {
		return list.toArray(new String[list.size()]);
	}

	public static List<String> arrayToList(String[] array) {
		// Wrapped in an ArrayList so the result can grow; Arrays.asList alone is fixed-size.
		return new ArrayList<String>(Arrays.asList(array));
	}

	/**
	 * 深拷贝：列表里的对象经序列化复制
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Serializable> UploadFileList<T> copy(List<T> list) {
		UploadFileList<T> result = new UploadFileList<T>();
		// A null input gives an empty list, not null.
		if (list == null) {
			return result;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(new ArrayList<T>(list));
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			result.addAll((List<T>) in.readObject());
			in.close();
		} catch (Exception e) {
			// Any serialization failure, such as an item holding a non-serializable field, becomes
			// an unchecked exception.
			throw new IllegalStateException(e);
		}
		return result;
	}
}
