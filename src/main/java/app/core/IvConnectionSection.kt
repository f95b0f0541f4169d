/*
 * Wraps a section's JSON object as a walk-style section with the class IVCS. One constructor
 * accepts existing JSON and checks its class; the other serialises another ConSectionWalk's values
 * into fresh JSON. The getters then read back from the JSON, building line-style fallbacks from
 * the stored icon. The section reports no sub-sections, route info, details or content.
 */
package app.core

import com.google.gson.JsonObject
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.StyledProductIcon
import de.talnolor.utils.StyleUtils
import java.util.Vector

class IvConnectionSection : JsonConnectionSection, ConSectionWalk {
    constructor(json: JsonObject) : super(json) {
        // A JSON object without a class field also fails here, because getAsJsonPrimitive returns
        // null for a missing key.
        if ("IVCS" != json.getAsJsonPrimitive("class").asString) {
            throw IllegalArgumentException("JsonIVConSection: invalid 'class' value")
        }
    }

    /**
     * The keys written here are the same keys the getters below read.
     */
    constructor(section: ConSectionWalk) : super(section) {
        json.addProperty("class", "IVCS")
        json.add("gisType", gson.toJsonTree(section.type, TalnolorDataTypes.IVGisType::class.java))
        json.addProperty("hidden", section.isHidden)
        TalnolorUtils.putString(json, "gisContext", section.getGisContext())
        json.add("style", gson.toJsonTree(section.icon, StyledProductIcon::class.java))
        json.add("overviewStyle", gson.toJsonTree(section.getOverviewStyle(), Style::class.java))
        json.add("detailStyle", gson.toJsonTree(section.getDetailStyle(), Style::class.java))
    }

    override fun getGisContext(): String? {
        if (json.has("gisContext")) {
            return json.get("gisContext").asString
        }
        return null
    }

    /**
     * Without a stored detailStyle, a polyline style is built from the style icon on each call,
     * with its line style taken from this section; getOverviewStyle does the same for its own key.
     */
    override fun getDetailStyle(): Style? {
        return TalnolorUtils.readStyle(json, "detailStyle")
            ?: PolylineStyle(TalnolorUtils.readIcon(json, "style")).apply {
                lineStyle = StyleUtils.getIvLineStyle(this@IvConnectionSection)
            }
    }

    override var subSections: Vector<ViaStop?>?
        get() = null
        set(subSections) {}
    override val icon: StyledProductIcon
        get() {
            // The icon is parsed once and cached; a missing style yields a default icon, so the
            // getter never returns null.
            if (cachedIcon == null) {
                cachedIcon = TalnolorUtils.readIcon(json, "style")
                if (cachedIcon == null) {
                    cachedIcon = StyledProductIcon()
                }
            }
            return cachedIcon!!
        }
    private var cachedIcon: StyledProductIcon? = null

    override fun getOverviewStyle(): Style? {
        return TalnolorUtils.readStyle(json, "overviewStyle")
            ?: PolylineStyle(TalnolorUtils.readIcon(json, "style")).apply {
                lineStyle = StyleUtils.getIvLineStyle(this@IvConnectionSection)
            }
    }

    override val info: RouteInfo?
        get() = null

    /**
     * Decoded from the JSON on every read, not cached like the icon.
     */
    override val type: TalnolorDataTypes.IVGisType
        get() = gson.fromJson(json.get("gisType"), TalnolorDataTypes.IVGisType::class.java)

    override val isHidden: Boolean
        get() = json.getAsJsonPrimitive("hidden").asBoolean

    override val isExpandable: Boolean
        get() = false

    override fun hasDetails(): Boolean {
        return false
    }

    override fun hasContent(): Boolean {
        return false
    }
}
