package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Tiles stored on disk under the app's cache folder "tiles", laid out by each cache's buildPath
 * (folder/zoom/x/y.png).
 */
public final class TileStore {

    public final File root;

    public TileStore(Context context) {
        this(new File(context.getCacheDir(), "tiles"));
    }

    public TileStore(File root) {
        this.root = root;
    }

    public File getFile(BitmapCache cache, TileCoordinate tile) {
        return new File(root, cache.buildPath(tile));
    }

    /**
     * Writes the tile through a temporary file that is renamed at the end, so a reader never sees
     * a half-written tile.
     */
    public boolean write(BitmapCache cache, TileCoordinate tile, byte[] data) {
        File target = getFile(cache, tile);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        File temp = new File(target.getPath() + ".tmp" + Thread.currentThread().getId());
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(data);
        } catch (IOException e) {
            temp.delete();
            return false;
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            return false;
        }
        return true;
    }
}
