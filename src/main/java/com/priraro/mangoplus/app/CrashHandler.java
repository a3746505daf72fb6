/*
 * Process-wide uncaught exception handler, a singleton installed by init, that appends crash
 * reports to a daily text file in the crash log directory and then kills the process. recordCrash
 * formats the time, takes the exception class name and the stack trace with "@hash" suffixes
 * removed, and writes only when enabled is true and the trace contains "com.priraro". writeLog
 * gets the file from createLogFile and opens it in append mode, so several crashes on one day
 * share a file. recordCrash is public and can also be called directly.
 */
package com.priraro.mangoplus.app;

import android.content.Context;

import com.priraro.mangoplus.utils.AppPaths;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.DeviceUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.util.StringTools;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String logTag = CrashHandler.class.getSimpleName();

    private static CrashHandler instance = new CrashHandler();
    /**
     * The handler that was in place before init; it is used only when saveException returns false.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Public and mutable; while false, recordCrash writes nothing.
     */
    public boolean enabled = true;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Returns null when external storage is unavailable or the file cannot be created, and
     * writeLog then skips writing.
     */
    private File createLogFile(String fileName) {
        File logFile = null;

        if (AppPaths.isExternalStorageAvailable()) {
            File logDir = new File(AppPaths.getCrashLogDir());

            if (!logDir.exists()) {
                logDir.mkdirs();
            }

            String logPath = logDir.getAbsolutePath() + File.separator + fileName;
            logFile = new File(logPath);

            if (!logFile.exists()) {
                Writer fileStream = null;

                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    LogUtils.error(logTag, e.getMessage());
                    logFile = null;
                } finally {
                    if (fileStream != null) {
                        try {
                            fileStream.close();
                        } catch (IOException e) {
                            LogUtils.error(logTag, e.getMessage());
                            logFile = null;
                        }
                    }
                }
            }
        }

        return logFile;
    }

    /**
     * recordCrash passes the exception class name as the second argument and the stack trace as
     * the third, so they are written under TYPE and MSG respectively.
     */
    private void writeLog(String time, String stackTrace, String message, int versionCode) {
        File logFile = createLogFile(getLogFileName());
        String vCode = String.valueOf(versionCode);
        if (logFile != null) {
            FileWriter writer = null;
            try {
                // true opens the file in append mode, so earlier entries from the same day are
                // kept.
                writer = new FileWriter(logFile, true);
                writer.write("TIME");
                writer.write(":");
                writer.write(time);
                writer.write("\n");
                writer.write("TYPE");
                writer.write(":");
                writer.write(stackTrace);
                writer.write("\n");
                writer.write("VersionCode");
                writer.write(":");
                writer.write(vCode);
                writer.write("\n");
                writer.write("MSG");
                writer.write(":");
                writer.write(message);
                writer.write("\n");
                // The extra newline leaves a blank line between entries.
                writer.write("\n");
                writer.flush();
            } catch (Exception e) {
                LogUtils.error(logTag, e.getMessage());
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        LogUtils.error(logTag, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Returns true for any non-null throwable, whether or not recordCrash actually wrote anything.
     * The 0 and null it passes are not read by recordCrash.
     */
    private boolean saveException(Throwable ex) {
        boolean retVal = false;

        if (ex != null) {
            ex.printStackTrace();
            recordCrash(ex, 0, null, DeviceUtils.getVersionCode());
            retVal = true;
        }

        return retVal;
    }

    private String getLogFileName() {
        String fileName = "mpcrash";
        // The day's date in yyyyMMdd form goes between "mpcrash" and ".txt", so every crash on one
        // calendar day goes to one file.
        fileName += DatetimeUtil.now().toString("yyyyMMdd") + ".txt";

        return fileName;
    }

    public void init(Context context) {
        // The previous default is saved before it is replaced, so uncaughtException can still hand
        // off to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void recordCrash(Throwable throwable, int customLine, String crashLogName, int versionCode){
        final String logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Calendar.getInstance().getTime());
        String type = throwable.getClass().getName();
        // The regex removes "@" followed by letters and digits, so "Foo@1a2b3c" becomes "Foo" and
        // traces that differ only in identity hashes read the same.
        String stack = StringTools.printThrowable(throwable).replaceAll("@[a-z0-9A-Z]+", "");
        // Writes only when enabled is true and the trace mentions a com.priraro frame. Other
        // crashes are not logged.
        if (stack.contains("com.priraro") && enabled) {
            writeLog(logTime, type, stack, versionCode);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Hands off to the earlier handler only when ex is null and such a handler exists. For any
        // real exception it sleeps one second on the crashing thread, then kills the process and
        // exits with status 1.
        if (!saveException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtils.error(logTag, e.getMessage());
            }

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
