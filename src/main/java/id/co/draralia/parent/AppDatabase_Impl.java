/*
 * Gives Room the concrete database behind AppDatabase. It builds the SQLite open helper for schema
 * version 1, creates and checks its one table, tabel_transaksi, and hands out one shared
 * TransaksiDao. Room calls createOpenHelper and createInvalidationTracker while it sets the
 * database up. The helper then calls the delegate's methods as the file is created, migrated or
 * opened. onOpen stores the open database in mDatabase and starts the invalidation tracker before
 * any registered callback runs.
 */
package id.co.draralia.parent;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room looks this class up by name at run time. It is written in the shape Room's processor emits,
 * beside TransaksiDao_Impl, since no annotation processor runs in this build.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Built on the first call to transaksiDao; volatile so that a thread reading it without the lock
   * sees a fully built instance.
   */
  private volatile TransaksiDao _transaksiDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1. RoomOpenHelper compares the hash stored in
    // room_master_table with the two hash strings passed after this delegate, and refuses to open
    // the file when neither matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The column types and NOT NULL flags here must match the TableInfo built in
        // onValidateSchema, or validation rejects the new file.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tabel_transaksi` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `judul` TEXT NOT NULL, `nominal` REAL NOT NULL, `tipe` TEXT NOT NULL, `kategori` TEXT NOT NULL, `tanggal` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash. It is the same string as the first hash given to
        // RoomOpenHelper below, so a file created here passes the identity check on later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a3c9e1f0b27d4c58e6f1a0b9c8d7e6f5')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Room calls this on a destructive migration; the callbacks are told only after the table
        // is gone.
        db.execSQL("DROP TABLE IF EXISTS `tabel_transaksi`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs once, when the file is first created, after the tables already exist.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored before the tracker starts and the callbacks run, so both find the database
        // already open.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The table on disk must have exactly the columns of the Transaksi entity.
        final HashMap<String, TableInfo.Column> _columnsTabelTransaksi = new HashMap<String, TableInfo.Column>(6);
        // The arguments are name, SQL type, NOT NULL, position in the primary key (1 for id, 0 for
        // a column outside the key), default value and origin; a difference in any of them on disk
        // fails the check.
        _columnsTabelTransaksi.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabelTransaksi.put("judul", new TableInfo.Column("judul", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabelTransaksi.put("nominal", new TableInfo.Column("nominal", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabelTransaksi.put("tipe", new TableInfo.Column("tipe", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabelTransaksi.put("kategori", new TableInfo.Column("kategori", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabelTransaksi.put("tanggal", new TableInfo.Column("tanggal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTabelTransaksi = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTabelTransaksi = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTabelTransaksi = new TableInfo("tabel_transaksi", _columnsTabelTransaksi, _foreignKeysTabelTransaksi, _indicesTabelTransaksi);
        // Reads the table as it is on disk, so the comparison below also catches columns that were
        // changed outside this schema.
        final TableInfo _existingTabelTransaksi = TableInfo.read(db, "tabel_transaksi");
        if (!_infoTabelTransaksi.equals(_existingTabelTransaksi)) {
          // Room stops the open with this text, which prints the expected and the found
          // descriptions one after the other.
          return new RoomOpenHelper.ValidationResult(false, "tabel_transaksi(id.co.draralia.parent.Transaksi).\n"
                  + " Expected:\n" + _infoTabelTransaksi + "\n"
                  + " Found:\n" + _existingTabelTransaksi);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a3c9e1f0b27d4c58e6f1a0b9c8d7e6f5", "5e8f2d1c0b9a8f7e6d5c4b3a29180f7e");
    // The file name comes from the builder's configuration, and the factory there decides which
    // SQLite helper opens it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so only writes to tabel_transaksi itself notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tabel_transaksi");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tabel_transaksi`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM run after the transaction ends. SQLite refuses VACUUM inside a
      // transaction, so the inTransaction check skips it while an outer transaction is still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room matches these lists against the converters given to its builder.
    _typeConvertersMap.put(TransaksiDao.class, TransaksiDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, because version 1 has no auto-migrations and so needs no spec classes.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public TransaksiDao transaksiDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check
    // inside the lock stops two threads from each building a DAO.
    if (_transaksiDao != null) {
      return _transaksiDao;
    } else {
      synchronized (this) {
        if (_transaksiDao == null) {
          _transaksiDao = new TransaksiDao_Impl(this);
        }
        return _transaksiDao;
      }
    }
  }
}
