/*
 * Implements TransaksiDao on Room for one table, tabel_transaksi, whose rows map to Transaksi
 * objects with id, judul, nominal, tipe, kategori and tanggal. Both write methods run a prepared
 * adapter statement inside a blocking transaction. All four read methods return Flows that rerun
 * their query whenever Room reports a change to that table. The adapters are built once in the
 * constructor and reused. Each read acquires one pooled query statement per Flow, which serves
 * every emission until the Flow's callable is garbage collected.
 */
package id.co.draralia.parent;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class TransaksiDao_Impl implements TransaksiDao {
  /**
   * Owns the connection, the transactions and the table-change tracking that the Flows listen to.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Transaksi> __insertionAdapterOfTransaksi;

  private final EntityDeletionOrUpdateAdapter<Transaksi> __deletionAdapterOfTransaksi;

  public TransaksiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransaksi = new EntityInsertionAdapter<Transaksi>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `tabel_transaksi` (`id`,`judul`,`nominal`,`tipe`,`kategori`,`tanggal`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Transaksi entity) {
        // Positions 1 to 6 must follow the column order in the query. On Android, bindString
        // rejects null, so judul, tipe, kategori and tanggal must not be null.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getJudul());
        statement.bindDouble(3, entity.getNominal());
        statement.bindString(4, entity.getTipe());
        statement.bindString(5, entity.getKategori());
        statement.bindString(6, entity.getTanggal());
      }
    };
    this.__deletionAdapterOfTransaksi = new EntityDeletionOrUpdateAdapter<Transaksi>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `tabel_transaksi` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Transaksi entity) {
        // Only the id is bound, so a row with a matching id is removed whatever the entity's other
        // fields hold. An id with no row deletes nothing.
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public void insertTransaksi(final Transaksi transaksi) {
    // Room throws here if this blocking call runs inside a suspending coroutine transaction, since
    // that transaction may hold a different connection.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransaksi.insert(transaksi);
      // Reached only when insert did not throw. On an exception it is skipped, and endTransaction
      // in finally rolls the insert back instead of leaving the transaction open.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTransaksi(final Transaksi transaksi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransaksi.handle(transaksi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<Transaksi>> getAllTransaksi() {
    // With ids assigned in increasing order, the latest insert comes first.
    final String _sql = "SELECT * FROM tabel_transaksi ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument runs the query without a wrapping transaction. The table-name array tells
    // Room which changes rerun call(), so any insert or delete through this DAO pushes a fresh
    // list to collectors.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"tabel_transaksi"}, new Callable<List<Transaksi>>() {
      @Override
      public List<Transaksi> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is resolved once before the loop, and this throws if the result
          // lacks that column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfJudul = CursorUtil.getColumnIndexOrThrow(_cursor, "judul");
          final int _cursorIndexOfNominal = CursorUtil.getColumnIndexOrThrow(_cursor, "nominal");
          final int _cursorIndexOfTipe = CursorUtil.getColumnIndexOrThrow(_cursor, "tipe");
          final int _cursorIndexOfKategori = CursorUtil.getColumnIndexOrThrow(_cursor, "kategori");
          final int _cursorIndexOfTanggal = CursorUtil.getColumnIndexOrThrow(_cursor, "tanggal");
          // The list is sized from the row count. An empty table yields an empty list, not null.
          final List<Transaksi> _result = new ArrayList<Transaksi>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Transaksi _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpJudul;
            _tmpJudul = _cursor.getString(_cursorIndexOfJudul);
            final double _tmpNominal;
            _tmpNominal = _cursor.getDouble(_cursorIndexOfNominal);
            final String _tmpTipe;
            _tmpTipe = _cursor.getString(_cursorIndexOfTipe);
            final String _tmpKategori;
            _tmpKategori = _cursor.getString(_cursorIndexOfKategori);
            final String _tmpTanggal;
            _tmpTanggal = _cursor.getString(_cursorIndexOfTanggal);
            _item = new Transaksi(_tmpId,_tmpJudul,_tmpNominal,_tmpTipe,_tmpKategori,_tmpTanggal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared statement to Room's pool only when this callable is collected,
        // because the same bound statement is reused for every emission of the Flow.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<Transaksi>> getTransaksiByBulan(final String bulanTahun) {
    // LIKE also treats % or _ inside bulanTahun as wildcards. An empty string matches every row,
    // since every value ends with it.
    final String _sql = "SELECT * FROM tabel_transaksi WHERE tanggal LIKE '%' || ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As the DAO declares, the leading % matches any day, so tanggal values that end with the
    // argument are returned.
    _statement.bindString(_argIndex, bulanTahun);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"tabel_transaksi"}, new Callable<List<Transaksi>>() {
      @Override
      public List<Transaksi> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfJudul = CursorUtil.getColumnIndexOrThrow(_cursor, "judul");
          final int _cursorIndexOfNominal = CursorUtil.getColumnIndexOrThrow(_cursor, "nominal");
          final int _cursorIndexOfTipe = CursorUtil.getColumnIndexOrThrow(_cursor, "tipe");
          final int _cursorIndexOfKategori = CursorUtil.getColumnIndexOrThrow(_cursor, "kategori");
          final int _cursorIndexOfTanggal = CursorUtil.getColumnIndexOrThrow(_cursor, "tanggal");
          final List<Transaksi> _result = new ArrayList<Transaksi>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Transaksi _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpJudul;
            _tmpJudul = _cursor.getString(_cursorIndexOfJudul);
            final double _tmpNominal;
            _tmpNominal = _cursor.getDouble(_cursorIndexOfNominal);
            final String _tmpTipe;
            _tmpTipe = _cursor.getString(_cursorIndexOfTipe);
            final String _tmpKategori;
            _tmpKategori = _cursor.getString(_cursorIndexOfKategori);
            final String _tmpTanggal;
            _tmpTanggal = _cursor.getString(_cursorIndexOfTanggal);
            _item = new Transaksi(_tmpId,_tmpJudul,_tmpNominal,_tmpTipe,_tmpKategori,_tmpTanggal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Double> getTotalPemasukan() {
    // SUM over no matching rows returns one row holding NULL, not zero, so the Flow emits null
    // until a MASUK row exists. The tipe comparison is exact, so 'masuk' is not counted.
    final String _sql = "SELECT SUM(nominal) FROM tabel_transaksi WHERE tipe = 'MASUK'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"tabel_transaksi"}, new Callable<Double>() {
      @Override
      public Double call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Double _result;
          // An aggregate without GROUP BY yields exactly one row, so the else branch is only a
          // guard. Both null paths give null rather than 0.0, and callers must handle that.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getDouble(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Double> getTotalPengeluaran() {
    // Follows the same rules as the income total, with tipe 'KELUAR'. For example, KELUAR rows of
    // 10000 and 2500 emit 12500.0.
    final String _sql = "SELECT SUM(nominal) FROM tabel_transaksi WHERE tipe = 'KELUAR'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"tabel_transaksi"}, new Callable<Double>() {
      @Override
      public Double call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Double _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getDouble(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Empty because every column maps to a long, double or String that SQLite stores directly, so
   * this DAO needs no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
