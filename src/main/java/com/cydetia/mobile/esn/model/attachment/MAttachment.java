/*
 * Describes one file (picture, sound or generic file) together with its CDN addresses. ID, name,
 * path, size, suffix, type and audio length can be set locally, while the CDN domain and the three
 * image-size addresses have only getters.
 */
package com.cydetia.mobile.esn.model.attachment;

import java.io.Serializable;

/**
 * 附件
 */
public class MAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileID; // 文件ID
	private String fileName; // 文件名
	private String filePath; // 文件路径
	private Long fileSize; // 文件大小
	private String fileSuffix; // 文件后缀
	/**
	 * A boxed Integer that may be null, so compare it with 1, 2 or 3 through equals or after a
	 * null check.
	 */
	private Integer fileType; // 文件类型 1图片 2语音 3文件
	private Long audioLength; // 语音时长
	/**
	 * No setters exist for the CDN fields, so an attachment built locally keeps them null.
	 */
	private String cdnDomainHTTP; // cdn域名
	private String originalCDNAddr; // cdn原图地址
	private String middleCDNAddr; // cdn中图地址
	/**
	 * The original, middle and small addresses let callers pick an image size.
	 */
	private String smallCDNAddr; // cdn小图地址

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public Integer getFileType() {
		return fileType;
	}

	public void setFileType(Integer fileType) {
		this.fileType = fileType;
	}

	public Long getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(Long audioLength) {
		this.audioLength = audioLength;
	}

	public String getCdnDomainHTTP() {
		return cdnDomainHTTP;
	}

	public String getOriginalCDNAddr() {
		return originalCDNAddr;
	}

	public String getMiddleCDNAddr() {
		return middleCDNAddr;
	}

	public String getSmallCDNAddr() {
		return smallCDNAddr;
	}
}
