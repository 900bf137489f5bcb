/*
 * Retrofit interface with one GET call that fetches a student's pelanggaran records, passing
 * idSiswa as the id_siswa query parameter.
 */
package id.co.draralia.parent

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiService {
    @GET("parent_api/get_pelanggaran_siswa")
    fun getPelanggaranSiswa(@Query("id_siswa") idSiswa: String): Call<PelanggaranResponse>
}
