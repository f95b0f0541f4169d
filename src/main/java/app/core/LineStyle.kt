package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIDrawableLineStyle
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCIProduct

/**
 * How a section's line is drawn: the background colour of the draw style's icon, else of the
 * product's icon; no colour (0) without either.
 */
class LineStyle() : Style() {
    constructor(common: HCICommon, style: HCIDrawableLineStyle?, product: HCIProduct?) : this() {
        val icon = TalnolorUtils.getOrNull(style?.sIcoX, common.icoL) as HCIIcon?
            ?: TalnolorUtils.getOrNull(product?.icoX, common.icoL) as HCIIcon?
        lineColor = TalnolorUtils.toColorInt(icon?.bg)
    }
}
