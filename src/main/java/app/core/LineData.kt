/*
 * Exposes an HCILine as LineInfo. The product style and the journey list are both resolved lazily
 * from the shared HCICommon on first access.
 */
package app.core

import de.talnolor.data.Journey
import de.talnolor.data.Product
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCILine
import de.talnolor.hci.model.HCIProduct

class LineData(protected val line: HCILine, private val common: HCICommon) : LineInfo {
    /**
     * Looks up the product by the line's product index in common's product list; if nothing is
     * found, the value stays null.
     */
    private val product: LazyValue<ProductStyle?> = TalnolorUtils.lazyValue(ActionSupplier {
        var productStyle: ProductStyle? = null
        val hciProduct = TalnolorUtils.getByIndex(
            line.getProdX(),
            common.getProdL()
        ) as HCIProduct?
        if (hciProduct != null) {
            productStyle = ProductStyle(hciProduct, common)
        }
        productStyle
    })
    /**
     * The list is sized to the journey count. Each journey gets details built from the same
     * HCIJourney, with an empty list and two nulls.
     */
    private val journeyList: LazyValue<List<BaseJourney>> = TalnolorUtils.lazyValue(ActionSupplier {
        val journeys: MutableList<BaseJourney> = ArrayList(
            line.getJnyL().size
        )
        for (hciJourney in line.getJnyL()) {
            val jny = BaseJourney(common, hciJourney)
            jny.details = JourneyDetails(hciJourney, common, ArrayList<Any?>(), null, null)
            journeys.add(jny)
        }
        journeys
    })

    override fun getId(): String {
        return line.getLineId()
    }

    override val journeys: List<Journey>
        get() = journeyList.value

    override fun getProduct(): Product? {
        return product.value
    }
}
