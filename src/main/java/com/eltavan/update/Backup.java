/*
 * Runs a full backup of apps into a file, or restores one from it, through the system "backup"
 * binder service, driven by a string argument array. main stores the arguments in mArgs. run takes
 * the file path and then the operation word. The backup path reads the remaining arguments as
 * flags and package names. Every read goes through nextArg and the mNextArg cursor, so arguments
 * are consumed strictly in order. The optional listener is called after the file descriptor is
 * closed, and only when the service call returned without an exception.
 */
package com.eltavan.update;

import android.app.backup.IBackupManager;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.eltavan.update.util.UpgradeInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class Backup {

    /**
     * Static, so it is shared by every Backup instance; calling main on another instance replaces
     * the arguments seen by all of them.
     */
    static String[] mArgs;
    /**
     * Read cursor into mArgs. It starts at 0 and only moves forward, so each instance consumes
     * each argument at most once.
     */
    int mNextArg;
    private Context mCxt;
    private IBinder mIBinder;
    private IBackupManager mBackupManager;

    private IBackupConfirmListener mConfirmListener;
    private boolean DEBUG = UpgradeInfo.isDebugAble();
    static final String TAG = "OTA";

    String mFileName = null;

    public Backup(Context context) {
        mCxt = context;
    }

    public void setConfirmListener(IBackupConfirmListener mConfirmListener) {
        this.mConfirmListener = mConfirmListener;
    }

    /**
     * Command-line entry point.
     */
    public void main(String[] args) {
        // args[0] is read before the try below, so an empty array throws here instead of being
        // logged.
        if (DEBUG) Log.d(TAG, "Beginning: " + args[0]);
        mArgs = args;

        try {
            // Exceptions escaping run are logged only when DEBUG is set and are otherwise dropped.
            run();
        } catch (Exception e) {
            if (DEBUG) Log.e(TAG, "Error running backup/restore", e);
        }

        if (DEBUG) Log.d(TAG, "Finished.");
    }

    public void run() {
        // asInterface returns null when no binder is registered under "backup", which the check
        // below handles.
        mBackupManager = IBackupManager.Stub.asInterface(ServiceManager.getService("backup"));

        if (mBackupManager == null) {
            if (DEBUG) Log.e(TAG, "Can't obtain Backup Manager binder");
            return;
        }

        // Expected layout: {"/data/x.ab", "backup", "-noapk", "com.a"} gives the file
        // "/data/x.ab", op "backup", then one flag and one package. Fewer than two arguments leave
        // op null, and op.equals then throws into main's catch.
        mFileName = nextArg();
        String op = nextArg();

        if (op.equals("backup")) {
            doFullBackup(0);
        } else if (op.equals("restore")) {
            doFullRestore(0);
        } else {
            if (DEBUG) Log.e(TAG, "Invalid operation '" + op + "'");
        }
    }

    private void doFullBackup(int token) {
        // Defaults: APKs and system apps are included, while shared storage and OBBs are excluded.
        // A later flag overrides an earlier one, so "-noapk -apk" ends with includeApks true.
        Boolean includeApks = true;
        Boolean includeShared = false;
        Boolean includeObbs = false;
        Boolean includeSystem = true;

        ArrayList<String> packages = new ArrayList<String>();
        String arg;
        // Consumes every remaining argument. Arguments starting with "-" are flags, and anything
        // else is a package name, kept in order and with duplicates.
        while ((arg = nextArg()) != null) {
            if (arg.startsWith("-")) {
                if ("-apk".equals(arg)) {
                    includeApks = true;
                } else if ("-noapk".equals(arg)) {
                    includeApks = false;
                } else if ("-obb".equals(arg)) {
                    includeObbs = true;
                } else if ("-noobb".equals(arg)) {
                    includeObbs = false;
                } else if ("-shared".equals(arg)) {
                    includeShared = true;
                } else if ("-noshared".equals(arg)) {
                    includeShared = false;
                } else if ("-system".equals(arg)) {
                    includeSystem = true;
                } else if ("-nosystem".equals(arg)) {
                    includeSystem = false;
                } else if ("-all".equals(arg)) {
                    // nothing to do for -all
                } else {
                    Log.w(TAG, "Unknown backup flag " + arg);
                }
                continue;
            } else {
                packages.add(arg);
            }
        }

        if (packages.size() > 0) {
            if (DEBUG) Log.w(TAG, "-all passed for backup along with specific package names");
        }

        // open file to store backup's data
        ParcelFileDescriptor fd = null;
        boolean backedUp = false;
        try {
            // MODE_TRUNCATE empties an existing file before it is written.
            fd = ParcelFileDescriptor.open(new File(mFileName),
                    ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE);

            Log.d(TAG, "param: "
                    + "saveApks " + includeApks + "saveObbs " + includeObbs + " saveShared " + includeShared + " fd==null" + (fd == null));

            // Sized to the list so that toArray fills this array rather than allocating another.
            String filter[] = new String[packages.size()];
            try {
                Log.d("tt", "android.os.version:" + Build.VERSION.SDK_INT);
                Class<?> clsAIDL = Class.forName("android.app.backup.IBackupManager");
                // fullBackup is looked up by reflection with a nine-parameter signature. The
                // positional arguments must stay in this order: fd, apks, obbs, shared, true,
                // all apps, system, true, packages. Any reflection failure is only printed, and the
                // listener is not told the backup is complete.
                Method methodAIDL = clsAIDL.getMethod("fullBackup", ParcelFileDescriptor.class ,boolean.class
                        ,boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, String[].class);
                // The Boolean flags are unboxed here. The all-apps argument is true only when no
                // package was named. For example, {"f","backup","-nosystem"} backs up all apps
                // except system ones.
                methodAIDL.invoke(mBackupManager, fd, includeApks, includeObbs, includeShared, true,
                        packages.size() == 0, includeSystem, true, packages.toArray(filter));
                // Reached only if invoke returned normally; each reflection exception above is
                // printed and leaves backedUp false.
                backedUp = true;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (SecurityException e2) {
                e2.printStackTrace();
            } catch (ClassNotFoundException e2) {
                e2.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } catch (InvocationTargetException e2) {
                e2.printStackTrace();
            }

        } catch (FileNotFoundException e2) {
            Log.e(TAG, "file not found ", e2);
        } finally {
            // The descriptor is closed whether or not the service call succeeded; a failure to
            // close is ignored.
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                }
            }
            // Called only once the backup call has returned; a failed attempt is not reported.
            if (mConfirmListener != null && backedUp) {
                mConfirmListener.onBackupComplete();
            }
        }
    }

    private void doFullRestore(int token) {
        ParcelFileDescriptor fd = null;
        boolean restored = false;
        try {
            // Opened without MODE_TRUNCATE, so an existing file keeps its content for the restore
            // to read.
            fd = ParcelFileDescriptor.open(new File(mFileName), ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
            // Restores into the calling process's own user id.
            mBackupManager.adbRestore(android.os.UserHandle.myUserId(), fd);
            // Set only if adbRestore returned; a RemoteException or an unopenable file leaves it
            // false, so the listener is not called.
            restored = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file not found ", e);
         } catch (RemoteException e) {
            Log.e(TAG, "Unable to invoke backup manager for restore");
        }finally{
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                }
            }
            if (mConfirmListener != null && restored) {
                mConfirmListener.onRestoreComplete();
            }
        }
    }

    // get next parameter
    private String nextArg() {

        // Returns null once all arguments are used; the flag loop and run rely on this to detect
        // the end.
        if (mNextArg >= mArgs.length) {
            return null;
        }
        String arg = mArgs[mNextArg];
        mNextArg++;
        return arg;
    }

    /**
     * Both callbacks run on the thread that called main, after the descriptor has been closed.
     */
    public interface IBackupConfirmListener {
        public void onBackupComplete();
        public void onRestoreComplete();
    }
}
