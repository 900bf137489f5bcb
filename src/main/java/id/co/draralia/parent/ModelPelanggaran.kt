package id.co.draralia.parent

/**
 * A violation row, or a reference row when tanggal reads "Standar Referensi". poin stays text as
 * the server sends it.
 */
data class ModelPelanggaran(
    val bentukPelanggaran: String,
    val poin: String,
    val tanggal: String
)
