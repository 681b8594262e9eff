/*
 * Plain serializable data holder for attachment limits: each field is a boxed value read and
 * written through its own getter and setter, with no checks or derived values, so any limit that
 * was never set stays null.
 */
package com.cydetia.mobile.esn.model.attachment;

import java.io.Serializable;

public class MAttachmentSetting implements Serializable {

	/**
	 * Keep this fixed so instances serialized earlier still deserialize; changing it makes reading
	 * those streams throw InvalidClassException.
	 */
	private static final long serialVersionUID = -7308112081684765796L;
	
	private String id;
	private String uniCode;//唯一编码
	private Double attSize;//最大附件上传大小
	private String companyID;//社区ID
	private Boolean selectedFlag;//是否可以使用
	/**
	 * The three count limits are Integer, not int, so a missing limit reads as null, and unboxing
	 * it in a numeric comparison throws NullPointerException.
	 */
	private Integer documentNum;//最大文档附件数量
	private Integer formNum;//最大表单附件数量
	private Integer pictureNum;//最大图片附件数量
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUniCode() {
		return uniCode;
	}
	public void setUniCode(String uniCode) {
		this.uniCode = uniCode;
	}
	public Double getAttSize() {
		return attSize;
	}
	public void setAttSize(Double attSize) {
		this.attSize = attSize;
	}
	public String getCompanyID() {
		return companyID;
	}
	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}
	public Boolean getSelectedFlag() {
		return selectedFlag;
	}
	public void setSelectedFlag(Boolean selectedFlag) {
		this.selectedFlag = selectedFlag;
	}
	public Integer getDocumentNum() {
		return documentNum;
	}
	public void setDocumentNum(Integer documentNum) {
		this.documentNum = documentNum;
	}
	public Integer getFormNum() {
		return formNum;
	}
	public void setFormNum(Integer formNum) {
		this.formNum = formNum;
	}
	public Integer getPictureNum() {
		return pictureNum;
	}
	public void setPictureNum(Integer pictureNum) {
		this.pictureNum = pictureNum;
	}
}
