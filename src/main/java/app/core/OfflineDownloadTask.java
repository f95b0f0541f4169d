package app.core;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the offline tile package of a map mode: the archive "<base package>.zip" from the
 * listener's mirror is unpacked into "tiles/<base package>" of the app's external files. Without
 * a mirror, or when the listener needs no download, nothing is fetched.
 */
public final class OfflineDownloadTask {

    /** What to download and whether it is needed. */
    public interface Listener {
        String getBasePackage();

        String getMirrorUrl();

        String getAuthToken();

        /** Subtracted from Process.THREAD_PRIORITY_BACKGROUND to give the download thread's priority. */
        int getPriority();

        boolean isDownloadNeeded();
    }

    public final Context context;
    /** Run when a download finished; may be null. */
    public final Runnable onFinished;
    public final Listener listener;

    public OfflineDownloadTask(Context context, Runnable onFinished, Listener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.onFinished = onFinished;
        this.listener = listener;
    }

    public void start() {
        if (!listener.isDownloadNeeded() || listener.getMirrorUrl() == null || listener.getBasePackage() == null) {
            return;
        }
        new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND - listener.getPriority());
            try {
                download();
                if (onFinished != null) {
                    onFinished.run();
                }
            } catch (IOException e) {
                deleteRecursively(new File(context.getExternalFilesDir("tiles"), listener.getBasePackage()));
                // the package is fetched again on the next start
            }
        }, "offline-tiles").start();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private void download() throws IOException {
        String base = listener.getBasePackage();
        File target = new File(context.getExternalFilesDir("tiles"), base);
        HttpURLConnection connection = (HttpURLConnection) new URL(listener.getMirrorUrl().replaceAll("/$", "") + "/" + base + ".zip").openConnection();
        if (listener.getAuthToken() != null) {
            connection.setRequestProperty("Authorization", "Bearer " + listener.getAuthToken());
        }
        try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(target.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
