package app.core

import kotlinx.serialization.Serializable

/**
 * One network plan: its title, the address of its tiles (a tile folder or a zip archive) and the
 * group it belongs to.
 */
@Serializable
data class NetworkMap(
    val id: String? = null,
    val title: String? = null,
    val url: String? = null,
    val group: String? = null,
) {
    /** True when the plan is one zip archive of tiles instead of a folder of single tiles. */
    fun isZipArchive(): Boolean = url?.substringBefore('?')?.endsWith(".zip", ignoreCase = true) == true

    /**
     * The name the plan's tiles are kept under: the last path segment of its address, without a
     * ".zip" ending; null without an address.
     */
    fun resourceName(): String? {
        val path = url?.substringBefore('?')?.trimEnd('/')?.takeIf { it.isNotEmpty() } ?: return null
        val segment = path.substringAfterLast('/')
        return if (segment.endsWith(".zip", ignoreCase = true)) segment.dropLast(4) else segment
    }
}
