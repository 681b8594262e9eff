/*
 * Wraps one page of results of any element type with total counts, query time, an untyped config
 * object and search info. Every field is mutable through a plain setter.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;
import java.util.List;

/**
 * 分页对象
 */
public class MPageObject<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serializing a page requires the list elements, and the config object, to be serializable as
	 * well.
	 */
	private List<T> content; // 当前页数据
	/**
	 * totalNumber is a Long while totalPage is an Integer; both are boxed and may be null.
	 */
	private Long totalNumber; // 数据总数
	private Integer totalPage; // 总页数
	/**
	 * Kept as a String, not a parsed date.
	 */
	private String queryTime; // 查询时间
	private Object config; // 列表配置
	private String searchInfo; // 搜索信息

	public List<T> getContent() {
		return content;
	}

	public void setContent(List<T> content) {
		this.content = content;
	}

	public Long getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(Long totalNumber) {
		this.totalNumber = totalNumber;
	}

	public Integer getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(Integer totalPage) {
		this.totalPage = totalPage;
	}

	public String getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}

	public Object getConfig() {
		return config;
	}

	public void setConfig(Object config) {
		this.config = config;
	}

	public String getSearchInfo() {
		return searchInfo;
	}

	public void setSearchInfo(String searchInfo) {
		this.searchInfo = searchInfo;
	}
}
