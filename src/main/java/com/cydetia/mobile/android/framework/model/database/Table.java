/*
 * Describes one table: its name, an ordered column list, a primary-key column name and a list of
 * columns whose changes are tracked. It builds CREATE TABLE and DROP TABLE statements from these.
 * The setters replace the lists outright, so later addColumn and addMKColumn calls append to
 * whichever list was set last.
 */
package com.cydetia.mobile.android.framework.model.database;

import com.cydetia.android.base.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 表模型
 */
public class Table {

	/**
	 * 表名
	 */
	private String name;

	/**
	 * 表字段
	 */
	private List<Column> columns = new LinkedList<Column>();

	/**
	 * 主键
	 */
	private String PKColumn;

	/**
	 * 需要记录变更的字段
	 */
	private List<Column> MKColumn = new LinkedList<Column>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	public void addColumn(Column column) {
		this.columns.add(column);
	}

	public String getPKColumn() {
		return PKColumn;
	}

	public void setPKColumn(String pKColumn) {
		PKColumn = pKColumn;
	}

	public List<Column> getMKColumn() {
		return MKColumn;
	}

	public void setMKColumn(List<Column> mKColumn) {
		MKColumn = mKColumn;
	}

	public void addMKColumn(Column column) {
		this.MKColumn.add(column);
	}

	/**
	 * 获取所有字段名称
	 * 
	 * @return
	 */
	public String[] getColumnNames() {
		int i = 0;
		// Names are copied in list order, one slot per column.
		String[] cloumns = new String[this.columns.size()];
		if (this.columns != null) {
			for (Column c : this.columns) {
				cloumns[i] = c.getName();
				i++;
			}
		}
		return cloumns;
	}

	/**
	 * 获取创建表sql
	 * 
	 * @return
	 */
	public String getCreateSql() {
		// Returns null when StringUtil.isEmpty reports no columns.
		if (StringUtil.isEmpty(columns)) {
			return null;
		}
		StringBuffer sql = new StringBuffer("CREATE TABLE ");
		sql.append(name).append(" ( ");
		int i = 0;
		// The counter places a comma between columns but not after the last. For example, id
		// INTEGER as PK and then name TEXT in table t give "CREATE TABLE t ( id INTEGER PRIMARY
		// KEY ,name TEXT)".
		for (Column column : columns) {
			i++;
			sql.append(column.getName()).append(" ").append(column.getType());
			// PRIMARY KEY comes from each column's own isPK flag, not from PKColumn.
			if (column.isPK()) {
				sql.append(" PRIMARY KEY ");
			}
			if (i != columns.size()) {
				sql.append(",");
			}

		}
		sql.append(")");
		return sql.toString();
	}

	/**
	 * 获取删除表sql
	 * 
	 * @return
	 */
	public String getDropSql() {
		// IF EXISTS means dropping a table that is not there does not raise an error.
		StringBuffer sql = new StringBuffer("DROP TABLE IF EXISTS ");
		sql.append(name);
		return sql.toString();
	}
}
