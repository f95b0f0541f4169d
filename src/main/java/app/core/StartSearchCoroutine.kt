/*
 * Passes the query to handleResult as a String, with null kept as null.
 */
package app.core

suspend fun startSearch(
    searchController: HomeModuleOneFieldSearchController,
    query: CharSequence?
) {
    val input = query?.toString()
    HomeModuleOneFieldSearchController.handleResult(searchController, input)
}
