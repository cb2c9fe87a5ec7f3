/*
 * Stores Chart rows in SQLite through Room and implements ChartDao. Writes go through two prepared
 * adapters held for the life of the object: one upserts on conflict and one deletes by id. Each
 * write runs in its own transaction on Room's coroutine executor. Reads map at most one row to a
 * Chart, or null when nothing matches. They come either as a one-shot suspending call or as
 * LiveData that reruns whenever the Chart table changes. Nothing here caches rows; only the
 * database holds state.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements.chart;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChartDao_Impl implements ChartDao {
  // Every adapter and query in this class runs against this database.
  private final RoomDatabase __db;

  // The adapter's statement is built once and reused for all inserts.
  private final EntityInsertionAdapter<Chart> __insertionAdapterOfChart;

  private final EntityDeletionOrUpdateAdapter<Chart> __deletionAdapterOfChart;

  public ChartDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChart = new EntityInsertionAdapter<Chart>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE turns the insert into an upsert: if the new row conflicts on a unique key,
        // the old row is deleted and replaced, so calling it twice with the same id leaves one
        // row.
        return "INSERT OR REPLACE INTO `Chart` (`id`,`type`,`config`,`api`,`apiRes`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Chart entity) {
        // The placeholders are bound in the order of the column list above, and the index starts
        // at 1; id and type are ints widened to long.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getType());
        // Nullable text columns get an explicit bindNull, because bindString does not accept null.
        if (entity.getConfig() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getConfig());
        }
        if (entity.getApi() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getApi());
        }
        if (entity.getApiRes() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getApiRes());
        }
      }
    };
    this.__deletionAdapterOfChart = new EntityDeletionOrUpdateAdapter<Chart>(__db) {
      @Override
      protected String createQuery() {
        // Only the id is used to match, so the other fields of the Chart passed in do not affect
        // what is deleted.
        return "DELETE FROM `Chart` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Chart entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public Object upsertChartData(final Chart chart, Continuation<? super Unit> continuation) {
    // The true flag makes Room run this block on its transaction executor, and the caller's
    // coroutine suspends until the block finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in the
        // finally block rolls the change back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfChart.insert(chart);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object upsertListChartData(final List<Chart> chart, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in under one transaction, so a failure partway through rolls back
          // every row, including the ones already inserted.
          __insertionAdapterOfChart.insert(chart);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteChartData(final Chart chart, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If no row has this id, nothing is deleted and no error is raised; the affected-row
          // count is discarded.
          __deletionAdapterOfChart.handle(chart);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteListChartData(final List<Chart> chart, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All deletions commit together or not at all.
          __deletionAdapterOfChart.handleMultiple(chart);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getChartDataById(final int cId, Continuation<? super Chart> continuation) {
    final String _sql = "select * from Chart where id=?";
    // The query is taken from Room's shared pool with one argument slot, and it must be released
    // after use so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cId);
    // If the caller's coroutine is cancelled, this signal can abort a query that is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False means the read runs outside a transaction, on Room's query executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Chart>() {
      @Override
      public Chart call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column is looked up by name, and the lookup throws if the table has no such
          // column, so a schema mismatch fails loudly instead of reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
          final int _cursorIndexOfApi = CursorUtil.getColumnIndexOrThrow(_cursor, "api");
          final int _cursorIndexOfApiRes = CursorUtil.getColumnIndexOrThrow(_cursor, "apiRes");
          final Chart _result;
          // Only the first row is read; with id=42 and no matching row, moveToFirst is false and
          // the call resolves to null.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            // getInt keeps only the low 32 bits, matching the int fields of Chart.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpConfig;
            if (_cursor.isNull(_cursorIndexOfConfig)) {
              _tmpConfig = null;
            } else {
              _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
            }
            final String _tmpApi;
            if (_cursor.isNull(_cursorIndexOfApi)) {
              _tmpApi = null;
            } else {
              _tmpApi = _cursor.getString(_cursorIndexOfApi);
            }
            final String _tmpApiRes;
            if (_cursor.isNull(_cursorIndexOfApiRes)) {
              _tmpApiRes = null;
            } else {
              _tmpApiRes = _cursor.getString(_cursorIndexOfApiRes);
            }
            _result = new Chart(_tmpId,_tmpType,_tmpConfig,_tmpApi,_tmpApiRes);
          } else {
            // Callers must handle null when no row matches the id.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released after this single run, because the one-shot query never runs
          // it again.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<Chart> getLiveChartDataById(final int cId) {
    final String _sql = "select * from Chart where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cId);
    // Room reruns this callable on a background thread whenever the Chart table is invalidated,
    // and it pushes each result, null included, to active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Chart"}, false, new Callable<Chart>() {
      @Override
      public Chart call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
          final int _cursorIndexOfApi = CursorUtil.getColumnIndexOrThrow(_cursor, "api");
          final int _cursorIndexOfApiRes = CursorUtil.getColumnIndexOrThrow(_cursor, "apiRes");
          final Chart _result;
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpConfig;
            if (_cursor.isNull(_cursorIndexOfConfig)) {
              _tmpConfig = null;
            } else {
              _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
            }
            final String _tmpApi;
            if (_cursor.isNull(_cursorIndexOfApi)) {
              _tmpApi = null;
            } else {
              _tmpApi = _cursor.getString(_cursorIndexOfApi);
            }
            final String _tmpApiRes;
            if (_cursor.isNull(_cursorIndexOfApiRes)) {
              _tmpApiRes = null;
            } else {
              _tmpApiRes = _cursor.getString(_cursorIndexOfApiRes);
            }
            _result = new Chart(_tmpId,_tmpType,_tmpConfig,_tmpApi,_tmpApiRes);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must live on, because every invalidation
          // reruns the same bound query.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back only when this callable is finalized, so it stays held
        // for as long as the LiveData can refresh.
        _statement.release();
      }
    });
  }

  // This DAO needs no type converters, because every Chart column maps directly to an int or a
  // String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
