/*
 * Room database holding the Transaksi table and exposing its DAO. getDatabase builds it lazily
 * under a lock on the first call and returns that same instance on every later call in the
 * process.
 */
package id.co.draralia.parent

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Transaksi::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun transaksiDao(): TransaksiDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                // Passing applicationContext keeps the long-lived database from holding on to
                // whichever Activity called getDatabase.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "alba_parent_database"
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
