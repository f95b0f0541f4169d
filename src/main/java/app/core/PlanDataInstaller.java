/*
 * Installs and rotates offline plan data for a native kernel. Bundled data is copied once from the
 * included-plan asset folder into app storage unless an OFFLINE_PLAN_DIR is configured. initKernel
 * then loads the native library and picks the plan directory. updatePlanData and
 * checkUpdateSecondPart swap the current, new and old plan directories using finish and starttest
 * marker files, and report the outcome as small int codes.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.jni.HLibTalnolorKernel;
import de.talnolor.utils.ReflectionUtilsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Vector;

public final class PlanDataInstaller {
    /**
     * Set by initKernel to the chosen directory, or null when that directory has no planb or
     * pooldir entry.
     */
    public static File planDir;

    /**
     * Copies the asset tree recursively. An entry whose listing has children is treated as a
     * directory, and any other entry as a file. Neither may already exist in the destination,
     * because mkdirs and createNewFile then return false and an IllegalStateException is thrown. A
     * null listing of the source also throws.
     */
    public static void copyAssetsDir(Context context, String source, File destination) throws IOException {
        AssetManager assets = context.getAssets();
        String[] list = assets.list(source);
        if (list == null) {
            throw new IllegalStateException("TALNOLOR files not found in assets.");
        }
        for (String filename : list) {
            String copypath = source + File.separator + filename;
            File target = new File(destination, filename);
            String[] test = assets.list(copypath);
            if (test != null && test.length > 0) {
                if (target.mkdirs()) {
                    copyAssetsDir(context, copypath, target);
                } else {
                    throw new IllegalStateException(FeatureChecks.concat("Could not create plan data directory ", filename));
                }
            } else if (target.createNewFile()) {
                InputStream in = assets.open(copypath);
                OutputStream out = new FileOutputStream(target);
                // Copies in 65535-byte chunks until read returns 0 or -1.
                byte[] buf = new byte[65535];
                while (true) {
                    int read = in.read(buf);
                    if (read <= 0) {
                        break;
                    }
                    out.write(buf, 0, read);
                }
                out.flush();
                out.close();
                in.close();
            } else {
                throw new IllegalStateException(FeatureChecks.concat("Could not create plan file ", filename));
            }
        }
    }

    public static void copyPlansFromAssets(Context context) {
        // A configured OFFLINE_PLAN_DIR means the plans come from external storage, so nothing is
        // copied.
        if (!TextUtils.isEmpty(MainConfig.INSTANCE.getString("OFFLINE_PLAN_DIR"))) {
            return;
        }
        File includedPlanDir = new File(context.getFilesDir(), "included-plan");
        try {
            // An existing included-plan directory counts as already copied.
            if (includedPlanDir.exists()) {
                return;
            }
            if (includedPlanDir.mkdirs()) {
                copyAssetsDir(context, "included-plan", includedPlanDir);
            } else {
                throw new IllegalStateException("Could not create plan data directory");
            }
        } catch (IOException e) {
            Log.e("TalnolorKernel", "copyPlansFromAssets: " + Log.getStackTraceString(e));
            // A partial copy would count as done on the next start.
            FileDeleter.deleteRecursively(includedPlanDir);
        }
    }

    public static File resolvePlanDir(Context context, String planType) {
        String planDirPath = MainConfig.INSTANCE.getString(planType);
        // The configured value is a path under the app's external files directory. A missing key
        // yields null, which callers here treat as no plan directory.
        if (planDirPath != null) {
            return new File(context.getExternalFilesDir(null), planDirPath);
        }
        return null;
    }

    public static Vector getOfflineMissingPlanInfo(Context context) {
        // When a plan is required, a single label and message pair built from resources is
        // returned; otherwise the result is null.
        boolean needsPlanCheck = MainConfig.INSTANCE.isOfflinePlanRequired();

        if (needsPlanCheck) {
            String talnolorData = context.getString(R.string.haf_core_offline_data);
            Vector<Pair<String, String>> missingInfoList = new Vector<>();
            missingInfoList.add(new Pair<>(talnolorData + ":", context.getString(R.string.haf_core_plan_missing)));
            return missingInfoList;
        }
        return null;
    }

    public static void initKernel(Activity context) {
        new WeakReference(context);
        // The class lock makes concurrent calls load the library, copy assets and set planDir one
        // at a time.
        synchronized (PlanDataInstaller.class) {
            System.loadLibrary("talnolor");
            copyPlansFromAssets(context);
            boolean usePreconfigedPlanDir = !TextUtils.isEmpty(MainConfig.INSTANCE.getString("OFFLINE_PLAN_DIR"));
            File fileDir = usePreconfigedPlanDir ? resolvePlanDir(context, "OFFLINE_PLAN_DIR") : new File(context.getFilesDir(), "included-plan");
            // A directory is accepted only if it exists and contains planb or pooldir.
            planDir = fileDir != null && fileDir.isDirectory() &&
                    (new File(fileDir, "planb").exists() || new File(fileDir, "pooldir").exists()) ? fileDir : null;
            if (planDir != null && planDir.exists()) {
                planDir.getAbsolutePath();
                HLibTalnolorKernel.init();
                throw null;
            }
        }
    }


    /**
     * First update stage: 0 means done or nothing to do, including when any of the three keys is
     * unset, and 1 means a delete, rename or marker creation failed. A starttest marker still in
     * the plan directory means the last install was not confirmed, so it is rolled back. The plan
     * goes to the new slot, or is deleted if that slot is taken, and the old plan is moved back.
     */
    public static int updatePlanData(Context context) {
        File planDir = resolvePlanDir(context, "OFFLINE_PLAN_DIR");
        File planDirNew = resolvePlanDir(context, "OFFLINE_PLAN_DIR_NEW");
        File planDirOld = resolvePlanDir(context, "OFFLINE_PLAN_DIR_OLD");
        if (planDir == null || planDirNew == null || planDirOld == null) {
            return 0;
        }
        Log.i("update", "---update first part begin");
        Log.i("update", "checking for problem");
        if (new File(planDir, "starttest").exists()) {
            Log.i("update", "starttest found");
            Log.i("update", "rollback");
            if (planDirNew.exists()) {
                Log.i("update", planDirNew + " exists, delete plandata dir " + planDir);
                if (!FileDeleter.deleteRecursively(planDir)) {
                    Log.i("update", "fail!!!!!");
                    return 1;
                }
            } else {
                Log.i("update", "move " + planDir + " to " + planDirNew);
                if (!planDir.renameTo(planDirNew)) {
                    Log.i("update", "fail!!!!!");
                    return 1;
                }
            }
            Log.i("update", "check for old plandata");
            if (planDirOld.exists()) {
                Log.i("update", "move " + planDirOld + " to " + planDir);
                if (!planDirOld.renameTo(planDir)) {
                    Log.i("update", "fail!!!!!");
                    return 1;
                }
            }
        }
        Log.i("update", "checking for updates");
        // Only a new plan marked finish and without starttest is installed, so a rolled-back plan,
        // which carries its starttest along, is not installed again. For example, with plan A and
        // new B marked finish, old is deleted, A becomes old, and B becomes the plan and gets
        // starttest. If the next start still finds starttest, B returns to new and A to plan.
        if (new File(planDirNew, "finish").exists() && !new File(planDirNew, "starttest").exists()) {
            Log.i("update", "new update found");
            Log.i("update", "install update");
            if (planDirOld.exists()) {
                Log.i("update", "old dir found, delete");
                if (!FileDeleter.deleteRecursively(planDirOld)) {
                    Log.i("update", "fail!!!!!");
                    return 1;
                }
            }
            if (planDir.exists()) {
                Log.i("update", "move " + planDir + " to " + planDirOld);
                if (!planDir.renameTo(planDirOld)) {
                    Log.i("update", "fail!!!!!");
                    return 1;
                }
            }
            Log.i("update", "move " + planDirNew + " to " + planDir);
            if (!planDirNew.renameTo(planDir)) {
                Log.i("update", "fail!!!!!");
                return 1;
            }
            try {
                Log.i("update", "createfile starttest");
                if (!new File(planDir, "starttest").createNewFile()) {
                    Log.i("update", "fail!!!!!");
                    return 1;
                }
            } catch (Exception e) {
                Log.i("update", "Exception " + e.getMessage());
                return 1;
            }
        }
        Log.i("update", "---update first part end");
        return 0;
    }

    /**
     * Second stage: 2 asks for a restart because the installed plan still has its starttest
     * marker, and 3 reports that the updater activity class exists. 0 covers every other case,
     * including unset keys.
     */
    public static int checkUpdateSecondPart(Context context) {
        File planDir = resolvePlanDir(context, "OFFLINE_PLAN_DIR");
        File planDirOld = resolvePlanDir(context, "OFFLINE_PLAN_DIR_OLD");
        if (planDir == null || planDirOld == null) {
            return 0;
        }
        Log.i("update", "---update second part begin");
        Log.i("update", "checking for starttest");
        if (new File(planDir, "starttest").exists()) {
            Log.i("update", "starttest found");
            Log.i("update", "talnolor not initialized, trigger restart");
            return 2;
        }
        Log.i("update", "talnolor not initialized");
        if (ReflectionUtilsKt.classExists("de.talnolor.updater.MainActivity")) {
            return 3;
        }
        return 0;
    }
}
