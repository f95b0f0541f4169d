/*
 * Builds a ContentStyle for a location from the template that its mapDtlCntStyX index selects in
 * common's cntStyleL, then fills a property map from the location's remarks and its mcpData. It
 * returns null when the index is null or negative, when the index finds no template, or when the
 * template matches none of the three known definitions. Remarks are looked up by index in common's
 * remL, and indices that find nothing are skipped.
 */
@file:JvmName("LocationStyleMapper")

package de.talnolor.data.hci

import android.util.Base64
import de.talnolor.data.TalnolorDataTypes.ContentStyleTemplateDefinition
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCILocation
import app.core.ContentStyle
import app.core.DimpSerializer
import app.core.TalnolorUtils

fun buildStyledLocation(common: HCICommon?, location: HCILocation): ContentStyle? {
    val mapDtlCntStyX = location.mapDtlCntStyX
    // An index past the end of cntStyleL also ends in null, because getOrNull yields a null tpl,
    // which falls into the else branch.
    if (mapDtlCntStyX == null || mapDtlCntStyX < 0) return null
    val tpl = common?.cntStyleL?.getOrNull(mapDtlCntStyX)?.tpl

    val style = when (tpl) {
        ContentStyleTemplateDefinition.TPL_DEF_BOOKEE.toString() -> ContentStyle.Type.BOOKEE
        ContentStyleTemplateDefinition.TPL_DEF_PLACE.toString() -> ContentStyle.Type.STATION
        ContentStyleTemplateDefinition.TPL_DEF_POI.name -> ContentStyle.Type.POI
        else -> null
    } ?: return null

    val styleProperties = HashMap<String, String>()

    // A later remark with the same code overwrites the value stored by an earlier one.
    for (remarkNr in location.rRefL) {
        val remark = TalnolorUtils.getOrNull(remarkNr, common?.remL) ?: continue

        remark.code?.let { code ->
            when (code) {
                "CHARGE_LEVEL",
                "WW",
                "TE",
                "OP",
                "MA",
                "BT",
                "PRICING_DESCRIPTION",
                "IMAGE_LINK" -> {
                    remark.txtN?.let {
                        styleProperties[code] = it
                    }
                }
                "AVAILABLE_SLOTS",
                "EXPECTED_RANGE",
                "CURRENTLY_AVAILABLE_BOOKEES" ->{
                    remark.txtN?.let {
                        styleProperties[code] = it
                    }
                }
                "TIER_VEHICLE_CODE" ->{
                    remark.txtN?.let {
                        styleProperties["VEHICLE_IDENTIFIER"] = it
                    }
                }
                "TARIFF_INFO" -> {
                    remark.txtN?.let { txtN ->
                        val serializer = DimpSerializer()
                        // Neither the Base64 decode nor the JSON parse is caught here, so
                        // malformed tariff text makes the whole call fail.
                        val decodeToBytesForm = Base64.decode(txtN, Base64.DEFAULT)
                        val decodedString = String(decodeToBytesForm, Charsets.UTF_8)
                        val deserializeResult = serializer.fromJson<DimpTariffInfo>(decodedString, DimpTariffInfo::class.java)
                        val fareLocation = deserializeResult.payloads?.firstOrNull()
                        // With price 5 and seconds 30, the result is 5 * 60 / 30 = 10 per minute;
                        // a missing seconds value divides by 1.
                        val tariffUnit = fareLocation?.costPerSecond?.firstOrNull()
                        // price per second converted to a price per minute
                        val kilometerPrice = tariffUnit?.price?.let { km -> km * 60 / (tariffUnit?.seconds ?: 1) }
                        fareLocation?.currency?.let {
                            styleProperties["CURRENCY"] = it
                        }
                        fareLocation?.unlockPrice?.let {
                            styleProperties["UNLOCK_PRICE"] = it
                        }
                        kilometerPrice?.let{
                            styleProperties["COST_PER_MINUTE"] = it.toString()
                        }
                    }
                }
            }
        }
    }

    // This runs after the remark loop, so the external id wins over any TIER_VEHICLE_CODE value.
    when(location.mcpData?.provider){
        "arnab" ->{
            location.mcpData?.externalId?.let {
                styleProperties["VEHICLE_IDENTIFIER"] =it
            }
        }
    }


    return ContentStyle(style, styleProperties)
}
