/*
 * Declares one static integer constant, assigned in a static initializer that also requests a
 * logger named after the class.
 */
package app.core;

import java.util.logging.Logger;

public final class AppLog {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0x00000000;
        Logger.getLogger(AppLog.class.getName());
    }
}
