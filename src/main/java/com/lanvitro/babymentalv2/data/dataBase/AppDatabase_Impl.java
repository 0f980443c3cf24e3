/*
 * Builds the Room database that holds two tables, userInfoTable and counselTable, and hands out
 * one shared UserDao that reads and writes them. createOpenHelper plugs a RoomOpenHelper delegate,
 * at schema version 3, into the helper factory supplied by the configuration. That delegate
 * creates, drops and checks both tables. On open it stores the connection and starts invalidation
 * tracking before running any registered callbacks. createInvalidationTracker watches the same two
 * tables, clearAllTables empties both in one transaction, and userDao builds its DAO lazily and
 * shares it across threads.
 */
package com.lanvitro.babymentalv2.data.dataBase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO. It is volatile so that the unlocked null check in userDao sees an instance that
  // another thread has fully built.
  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 3 given to the delegate and the two hash strings passed after it let
    // RoomOpenHelper compare the schema identity stored in the file with this one when the
    // database is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // user_id is the only primary key and has no AUTOINCREMENT, so the caller supplies it and
        // inserting an existing user_id conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userInfoTable` (`user_id` INTEGER NOT NULL, `nick_name` TEXT, `email` TEXT, `child_id` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        // Only is_check, age, title and time are NOT NULL apart from the key. The other columns
        // accept NULL and map to nullable Java fields in the DAO.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `counselTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `child_id` INTEGER, `task_id` INTEGER, `is_check` INTEGER NOT NULL, `is_uploaded` INTEGER, `is_counsel` INTEGER, `age` INTEGER NOT NULL, `title` TEXT NOT NULL, `video_path` TEXT, `user_comment` TEXT, `create_time` INTEGER, `time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the schema identity hash into room_master_table under a fixed id. OR REPLACE
        // keeps a single row there if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2c5736a1ce7f0d2cf5ccd0cc06982607\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `userInfoTable`");
        _db.execSQL("DROP TABLE IF EXISTS `counselTable`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks are optional, and the null check lets a database built with none still open.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before invalidation tracking starts and before user callbacks
        // run, so code inside those callbacks already finds a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected userInfoTable shape. In each Column the boolean means NOT NULL and the last
        // number is the column's position in the primary key: 1 for user_id and 0 for the rest. It
        // is compared with the live schema read from the file, and any difference in columns,
        // types, nullability, keys or indices throws.
        final HashMap<String, TableInfo.Column> _columnsUserInfoTable = new HashMap<String, TableInfo.Column>(4);
        _columnsUserInfoTable.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1));
        _columnsUserInfoTable.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0));
        _columnsUserInfoTable.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUserInfoTable.put("child_id", new TableInfo.Column("child_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfoTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfoTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfoTable = new TableInfo("userInfoTable", _columnsUserInfoTable, _foreignKeysUserInfoTable, _indicesUserInfoTable);
        final TableInfo _existingUserInfoTable = TableInfo.read(_db, "userInfoTable");
        if (! _infoUserInfoTable.equals(_existingUserInfoTable)) {
          throw new IllegalStateException("Migration didn't properly handle userInfoTable(com.lanvitro.babymentalv2.data.dataBase.UserInfoTable).\n"
                  + " Expected:\n" + _infoUserInfoTable + "\n"
                  + " Found:\n" + _existingUserInfoTable);
        }
        // The same check for counselTable. Here id is the only key column, and the nullability
        // flags must match the CREATE statement above column for column.
        final HashMap<String, TableInfo.Column> _columnsCounselTable = new HashMap<String, TableInfo.Column>(12);
        _columnsCounselTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCounselTable.put("child_id", new TableInfo.Column("child_id", "INTEGER", false, 0));
        _columnsCounselTable.put("task_id", new TableInfo.Column("task_id", "INTEGER", false, 0));
        _columnsCounselTable.put("is_check", new TableInfo.Column("is_check", "INTEGER", true, 0));
        _columnsCounselTable.put("is_uploaded", new TableInfo.Column("is_uploaded", "INTEGER", false, 0));
        _columnsCounselTable.put("is_counsel", new TableInfo.Column("is_counsel", "INTEGER", false, 0));
        _columnsCounselTable.put("age", new TableInfo.Column("age", "INTEGER", true, 0));
        _columnsCounselTable.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsCounselTable.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0));
        _columnsCounselTable.put("user_comment", new TableInfo.Column("user_comment", "TEXT", false, 0));
        _columnsCounselTable.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
        _columnsCounselTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCounselTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCounselTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCounselTable = new TableInfo("counselTable", _columnsCounselTable, _foreignKeysCounselTable, _indicesCounselTable);
        final TableInfo _existingCounselTable = TableInfo.read(_db, "counselTable");
        if (! _infoCounselTable.equals(_existingCounselTable)) {
          throw new IllegalStateException("Migration didn't properly handle counselTable(com.lanvitro.babymentalv2.data.dataBase.CounselTable).\n"
                  + " Expected:\n" + _infoCounselTable + "\n"
                  + " Found:\n" + _existingCounselTable);
        }
      }
    }, "2c5736a1ce7f0d2cf5ccd0cc06982607", "3b044070abfc3a404547b59c11a2be30");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The caller's factory picks the concrete helper. The RoomOpenHelper callback runs create,
    // migration and validation when the file is first opened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both tables are listed, so observers of either one are told about writes made through this
    // database.
    return new InvalidationTracker(this, "userInfoTable","counselTable");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread because the deletes, checkpoint and VACUUM all do blocking
    // disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `userInfoTable`");
      _db.execSQL("DELETE FROM `counselTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletions into the main file.
      // VACUUM runs only when no outer transaction is still open, because SQLite rejects VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Fast path without locking. The second null check inside the lock makes two racing threads
    // end up with the same instance.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
