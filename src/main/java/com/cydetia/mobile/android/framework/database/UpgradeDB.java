/*
 * One Java step that a database upgrade runs by calling upgrade().
 */
package com.cydetia.mobile.android.framework.database;

/**
 * 数据库升级中的Java步骤：database.N.xml 中 type 不为 sql 的 &lt;sql&gt; 项，value 为实现类全名
 */
public interface UpgradeDB {

	void upgrade();
}
