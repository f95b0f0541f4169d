/*
 * Holds one of two unrelated pairs in the same two fields. The first is a FileChannel with the
 * FileLock held on it, used to guard work across processes through a lock file. The second is
 * SharedPreferences with a key string, read as a hex-encoded keyset. accept instead treats
 * lockOrKey as a RequestArgument and sends it to a Play services binder. Each method assumes the
 * pair its caller built, and a mismatched cast throws ClassCastException.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.CharConversionException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public final class CrossProcessLock implements RemoteCall {
    public final Object lockOrKey;
    public final Object storage;

    public CrossProcessLock(FileChannel fileChannel, Object obj) {
        this.storage = fileChannel;
        this.lockOrKey = obj;
    }

    /**
     * Blocks in channel.lock() until no other process holds the lock on generatefid.lock in the
     * app's files directory. Any IOException, Error or overlapping-lock failure is logged,
     * whatever was opened is released or closed, and null is returned, so callers must handle
     * having no lock.
     */
    public static CrossProcessLock acquireLock(Context context) {
        FileChannel channel;
        FileLock fileLock = null;
        Throwable error;
        try {
            File file = new File(context.getFilesDir(), "generatefid.lock");
            channel = new RandomAccessFile(file, "rw").getChannel();
            try {
                fileLock = channel.lock();
                return new CrossProcessLock(channel, fileLock);
            } catch (IOException | Error | OverlappingFileLockException e) {
                error = e;
            }
        } catch (IOException | Error | OverlappingFileLockException e2) {
            error = e2;
            channel = null;
        }
        Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", error);
        if (fileLock != null) {
            try {
                fileLock.release();
            } catch (IOException e3) {
            }
        }
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e4) {
            }
        }
        return null;
    }

    @Override
    public final void accept(com.google.android.gms.common.api.a.e eVar, Object obj) {
        // Wraps the TaskCompletionSource passed as obj in a callback, writes the callback and then
        // the key into one parcel, and sends it with transaction code 6.
        RequestArgument key = (RequestArgument) this.lockOrKey;
        GmsServiceClient client = (GmsServiceClient) eVar;
        TaskResultCallback callback = new TaskResultCallback((TaskCompletionSource) obj);
        ServiceProxy proxy = (ServiceProxy) client.getService();
        Parcel data = proxy.obtainData();
        ParcelCodec.write(data, callback);
        ParcelCodec.write(data, key);
        proxy.transact(data, 6);
    }

    /**
     * getString throws ClassCastException when the stored value is not a String. That, or an
     * IllegalArgumentException from decoding, surfaces as CharConversionException, while a missing
     * value surfaces as FileNotFoundException.
     */
    public final byte[] readKeyset() throws CharConversionException, FileNotFoundException {
        try {
            String string = ((SharedPreferences) this.storage).getString((String) this.lockOrKey, (String) null);
            if (string != null) {
                return IconUtils.decodeHex(string);
            }
            String str = (String) this.lockOrKey;
            throw new FileNotFoundException(String.format("can't read keyset; the pref value %s does not exist", new Object[]{str}));
        } catch (ClassCastException | IllegalArgumentException e) {
            throw new CharConversionException(String.format("can't read keyset; the pref value %s is not a valid hex string", new Object[]{(String) this.lockOrKey}));
        }
    }

    public final void release2() {
        try {
            ((FileLock) this.lockOrKey).release();
            ((FileChannel) this.storage).close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }

    public CrossProcessLock(Context context, String str, String str2) {
        this.lockOrKey = str;
        Context applicationContext = context.getApplicationContext();
        if (str2 != null) {
            this.storage = applicationContext.getSharedPreferences(str2, 0);
            return;
        }
        this.storage = PreferenceManager.getDefaultSharedPreferences(applicationContext);
    }
}
