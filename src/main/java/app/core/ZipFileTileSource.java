package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Tiles read from a zip archive that ships with the app (raw resource or asset named after the
 * resource name) or lies in the app's files folder "tiles". Entries are named zoom/x/y.png.
 */
public final class ZipFileTileSource extends BitmapCache {

    public final String resourceName;
    private ZipFile zipFile;
    private boolean opened;

    public ZipFileTileSource(Context context, String resourceName) {
        super(0, 0, 256, context, "ZIP");
        this.resourceName = resourceName;
    }

    @Override
    public String getFolder() {
        return folder + File.separator + resourceName;
    }

    @Override
    public String getFileName(TileCoordinate key) {
        return key.zoom + "/" + key.x + "/" + key.y + extension;
    }

    /** The bytes of the tile's entry, or null when the archive or the entry is missing. */
    public byte[] readTile(TileCoordinate tile) {
        ZipFile zip = open();
        if (zip == null) {
            return null;
        }
        ZipEntry entry = zip.getEntry(getFileName(tile));
        if (entry == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            return TileSources.readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private synchronized ZipFile open() {
        if (!opened) {
            opened = true;
            File file = locateArchive();
            if (file != null) {
                try {
                    zipFile = new ZipFile(file);
                } catch (IOException e) {
                    zipFile = null;
                }
            }
        }
        return zipFile;
    }

    /**
     * A downloaded archive in files/tiles wins; otherwise a bundled raw resource or asset is copied
     * once into the cache folder, because ZipFile needs a file.
     */
    private File locateArchive() {
        String name = resourceName.endsWith(".zip") ? resourceName : resourceName + ".zip";
        File downloaded = new File(new File(context.getFilesDir(), "tiles"), name);
        if (downloaded.isFile()) {
            return downloaded;
        }
        File copy = new File(new File(context.getCacheDir(), "tiles"), name);
        if (copy.isFile()) {
            return copy;
        }
        String rawName = resourceName.replace(".zip", "");
        int rawId = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
        try {
            InputStream in = rawId != 0 ? context.getResources().openRawResource(rawId) : context.getAssets().open(name);
            try {
                File parent = copy.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            } finally {
                in.close();
            }
            return copy;
        } catch (IOException e) {
            copy.delete();
            return null;
        }
    }
}
