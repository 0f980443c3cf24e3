/*
 * Implements UserDao over the Room database given to the constructor, turning UserInfoTable and
 * CounselTable objects into rows and back. The constructor prepares two insertion adapters and six
 * reusable UPDATE or DELETE statements. Each write method acquires its statement, binds arguments
 * by position, runs it inside a transaction, and releases the statement in finally. Each read
 * method acquires a pooled RoomSQLiteQuery, runs it, converts cursor columns into Java values, and
 * closes the cursor and releases the query however it exits. Booleans are stored as 1 or 0, and
 * nullable Boolean fields keep SQL NULL.
 */
package com.lanvitro.babymentalv2.data.dataBase;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  // Holds the insert SQL and the column binding for UserInfoTable. It is reused for every element
  // passed to insertAll.
  private final EntityInsertionAdapter __insertionAdapterOfUserInfoTable;

  private final EntityInsertionAdapter __insertionAdapterOfCounselTable;

  // A SharedSQLiteStatement compiles its SQL once and hands back the same statement while it is
  // free. Every acquire must therefore be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfSetIsCounsel;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUpload;

  // The _1 suffix marks the overload with fewer WHERE parameters. This one matches on task_id
  // alone, so it changes the flag on that task's row for every child.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUpload_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCounsel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCounsel_1;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfoTable = new EntityInsertionAdapter<UserInfoTable>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a duplicate user_id fail with a constraint error. The exception skips
        // setTransactionSuccessful in insertAll, so rows already inserted in the same call are
        // rolled back.
        return "INSERT OR ABORT INTO `userInfoTable`(`user_id`,`nick_name`,`email`,`child_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoTable value) {
        // Parameters bind in the INSERT's column order: 1 user_id, 2 nick_name, 3 email, 4
        // child_id. Null strings are bound as SQL NULL.
        stmt.bindLong(1, value.getUser_id());
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        stmt.bindLong(4, value.getChild_id());
      }
    };
    this.__insertionAdapterOfCounselTable = new EntityInsertionAdapter<CounselTable>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the AUTOINCREMENT key assigns a fresh id;
        // for example, with a highest id of 4 the new row gets 5. A nonzero id is inserted as
        // given and aborts if that id already exists.
        return "INSERT OR ABORT INTO `counselTable`(`id`,`child_id`,`task_id`,`is_check`,`is_uploaded`,`is_counsel`,`age`,`title`,`video_path`,`user_comment`,`create_time`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CounselTable value) {
        stmt.bindLong(1, value.getId());
        if (value.getChildId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getChildId());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTaskId());
        }
        final int _tmp;
        // is_check is NOT NULL, so the primitive boolean always becomes 1 or 0.
        _tmp = value.is_check() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final Integer _tmp_1;
        // isUploaded is a nullable Boolean: null stays SQL NULL, true becomes 1 and false becomes
        // 0. isCounsel below is handled the same way.
        final Boolean _tmp_2 = value.isUploaded();
        if (_tmp_2 == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp_2 ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final Integer _tmp_3;
        final Boolean _tmp_4 = value.isCounsel();
        if (_tmp_4 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_4 ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        stmt.bindLong(7, value.getAge());
        // title is NOT NULL in the schema, so a null title binds NULL here and the insert fails
        // with a constraint error.
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVideoPath());
        }
        if (value.getUserComment() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserComment());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCreateTime());
        }
        stmt.bindLong(12, value.getTime());
      }
    };
    this.__preparedStmtOfSetIsCounsel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on both task_id and child_id. Every row with that pair is updated, and if none
        // match the statement changes nothing without raising an error.
        final String _query = "UPDATE counselTable SET is_counsel = ? Where task_id == ? and child_id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUpload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE counselTable SET is_uploaded = ? Where task_id == ? and child_id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUpload_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE counselTable SET is_uploaded = ? Where task_id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCounsel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM counselTable WHERE task_id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCounsel_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM counselTable WHERE task_id == ? and child_id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM counselTable WHERE child_id == ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(UserInfoTable... users) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfoTable.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCounsel(CounselTable... counselTables) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCounselTable.insert(counselTables);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setIsCounsel(int taskID, int child_id, boolean isCounsel) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction. This returns it to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetIsCounsel.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Arguments follow the placeholders in order: 1 the new flag as 1 or 0, 2 task_id, 3
      // child_id.
      final int _tmp = isCounsel ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, taskID);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, child_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetIsCounsel.release(_stmt);
    }
  }

  @Override
  public void updateUpload(int taskID, int child_id, boolean isUpload) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUpload.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp = isUpload ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, taskID);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, child_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUpload.release(_stmt);
    }
  }

  @Override
  public void updateUpload(int taskID, boolean isUpload) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUpload_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp = isUpload ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, taskID);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUpload_1.release(_stmt);
    }
  }

  @Override
  public void deleteCounsel(int taskID) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCounsel.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, taskID);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCounsel.release(_stmt);
    }
  }

  @Override
  public void deleteCounsel(int taskID, int child_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCounsel_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, taskID);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, child_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCounsel_1.release(_stmt);
    }
  }

  @Override
  public void delete(int child_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, child_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<CounselTable> getAllFromCounselInfo() {
    final String _sql = "SELECT * FROM counselTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up by name once before the loop, so the mapping does not depend
      // on the column order of SELECT *. A missing column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChildId = _cursor.getColumnIndexOrThrow("child_id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfIsCheck = _cursor.getColumnIndexOrThrow("is_check");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("is_uploaded");
      final int _cursorIndexOfIsCounsel = _cursor.getColumnIndexOrThrow("is_counsel");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfVideoPath = _cursor.getColumnIndexOrThrow("video_path");
      final int _cursorIndexOfUserComment = _cursor.getColumnIndexOrThrow("user_comment");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      // Sized to the row count. An empty table gives an empty list, never null.
      final List<CounselTable> _result = new ArrayList<CounselTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CounselTable _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Integer _tmpChildId;
        // Nullable columns are tested with isNull first, so SQL NULL becomes a Java null instead
        // of a number.
        if (_cursor.isNull(_cursorIndexOfChildId)) {
          _tmpChildId = null;
        } else {
          _tmpChildId = _cursor.getInt(_cursorIndexOfChildId);
        }
        final Integer _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        }
        final boolean _tmpIs_check;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCheck);
        // Any nonzero stored value reads as true, not just 1.
        _tmpIs_check = _tmp != 0;
        final Boolean _tmpIsUploaded;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsUploaded)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsUploaded);
        }
        if (_tmp_1 == null) {
          _tmpIsUploaded = null;
        } else {
          _tmpIsUploaded = _tmp_1 != 0;
        }
        final Boolean _tmpIsCounsel;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsCounsel)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsCounsel);
        }
        if (_tmp_2 == null) {
          _tmpIsCounsel = null;
        } else {
          _tmpIsCounsel = _tmp_2 != 0;
        }
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpVideoPath;
        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        final String _tmpUserComment;
        _tmpUserComment = _cursor.getString(_cursorIndexOfUserComment);
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        // The arguments must follow CounselTable's constructor order, from id through time,
        // matching the insert binding above.
        _item = new CounselTable(_tmpId,_tmpChildId,_tmpTaskId,_tmpIs_check,_tmpIsUploaded,_tmpIsCounsel,_tmpAge,_tmpTitle,_tmpVideoPath,_tmpUserComment,_tmpCreateTime,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getCheckedList() {
    // Returns only the titles of rows whose is_check is 1. There is no ORDER BY, so the order is
    // whatever SQLite yields.
    final String _sql = "SELECT title FROM counselTable WHERE is_check == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean getIsUploaded(int taskID, int child_id) {
    // limit 1 means only the first matching row is read. With no matching row the result is false;
    // with is_uploaded 1 it is true.
    final String _sql = "SELECT is_uploaded FROM counselTable WHERE task_id == ? and child_id == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, child_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getNumIsUploaded(int age) {
    // COUNT(id) yields one row holding the number of matches. Rows whose is_uploaded is 0 or NULL
    // are not counted; for example, age 3 with values 1, 0 and NULL gives 1.
    final String _sql = "SELECT COUNT(id) FROM counselTable WHERE age == ? and is_uploaded == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, age);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getVideoPath(int taskID) {
    // With task_id alone, if several children share the task, whichever row SQLite returns first
    // supplies the path. The result is null both when nothing matches and when video_path is NULL.
    final String _sql = "SELECT video_path FROM counselTable WHERE task_id == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskID);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getVideoPath(int taskID, int child_id) {
    // The child-specific overload picks the row for the exact task and child pair, again returning
    // null when absent.
    final String _sql = "SELECT video_path FROM counselTable WHERE task_id == ? and child_id == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, child_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getUserComment(int taskID) {
    // Same lookup rule as getVideoPath(int): the first row for the task wins, and null is returned
    // when there is no row.
    final String _sql = "SELECT user_comment FROM counselTable WHERE task_id == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskID);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getUserComment(int taskID, int child_id) {
    // Per-child variant that reads the comment for the exact task and child pair.
    final String _sql = "SELECT user_comment FROM counselTable WHERE task_id == ? and child_id == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, child_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean getIsCounsel(int taskID, int child_id) {
    // This query has no limit, but only the first row is read through moveToFirst. No matching row
    // gives false.
    final String _sql = "SELECT is_counsel FROM counselTable WHERE task_id == ? and child_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, child_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
