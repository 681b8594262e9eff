/*
 * Serializable description of an attachment to upload, recording its type, local and URI paths,
 * server identifiers and upload outcome.
 */
package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * 待上传的附件
 */
public class FileBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 1 图片, 2 语音, 3 文件 */
	public Integer fileType;
	public int subFileType;
	public String filePath;
	public String uriPath;
	public String fileID;
	public String key;
	public String occupyKey;
	/** 语音时长(秒) */
	public int length;
	public boolean isSuccess;
}
