package app.core

import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_LineDetails
import de.talnolor.hci.model.HCIServiceResult_LineMatch

/** Reads the answers of LineMatch and LineDetails into lines; an error of the answer throws [HCIException]. */
object LineResultParser {
    fun parseMatchingLines(result: HCIResult): List<LineInfo> {
        val res = frameResult(result) as HCIServiceResult_LineMatch
        return res.lineL.map { LineData(it, res.common) }
    }

    fun parseLineDetails(result: HCIResult): LineInfo {
        val res = frameResult(result) as HCIServiceResult_LineDetails
        return LineData(res.line, res.common)
    }

    private fun frameResult(result: HCIResult) = result.svcResL.first().let { frame ->
        TalnolorUtils.getErrorInfo(result, frame.err)?.let { throw HCIException(it) }
        frame.res
    }
}
