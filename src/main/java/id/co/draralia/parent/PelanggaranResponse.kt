/*
 * Wraps a violation-list reply: a status flag and a possibly null list.
 */
package id.co.draralia.parent

import com.google.gson.annotations.SerializedName

data class PelanggaranResponse(
    @SerializedName("status") val status: Boolean,
    @SerializedName("data") val data: List<PelanggaranItem>?
)
