/*
 * Carries paging state for a list query: the caller sets the page number and maximum page size,
 * fills in rows and a total count through setData, and reads back the derived page count, ORDER BY
 * text, column list and LIMIT text. Constructors default to page 1, and the no-argument one also
 * defaults to 20 rows per page. Ordering is given as a key plus a direction through setOrder and
 * is turned into one string lazily by getOrderBy. Group, having and column values are only stored
 * and returned for whatever builds the query.
 */
package com.cydetia.mobile.android.tools.page;

import com.cydetia.android.base.util.StringUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Page<T> implements Serializable{
    
    private static final long serialVersionUID = -8745376837911835656L;
    /**
     * Direction words that getOrderBy appends after the order key; setOrder with only a key picks
     * DESC.
     */
    public static final String ORDER_TYPE_DESC = "DESC";
    public static final String ORDER_TYPE_ASC = "ASC";
    /**
     * Page size used only by the no-argument constructor.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    
    /**
     * 分页列表
     */
    private List<T> dataList;
    /**
     * 每页记录数
     */
    private int pageMaxSize;
    /**
     * 每页实际条数
     */
    private int PageSize;
    /**
     * 当前页码
     */
    private int PageNum;
    /**
     * 数据总数
     */
    private int totalSize;
    /**
     * 分页总数
     */
    private int totalPageSize;
    /**
     * 排序字段
     */
    private String orderKey;
    /**
     * 排序方式
     */
    private String orderType;
    /**
     * 排序方法
     */
    private String orderBy;
    /**
     * 分组字段
     */
    private String groupBy;
    /**
     * having语句
     */
    private String having;
    /**
     * 查询是否需要记录总数
     */
    private boolean needTotal;
    /**
     * 查询的字段
     */
    private String[] columns;
    
    /**
     * Optional text that getLimit places before the offset and page size; null counts as empty.
     */
    private String limit;
    
    public Page() {
        this.pageMaxSize = DEFAULT_PAGE_SIZE;
        this.PageNum = 1;
    }
    
    public Page(int pageMaxSize) {
        this.pageMaxSize = pageMaxSize;
        this.PageNum = 1;
    }
    
    /**
     * pageNum is stored as given; getLimit adds an offset only when it is above 1.
     */
    public Page(int pageNum, int pageMaxSize) {
        this.pageMaxSize = pageMaxSize;
        this.PageNum = pageNum;
    }
    
    /**
     * Stores the rows as a read-only view, records how many rows this page really holds, and
     * derives the page count by ceiling division: 45 rows at 20 per page give 45/20 = 2 plus 1 for
     * the remainder 5, so 3 pages, while 40 rows give exactly 2. list must be non-null and
     * pageMaxSize nonzero, or this throws.
     */
    public void setData(List<T> list, int totalSize) {
        this.totalSize = totalSize;
        this.dataList = Collections.unmodifiableList(list);
        this.PageSize = list.size();
        this.totalPageSize = totalSize / pageMaxSize + (totalSize % pageMaxSize == 0 ? 0 : 1);
    }
    
    /**
     * Replaces only the rows and PageSize; totalSize and totalPageSize keep whatever was set
     * before, so use this when no total count was queried.
     */
    public void setData(List<T> list) {
        this.dataList = Collections.unmodifiableList(list);
        this.PageSize = list.size();
    }
    
    /**
     * 获取每页最大的记录数
     */
    public int getPageMaxSize() {
        return pageMaxSize;
    }
    
    /**
     * 设置每页最大的记录数
     */
    public void setPageMaxSize(int pageMaxSize) {
        this.pageMaxSize = pageMaxSize;
    }
    
    /**
     * 获取当前页记录数
     */
    public int getPageSize() {
        return PageSize;
    }
    
    /**
     * 设置当前页记录数
     */
    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    /**
     * 获取当前页码
     */
    public int getPageNum() {
        return PageNum;
    }

    /**
     * 设置当前页码
     */
    public void setPageNum(int pageNum) {
        PageNum = pageNum;
    }

    /**
     * 获取所有页的总数
     */
    public int getTotalSize() {
        return totalSize;
    }
    
    /**
     * 设置所有页的总数
     */
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 获取所有分页总数
     */
    public int getTotalPageSize() {
        return totalPageSize;
    }
    
    /**
     * 设置所有分页总数
     */
    public void setTotalPageSize(int totalPageSize) {
        this.totalPageSize = totalPageSize;
    }
    
    /**
     * 获取排序字段
     */
    public String getOrderKey() {
        return orderKey;
    }
    
    /**
     * 设置排序字段,默认为降序排序
     */
    public void setOrder(String orderKey) {
        this.orderKey = orderKey;
        this.orderType = ORDER_TYPE_DESC;
    }
    
    /**
     * 设置排序字段与排序方式
     */
    public void setOrder(String orderKey, String orderType) {
        this.orderKey = orderKey;
        this.orderType = orderType;
    }
    
    /**
     * 设置排序方法
     */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
    
    /**
     * 获取排序方法
     */
    public String getOrderBy() {
        // An explicitly set orderBy wins; otherwise the clause is built from orderKey and
        // orderType, e.g. setOrder("time") gives "time DESC". The result is cached in orderBy, so
        // a later setOrder has no effect unless setOrderBy first sets it blank.
        if(StringUtil.isBlank(orderBy) && StringUtil.isNotBlank(orderKey)) {
            orderBy = orderKey + " " + orderType;
        }
        return orderBy;
    }
    
    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public String getHaving() {
        return having;
    }

    public void setHaving(String having) {
        this.having = having;
    }

    /**
     * 获取分页列表
     */
    public List<T> getDataList() {
        return dataList;
    }
    
    /**
     * 设置分页列表
     */
    public void setDataList(List<T> dataList) {
        // Unlike setData, this stores the list as given, without a read-only wrapper, and leaves
        // PageSize unchanged.
        this.dataList = dataList;
    }
    
    public boolean isNeedTotal() {
        return needTotal;
    }

    public void setNeedTotal(boolean needTotal) {
        this.needTotal = needTotal;
    }
    
    /**
     * Joins the columns with commas, e.g. {"id","name"} gives "id,name"; returns null when
     * StringUtil.isNotEmpty reports no columns.
     */
    public String getColumnString() {
        if(StringUtil.isNotEmpty(columns)) {
            StringBuilder builder = new StringBuilder();
            for(String column : columns) {
                builder.append(column);
                builder.append(",");
            }
            
            // Drops the comma appended after the last column.
            return builder.substring(0, builder.length() - 1);
        } else {
            return null;
        }
    }
    
    public String[] getColumns() {
        return columns;
    }

    public void setColumns(String column) {
        this.columns = new String[]{column};
    }
    
    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public void setColumns(List<String> list) {
        // Presizing the array lets toArray fill this same array instead of allocating another.
        this.columns = new String[list.size()];
        this.columns = list.toArray(this.columns);
    }
    
    public void setLimit(String limit) {
        this.limit = limit;
    }
    
    /**
     * Returns the text for a LIMIT clause in "offset,count" form: page 3 at 20 per page gives
     * offset (3-1)*20 = 40 and so "40,20", while page 1 gives just "20".
     */
    public String getLimit(){
        // Any stored limit text comes first, with null treated as empty.
        String result = limit == null ? "" : limit;
        if(PageNum > 1) {
            // 页码从1开始，偏移量为前面各页的记录数
            result += ((PageNum - 1) * getPageMaxSize()) + ",";
        }
        return result + getPageMaxSize();
    }
}
