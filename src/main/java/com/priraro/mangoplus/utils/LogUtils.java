/*
 * Routes log messages to logcat, to a log file, or to both, as logMode chooses. Each public method
 * adds the call site and thread name through formatMessage and sends the result to
 * android.util.Log in modes 1 and 3. In modes 2 and 3 it also posts a timestamped line to a single
 * LogFileHandler on a background thread. That handler writes to the file only when fileLogging is
 * set and otherwise appends to logBuffer, so the default mode 3 with fileLogging false keeps an
 * in-memory copy alongside logcat.
 */
package com.priraro.mangoplus.utils;

import android.os.Environment;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.Locale;

import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.util.StringTools;

public class LogUtils {

	public static final StringBuilder logBuffer = new StringBuilder();
	public static boolean fileLogging = false;

	/**
	 * 0 disables output, 1 is logcat only, 2 is file only and 3 is logcat and file; setLogMode
	 * sets it from a name.
	 */
	public static int logMode = 3;

	private static LogFileHandler logHandler = null;

	/**
	 * In file mode this deletes the log file, and LogFileHandler recreates it on the next message
	 * because it checks whether the file still exists.
	 */
	public static void clearLog() {
		if (fileLogging) {
			String logFilePath = getLogFilePath();
			File logFile = new File(logFilePath);
			if (logFile.exists()) {
				logFile.delete();
			}
		} else {
			logBuffer.delete(0, logBuffer.length());
		}
	}
	
	/**
	 * An unrecognised name leaves logMode as it was but still clears the log; only FILE and
	 * LOGCAT_AND_FILE change fileLogging, and nothing here sets it back to false.
	 */
	public static void setLogMode(String logmode) {
		if ("NO".equals(logmode)) {
			logMode = 0;
		} else if ("LOGCAT".equals(logmode)) {
			logMode = 1;
		} else if ("FILE".equals(logmode)) {
			logMode = 2;
			fileLogging = true;
		} else if ("LOGCAT_AND_FILE".equals(logmode)) {
			logMode = 3;
			fileLogging = true;
		}
		clearLog();
	}

	public static void info(String tag, String messageBody) {
		if (((logMode == 1) || (logMode == 3))
				&& (tag != null)
				&& (messageBody != null)) {
			Log.i(tag, formatMessage(messageBody));
		}
		if ((logMode == 2) || (logMode == 3)) {
			// Must run before enqueueLogMessage, which uses logHandler without a null check.
			ensureHandler();
			if ((tag != null) && (messageBody != null)) {
				enqueueLogMessage("Info", tag, formatMessage(messageBody));
			}
		}
	}

	public static void debug(String tag, String messageBody) {
		if (((logMode == 1) || (logMode == 3))
				&& (tag != null)
				&& (messageBody != null)) {
			Log.d(tag, formatMessage(messageBody));
		}
		if ((logMode == 2) || (logMode == 3)) {
			ensureHandler();
			if ((tag != null) && (messageBody != null)) {
				enqueueLogMessage("Debug", tag, formatMessage(messageBody));
			}
		}
	}

	public static void verbose(String tag, String messageBody) {
		if (((logMode == 1) || (logMode == 3))
				&& (tag != null)
				&& (messageBody != null)) {
			Log.v(tag, formatMessage(messageBody));
		}
		if ((logMode == 2) || (logMode == 3)) {
			ensureHandler();
			if ((tag != null) && (messageBody != null)) {
				enqueueLogMessage("Verbose", tag, formatMessage(messageBody));
			}
		}
	}

	public static void warn(String tag, String messageBody) {
		if (((logMode == 1) || (logMode == 3))
				&& (tag != null)
				&& (messageBody != null)) {
			Log.w(tag, formatMessage(messageBody));
		}
		if ((logMode == 2) || (logMode == 3)) {
			ensureHandler();
			if ((tag != null) && (messageBody != null)) {
				enqueueLogMessage("Warn", tag, formatMessage(messageBody));
			}
		}
	}

	public static void error(String tag, String messageBody) {
		if (((logMode == 1) || (logMode == 3))
				&& (tag != null)
				&& (messageBody != null)) {
			Log.e(tag, formatMessage(messageBody));
		}
		if ((logMode == 2) || (logMode == 3)) {
			ensureHandler();
			if ((tag != null) && (messageBody != null)) {
				enqueueLogMessage("Error", tag, formatMessage(messageBody));
			}
		}
	}

	/**
	 * Example line: timestamp|WARN|Net|message; Locale.US keeps the level uppercase the same under
	 * every device locale.
	 */
	private static void enqueueLogMessage(String type, String tag, String message)
	{
		StringBuilder enqueueBuilder = new StringBuilder();
		enqueueBuilder.append(DatetimeUtil.now()).append("|");
		enqueueBuilder.append(type.toUpperCase(Locale.US)).append("|");
		enqueueBuilder.append(tag).append("|").append(message);
		Message msg = logHandler.obtainMessage();
		msg.obj = enqueueBuilder.toString();
		logHandler.sendMessage(msg);
	}

	/**
	 * File output gets one ERROR line per stack frame, written as class:Name;line:N, without the
	 * exception's message; logcat output goes through printStackTrace.
	 */
	public static void logThrowable(String tag, Throwable throwable) {
		if (throwable != null) {
			if ((logMode == 1) || (logMode == 3)) {
				throwable.printStackTrace();
			}
			if ((logMode == 2) || (logMode == 3)) {
				ensureHandler();
				StackTraceElement[] trace = throwable.getStackTrace();
				for (StackTraceElement stackTraceElement : trace) {
					StringBuilder temb = new StringBuilder();
					temb.append("class:").append(stackTraceElement.getClassName()).append(";line:").append(stackTraceElement.getLineNumber());
					enqueueLogMessage("Error", tag, temb.toString());
				}
			}
		}
	}

	/**
	 * Takes frame 4 of the current stack as the call site and, despite the variable name, reports
	 * its method name. Example result: "done (onCreate @ MainActivity.java:42) main"; a null file
	 * name becomes unknown.
	 */
	private static String formatMessage(String messageBody) {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		StackTraceElement frame = trace[4];
		String className = frame.getClassName();
		if (className != null) {
			className = frame.getMethodName();
		} else {
			className = "";
		}
		String fileName = frame.getFileName();
		if (fileName == null) {
			fileName = "unknown";
		}
		int lineNumber = frame.getLineNumber();
		Thread thread = Thread.currentThread();
		return StringTools.format("%s (%s @ %s:%d) %s", new Object[] { messageBody, className, fileName, lineNumber, 
				thread.getName() });
	}

	/**
	 * Synchronized so that concurrent first calls start a single HandlerThread; getLooper waits
	 * until that thread's looper is ready.
	 */
	private static synchronized void ensureHandler() {
		if (logHandler == null) {
			HandlerThread thread = new HandlerThread("Log");
			thread.start();
			logHandler = new LogFileHandler(thread.getLooper());
		}
	}

	static boolean isExternalStorageMounted()
	{
		return "mounted".equals(Environment.getExternalStorageState());
	}

	/**
	 * Creates the directory as a side effect, so asking for the path also makes the folder exist.
	 */
	static String getLogDir() {
		String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MangoPlus";
		File dir = new File(directory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return directory;
	}

	private static String getLogFilePath() {
		StringBuilder pathBuilder = new StringBuilder(getLogDir());
		pathBuilder.append("/logFile.txt");
		return pathBuilder.toString();
	}
}
