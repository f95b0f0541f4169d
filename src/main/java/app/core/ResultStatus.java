/*
 * Three result outcomes with codes 0 to 2, plus a lookup table from code to constant.
 */
package app.core;

import android.util.SparseArray;

public enum ResultStatus {
    SUCCESS(0),
    FAIL(1),
    NOT_NEEDED(2);

    public static SparseArray<ResultStatus> BY_CODE;
    public final int code;

    static {
        // The table is filled once when the enum loads, so BY_CODE.get(1) returns FAIL; a code not
        // in the table gives null.
        SparseArray<ResultStatus> sparseArray = new SparseArray<>();
        BY_CODE = sparseArray;
        for (ResultStatus resultStatus : values()) {
            sparseArray.put(resultStatus.code, resultStatus);
        }
    }

    ResultStatus(int code) {
        this.code = code;
    }
}
