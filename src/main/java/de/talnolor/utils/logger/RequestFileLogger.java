package de.talnolor.utils.logger;

import android.content.Context;

import java.io.File;

/**
 * A request log kept in a file of the app's own storage.
 */
public class RequestFileLogger extends RequestLogger {
    public final File file;

    public RequestFileLogger(Context context) {
        this.file = new File(context.getFilesDir(), "requests.log");
    }
}
