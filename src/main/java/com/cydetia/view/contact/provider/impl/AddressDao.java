/*
 * Caches contacts in one SQLite table, with every row scoped by a user id and a community id.
 * Reads map the columns pID through py onto MContactPerson objects. insertToPerson replaces a
 * user's whole contact set for one community inside a transaction. updateRencent sets the isRecent
 * flag on chosen rows, and findRecentPersonByUid reads that flag back. Database handles come from
 * BaseDBDao's readable and writable getters.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.other.db.BaseDBDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 通讯录数据库表操作
 * 
 * 
 */
public class AddressDao extends BaseDBDao {

  /**
   * Used only as the log tag in updateRencent.
   */
  private static String TAG = AddressDao.class.getSimpleName();

  /**
   * Every SQL string below concatenates this name, so it must be set before any query runs; the
   * constructor does that.
   */
  private String mTableName = "";

  public AddressDao(Context context) {
    super(context);
    mTableName = "cydetia_address";
  }

  /**
   * 根据用户Id和communityId，获取用户所有联系人
   * 
   * @param uId
   * @return
   */
  public List<MContactPerson> findAllPersonByUid(String uId, String cId) {
    // When the database is not open, the method returns null rather than an empty list, so callers
    // must handle both.
    SQLiteDatabase sd = getReadableDatabase();
    if (sd.isOpen()) {
      // DISTINCT drops only rows identical in all eight selected columns. Rows are sorted by the
      // py column ascending, and uId and cId are bound as arguments, not concatenated.
      Cursor cursor =
          sd.rawQuery("select distinct pID,pName,logo,com,dep,pos,jm,py from " + mTableName
              + " where uid= ? and communityID= ? ORDER BY py ASC", new String[] {uId, cId});
      List<MContactPerson> list = new ArrayList<MContactPerson>();
      // With no matching rows the loop never runs and an empty list is returned.
      while (cursor.moveToNext()) {
        MContactPerson pb = new MContactPerson();
        // Columns are looked up by name, so the select list must keep these exact column names.
        pb.setpID(cursor.getString(cursor.getColumnIndex("pID")));
        pb.setpName(cursor.getString(cursor.getColumnIndex("pName")));
        pb.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        pb.setCom(cursor.getString(cursor.getColumnIndex("com")));
        pb.setDep(cursor.getString(cursor.getColumnIndex("dep")));
        pb.setPos(cursor.getString(cursor.getColumnIndex("pos")));
        pb.setJm(cursor.getString(cursor.getColumnIndex("jm")));
        pb.setPy(cursor.getString(cursor.getColumnIndex("py")));

        list.add(pb);
      }

      cursor.close();

      return list;
    }

    return null;
  }

  /**
   * 根据用户Id和communityId，获取某个联系人的信息
   * 
   * @param uId
   * @param cId
   * @param pId
   * @return
   */
  public MContactPerson findOnePersonByUid(String uId, String cId, String pId) {
    // Stays null when the database is not open or no row matches.
    MContactPerson pb = null;
    SQLiteDatabase sd = getReadableDatabase();
    if (sd.isOpen()) {
      Cursor cursor =
          sd.rawQuery("select distinct pID,pName,logo,com,dep,pos,jm,py from " + mTableName
              + " where uid=? and communityID=? and pID=?", new String[] {uId, cId, pId});
      // Only the first matching row is read; any further rows for the same pID are ignored.
      if (cursor.moveToNext()) {
        pb = new MContactPerson();
        pb.setpID(cursor.getString(cursor.getColumnIndex("pID")));
        pb.setpName(cursor.getString(cursor.getColumnIndex("pName")));
        pb.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        pb.setCom(cursor.getString(cursor.getColumnIndex("com")));
        pb.setDep(cursor.getString(cursor.getColumnIndex("dep")));
        pb.setPos(cursor.getString(cursor.getColumnIndex("pos")));
        pb.setJm(cursor.getString(cursor.getColumnIndex("jm")));
        pb.setPy(cursor.getString(cursor.getColumnIndex("py")));
      }
      cursor.close();
    }

    return pb;
  }

  /**
   * 更新联系人表中Person
   * 
   * @param uId
   * @param cId
   * @param mPersonsList
   * @return
   */
  public boolean insertToPerson(String uId, String cId, List<MContactPerson> mPersonsList) {
    boolean flag = false;
    SQLiteDatabase db = getWritableDatabase();

    if (db.isOpen()) {
      // The delete and all inserts share one transaction. If execSQL throws, endTransaction runs
      // without setTransactionSuccessful, so the old rows survive and the exception propagates.
      db.beginTransaction();
      try {

        // deleteFromPerson returns true whenever the database is open, which it was just checked
        // to be, so the insert loop runs in that case.
        flag = deleteFromPerson(db, uId, cId);
        if (flag) {
          for (MContactPerson p : mPersonsList) {
            // Null entries are skipped instead of inserted.
            if (p != null) {
              // isRecent is not among the inserted columns, and deleting first discards any recent
              // marks the old rows had.
              String sql =
                  "insert into "
                      + mTableName
                      + " (uid,communityID,pID,pName,logo,com,dep,pos,jm,py) values (?,?,?,?,?,?,?,?,?,?)";
              Object[] values =
                  new Object[] {uId, cId, p.getpID(), p.getpName(), p.getLogo(), p.getCom(),
                      p.getDep(), p.getPos(), p.getJm(), p.getPy()};
              db.execSQL(sql, values);
            }
          }
          // Stays true even when the list held no non-null entries, in which case the pair's rows
          // are simply cleared.
          flag = true;
        }

        db.setTransactionSuccessful();

      } finally {
        db.endTransaction();
      }
    }

    return flag;
  }

  /**
   * 更新单个联系人信息
   * 
   * @param uId
   * @param cId
   * @param person
   * @return
   */
  public int updateOnePerson(String uId, String cId, MContactPerson person) {
    // Returns the number of rows changed: 0 when the database is not open or no row matches. A
    // missing person is not inserted.
    int i = 0;
    SQLiteDatabase db = getWritableDatabase();

    if (db.isOpen()) {

      ContentValues values = new ContentValues();
      values.put("uid", uId);
      values.put("communityID", cId);
      values.put("pID", person.getpID());
      values.put("pName", person.getpName());
      values.put("logo", person.getLogo());
      values.put("com", person.getCom());
      values.put("dep", person.getDep());
      values.put("pos", person.getPos());
      values.put("jm", person.getJm());
      values.put("py", person.getPy());
      // The where clause matches on the same three keys the row is rewritten with, so the identity
      // columns keep their values.
      i =
          db.update(mTableName, values, "uid = ? and communityID = ? and pID = ?", new String[] {
              uId, cId, person.getpID()});
    }
    return i;
  }

  /**
   * 清空联系人表中Person
   * 
   * @param db
   * @return
   */
  public boolean deleteFromPerson(SQLiteDatabase db, String uId, String cId) {
    // Takes the caller's database handle so it can run inside the caller's transaction, as
    // insertToPerson requires.
    boolean flag = false;
    if (db.isOpen()) {
      String sql = "delete from " + mTableName + " where uid=? and communityID=?";
      Object[] values = new Object[] {uId, cId};
      db.execSQL(sql, values);
      flag = true;
    }
    return flag;
  }

  /**
   * 根据用户Id和communityId，获取某用户的最近联系人
   * 
   * @param uId
   * @return
   */
  public List<MContactPerson> findRecentPersonByUid(String uId, String cId) {
    SQLiteDatabase sd = getReadableDatabase();
    if (sd.isOpen()) {
      // Same query as findAllPersonByUid with an extra isRecent = 1 filter; it returns null when
      // the database is closed and an empty list when nothing is flagged.
      Cursor cursor =
          sd.rawQuery("select distinct pID,pName,logo,com,dep,pos,jm,py from " + mTableName
              + " where uid= ? and communityID= ? and isRecent = 1" + " ORDER BY py ASC",
              new String[] {uId, cId});
      List<MContactPerson> list = new ArrayList<MContactPerson>();
      while (cursor.moveToNext()) {
        MContactPerson pb = new MContactPerson();
        pb.setpID(cursor.getString(cursor.getColumnIndex("pID")));
        pb.setpName(cursor.getString(cursor.getColumnIndex("pName")));
        pb.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        pb.setCom(cursor.getString(cursor.getColumnIndex("com")));
        pb.setDep(cursor.getString(cursor.getColumnIndex("dep")));
        pb.setPos(cursor.getString(cursor.getColumnIndex("pos")));
        pb.setJm(cursor.getString(cursor.getColumnIndex("jm")));
        pb.setPy(cursor.getString(cursor.getColumnIndex("py")));

        list.add(pb);
      }

      cursor.close();

      return list;
    }

    return null;
  }

  /**
   * Only ever sets isRecent to 1; rows flagged earlier stay flagged, since nothing here clears
   * them.
   */
  public boolean updateRencent(String uId, String cId, List<MContactPerson> mPersonsList) {
    boolean flag = false;
    SQLiteDatabase db = getWritableDatabase();

    if (db.isOpen()) {
      db.beginTransaction();
      try {

      for (MContactPerson p : mPersonsList) {
        if (p != null) {
          ContentValues values = new ContentValues();
          // Only the isRecent column is written; the other columns of the matched rows are left
          // unchanged.
          values.put("isRecent", 1);
          int i =
              db.update(mTableName, values, "uid = ? and communityID = ? and pID = ?", new String[] {
                  uId, cId, p.getpID()});
          Logger.E(TAG, "更新了" + i + "条数据为已读");
        }
      }

      db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
      // Set to true once the transaction ends, even if no row matched any pID.
      flag = true;

    }

    return flag;
  }
}
