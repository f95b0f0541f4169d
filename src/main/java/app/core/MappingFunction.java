package app.core;

import android.text.TextUtils;

/**
 * Kind 2: whether a nationality was chosen (its id is set).
 */
public final class MappingFunction implements Mapper<String, Boolean> {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Boolean apply(String nationalityId) {
        return !TextUtils.isEmpty(nationalityId) && !"hintId".equals(nationalityId);
    }
}
