/*
 * Decides whether text runs right-to-left by pairing an optional DirectionResolver with a fixed
 * fallback direction. FixedDirectionality holds the fallback, and BaseDirectionality.isRtlAt asks
 * the resolver first. It uses the fallback when there is no resolver or when the resolver finds no
 * strong character. The four shared constants cover fixed LTR and RTL, and first-strong detection
 * with an LTR or RTL fallback.
 */
package app.core;

public final class BidiDirection {
    /**
     * With a null resolver these two ignore the text and always answer their fixed direction.
     */
    public static final FixedDirectionality defaultLtr = new FixedDirectionality(null, false);
    public static final FixedDirectionality defaultRtl = new FixedDirectionality(null, true);
    public static final FixedDirectionality heuristicLtr = new FixedDirectionality(FirstStrongResolver.INSTANCE, false);
    public static final FixedDirectionality heuristicRtl = new FixedDirectionality(FirstStrongResolver.INSTANCE, true);

    public abstract static class BaseDirectionality implements TextDirectionality {
        public final DirectionResolver resolver;

        public BaseDirectionality(FirstStrongResolver firstStrongResolver) {
            this.resolver = firstStrongResolver;
        }

        /**
         * The int is a count of leading characters to scan, not a position. It must be between 0
         * and the length, and the text must be non-null, or IllegalArgumentException is thrown.
         * Resolver result 0 gives true, 1 gives false, and anything else falls back to isRtl().
         * For example, heuristicRtl on "123" with 3 finds no strong character and returns true.
         */
        public final boolean isRtlAt(int i, CharSequence charSequence) {
            if (charSequence != null && i >= 0 && charSequence.length() - i >= 0) {
                DirectionResolver directionResolver = this.resolver;
                if (directionResolver == null) {
                    return isRtl();
                }
                int resolve = directionResolver.resolve(i, charSequence);
                if (resolve != 0) {
                    if (resolve != 1) {
                        return isRtl();
                    }
                    return false;
                }
                return true;
            }
            throw new IllegalArgumentException();
        }

        public abstract boolean isRtl();
    }

    public static final class FixedDirectionality extends BaseDirectionality {
        public final boolean rtl;

        public FixedDirectionality(FirstStrongResolver firstStrongResolver, boolean rtl) {
            super(firstStrongResolver);
            this.rtl = rtl;
        }

        @Override
        public final boolean isRtl() {
            return this.rtl;
        }
    }

    public interface DirectionResolver {
        int resolve(int length, CharSequence text);
    }

    public static final class FirstStrongResolver implements DirectionResolver {
        public static final FirstStrongResolver INSTANCE = new FirstStrongResolver();

        // 0 = right-to-left, 1 = left-to-right, 2 = no strong character found yet
        @Override
        public final int resolve(int length, CharSequence text) {
            int result = 2;
            // The loop stops at the first strong character. Java directionality 0 (L), 14 and 15
            // (LRE, LRO) give 1; 1, 2 (R, AL), 16 and 17 (RLE, RLO) give 0; digits, spaces and
            // undefined (-1) leave 2. For example, "1 a" with 3 ends at 'a' with 1.
            for (int index = 0; index < length + 0 && result == 2; index++) {
                byte directionality = Character.getDirectionality(text.charAt(index));
                if (directionality != 0) {
                    if (directionality == 1 || directionality == 2) {
                        result = 0;
                        continue;
                    }
                    if (directionality != 14 && directionality != 15) {
                        if (directionality == 16 || directionality == 17) {
                            result = 0;
                        } else {
                            result = 2;
                        }
                        continue;
                    }
                }
                result = 1;
            }
            return result;
        }
    }
}
