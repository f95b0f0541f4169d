/*
 * Groups the seven values of a document signing request into one data class, each property tagged
 * by xw3 with a snake_case key.
 */
package ae.belvatro.libraryuaepass.business.documentsigning.model

import app.core.Signer
import app.core.Timestamp
import app.core.Views
import app.core.xw3

/**
 * As a data class, equals, hashCode and copy cover all seven properties, and var fields allow
 * later mutation.
 */
data class DocumentSigningRequestParams(
    @xw3("process_type")
    var processType: String,
    @xw3("signer")
    var signer: Signer,
    @xw3("finish_callback_url")
    var finishCallbackUrl: String,
    @xw3("views")
    var views: Views,
    @xw3("timestamp")
    var timestamp: Timestamp,
    @xw3("labels")
    var labels: List<List<String>>,
    @xw3("ui_locales")
    var uiLocales: List<String>
)
