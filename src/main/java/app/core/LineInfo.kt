package app.core

import de.talnolor.data.Journey
import de.talnolor.data.Product

/** A line: its id, its product, and its journeys (those LineDetails gives; none from LineMatch). */
interface LineInfo {
    fun getId(): String

    val journeys: List<Journey>

    fun getProduct(): Product?
}
