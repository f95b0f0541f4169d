/*
 * Loads the details of the product's line and publishes them to the view model, as the new
 * selection on success or as a message event on failure.
 */
package app.core

import de.talnolor.data.Product
import de.talnolor.utils.livedata.postEvent

suspend fun lineDetailsCoroutine(product: Product, viewModel: DimpLineViewModel) {
    // A product without a line id ends the call without posting anything.
    val lineId = product.getLineId() ?: return
    val lineDetails = LineDataSource(viewModel.getApplication()).getLineDetails(lineId, product.getId(), true)
    if (lineDetails.isSuccess) {
        viewModel.mutableSelection.postValue(lineDetails.getOrNull())
    }
    if (lineDetails.isFailure) {
        viewModel.mutableMessage.postEvent(lineDetails.exceptionOrNull()?.message)
    }
}
