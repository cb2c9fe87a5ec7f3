/*
 * Stores and reads per-card flashcard review progress in the flashcard_progress table through a
 * RoomDatabase, with each operation finishing through a coroutine Continuation. The constructor
 * builds two reusable statements: an insert adapter for upsert and a shared delete keyed by
 * contentId. Both writes run inside an explicit transaction. The two reads bind their argument on
 * the caller's thread, run the query through CoroutinesRoom, map each cursor row into a
 * FlashcardProgress and then close the cursor and release the query in a finally block.
 */
package ir.selvilin.irana.mvvm.data.models.local.flashcard;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FlashcardProgressDao_Impl implements FlashcardProgressDao {
  /**
   * Every statement, query and transaction in this class runs against this one database instance.
   */
  private final RoomDatabase __db;

  /**
   * The column order in its INSERT must match bind indices 1 to 5. OR REPLACE means a row whose
   * key collides with an existing one replaces it instead of failing, which is what makes upsert
   * an upsert.
   */
  private final EntityInsertionAdapter<FlashcardProgress> __insertionAdapterOfFlashcardProgress;

  /**
   * Holds one compiled DELETE that is reused between calls, so each acquire must be paired with a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteForContent;

  public FlashcardProgressDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFlashcardProgress = new EntityInsertionAdapter<FlashcardProgress>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `flashcard_progress` (`cardId`,`contentId`,`status`,`reviewCount`,`lastReviewedAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final FlashcardProgress entity) {
        // A null cardId is bound explicitly as SQL NULL rather than passed to bindString.
        if (entity.getCardId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCardId());
        }
        // The remaining four columns are numeric and are all bound with bindLong.
        statement.bindLong(2, entity.getContentId());
        statement.bindLong(3, entity.getStatus());
        statement.bindLong(4, entity.getReviewCount());
        statement.bindLong(5, entity.getLastReviewedAt());
      }
    };
    this.__preparedStmtOfDeleteForContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM flashcard_progress WHERE contentId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object upsert(final FlashcardProgress progress,
      final Continuation<? super Unit> $completion) {
    // The true flag marks this as a transactional call for CoroutinesRoom, which picks the
    // executor it runs on.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFlashcardProgress.insert(progress);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteForContent(final int contentId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is bound before the transaction starts. The outer finally returns it to
        // the shared pool even if the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForContent.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, contentId);
        try {
          __db.beginTransaction();
          try {
            // The count of deleted rows is dropped, so a contentId with no rows finishes normally
            // with no effect.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteForContent.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getProgress(final String cardId,
      final Continuation<? super FlashcardProgress> $completion) {
    // The pooled query is acquired and bound here, outside the callable, and is released only in
    // the callable's finally block once the cursor is done.
    final String _sql = "SELECT * FROM flashcard_progress WHERE cardId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cardId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cardId);
    }
    // This signal lets cancelling the coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks this as a plain read with no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FlashcardProgress>() {
      @Override
      public FlashcardProgress call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A column missing from the result set throws here, before any row is read.
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfReviewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewCount");
          final int _cursorIndexOfLastReviewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReviewedAt");
          final FlashcardProgress _result;
          // Only the first matching row is read. A null cardId is bound as NULL, and since cardId
          // = NULL is never true in SQL, that case always returns null.
          if (_cursor.moveToFirst()) {
            final String _tmpCardId;
            if (_cursor.isNull(_cursorIndexOfCardId)) {
              _tmpCardId = null;
            } else {
              _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
            }
            final int _tmpContentId;
            _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final int _tmpReviewCount;
            _tmpReviewCount = _cursor.getInt(_cursorIndexOfReviewCount);
            final long _tmpLastReviewedAt;
            _tmpLastReviewedAt = _cursor.getLong(_cursorIndexOfLastReviewedAt);
            _result = new FlashcardProgress(_tmpCardId,_tmpContentId,_tmpStatus,_tmpReviewCount,_tmpLastReviewedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the query goes back to its pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getProgressForContent(final int contentId,
      final Continuation<? super List<FlashcardProgress>> $completion) {
    final String _sql = "SELECT * FROM flashcard_progress WHERE contentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FlashcardProgress>>() {
      @Override
      public List<FlashcardProgress> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfReviewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewCount");
          final int _cursorIndexOfLastReviewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReviewedAt");
          // The list is presized to the row count. With no matching rows it comes back empty
          // rather than null.
          final List<FlashcardProgress> _result = new ArrayList<FlashcardProgress>(_cursor.getCount());
          // With no ORDER BY, the order of the items is whatever order SQLite returns the rows in.
          while (_cursor.moveToNext()) {
            final FlashcardProgress _item;
            final String _tmpCardId;
            if (_cursor.isNull(_cursorIndexOfCardId)) {
              _tmpCardId = null;
            } else {
              _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
            }
            final int _tmpContentId;
            _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final int _tmpReviewCount;
            _tmpReviewCount = _cursor.getInt(_cursorIndexOfReviewCount);
            final long _tmpLastReviewedAt;
            _tmpLastReviewedAt = _cursor.getLong(_cursorIndexOfLastReviewedAt);
            _item = new FlashcardProgress(_tmpCardId,_tmpContentId,_tmpStatus,_tmpReviewCount,_tmpLastReviewedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * No type converters are needed because every column maps to a String, int or long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
