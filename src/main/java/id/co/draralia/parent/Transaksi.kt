package id.co.draralia.parent

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One entry of the personal ledger. tipe is "MASUK" or "KELUAR"; tanggal is "dd/MM/yyyy".
 * An id of 0 lets SQLite pick a new key on insert.
 */
@Entity(tableName = "tabel_transaksi")
data class Transaksi(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val judul: String,
    val nominal: Double,
    val tipe: String,
    val kategori: String,
    val tanggal: String
)
