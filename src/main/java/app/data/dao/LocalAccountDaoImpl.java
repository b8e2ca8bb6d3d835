/*
 * Holds the Room database for local-account access, together with an InsertAdapter built on it
 * with selector 3.
 */
package app.data.dao;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

public final class LocalAccountDaoImpl implements CategoryDao {
  public final XiaogouDatabase_Impl database;
  public final InsertAdapter insertAdapter;

  public LocalAccountDaoImpl(XiaogouDatabase_Impl xiaogouDatabase_Impl) {
    this.database = xiaogouDatabase_Impl;
    this.insertAdapter = new InsertAdapter(xiaogouDatabase_Impl, 3);
    new DeleteUpdateAdapter(xiaogouDatabase_Impl, 2);
  }

}
