package app.core;

/**
 * Kind 3: whether the country code is the one (+971) whose numbers start with an area code.
 */
public final class IndexedMapper implements Mapper<String, Boolean> {
    public final int kind;

    public IndexedMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Boolean apply(String countryCode) {
        return "+971".equals(countryCode);
    }
}
