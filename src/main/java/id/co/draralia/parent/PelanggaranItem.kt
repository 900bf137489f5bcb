/*
 * Gson model for one violation record, mapping snake_case JSON keys onto properties; every field,
 * including the points, is a nullable String.
 */
package id.co.draralia.parent

import com.google.gson.annotations.SerializedName

data class PelanggaranItem(
    @SerializedName("id_pelanggaran") val idPelanggaran: String?,
    @SerializedName("id_sekolah") val idSekolah: String?,
    @SerializedName("id_siswa") val idSiswa: String?,
    @SerializedName("bentuk_pelanggaran") val bentukPelanggaran: String?,
    @SerializedName("keterangan") val keterangan: String?,
    @SerializedName("poin") val poin: String?,
    @SerializedName("tanggal") val tanggal: String?
)
