/*
 * Card attached to a forwarded item, holding a type number, a title, a description, a picture and
 * a data string.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 转发卡片 type 1-4
 */
public class TransformCard implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The class comment gives types 1 to 4. A new card holds 0 until setType is called.
	 */
	private int type; // 类型
	private String title; // 标题
	private String desc; // 描述
	private String pic; // 图片
	private String data; // 数据

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
