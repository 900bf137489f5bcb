/*
 * Room access to tabel_transaksi. The list and sum queries return Flows that emit again whenever
 * the table changes. Insert (which replaces on key conflict) and delete are blocking calls that
 * Room by default refuses on the main thread.
 */
package id.co.draralia.parent

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TransaksiDao {
    // Mengambil semua data, diurutkan dari yang paling baru (id DESC)
    @Query("SELECT * FROM tabel_transaksi ORDER BY id DESC")
    fun getAllTransaksi(): Flow<List<Transaksi>>

    // Memasukkan data baru ke database
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTransaksi(transaksi: Transaksi)

    @Delete
    fun deleteTransaksi(transaksi: Transaksi)

    /**
     * SUM gives NULL when no row matches, hence Double?.
     */
    @Query("SELECT SUM(nominal) FROM tabel_transaksi WHERE tipe = 'MASUK'")
    fun getTotalPemasukan(): Flow<Double?>

    @Query("SELECT SUM(nominal) FROM tabel_transaksi WHERE tipe = 'KELUAR'")
    fun getTotalPengeluaran(): Flow<Double?>

    /**
     * Suffix match: tanggal must end with bulanTahun, and any % or _ in the argument still acts as
     * a wildcard.
     */
    @Query("SELECT * FROM tabel_transaksi WHERE tanggal LIKE '%' || :bulanTahun ORDER BY id DESC")
    fun getTransaksiByBulan(bulanTahun: String): Flow<List<Transaksi>>
}
