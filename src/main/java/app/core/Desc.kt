/*
 * Holds Arabic and English texts under Gson keys "ar" and "en".
 */
package app.core

import com.google.gson.annotations.SerializedName

data class Desc(
    @SerializedName("ar") val ar: String = "Default Configuration",
    @SerializedName("en") val en: String = "Default Configuration",
)
