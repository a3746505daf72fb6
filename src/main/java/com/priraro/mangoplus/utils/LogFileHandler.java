/*
 * Receives log lines on a background looper and appends each one, followed by a blank line, to
 * logFile.txt in the log directory when file logging is on. When file logging is off, it appends
 * them to LogUtils.logBuffer in memory instead. The output stream is opened in append mode at
 * construction and reopened when the file is missing, for example after LogUtils.clearLog deletes
 * it.
 */
package com.priraro.mangoplus.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class LogFileHandler extends Handler {
	private FileOutputStream outputStream = null;
	private File logFile = null;

	public LogFileHandler(Looper loop) {
		super(loop);
		openLogFile();
	}

	private boolean openLogFile() {
		boolean goodFileOpen = false;
		try {
			if (LogUtils.fileLogging)
			{
				if (LogUtils.isExternalStorageMounted()) {
					String logPath = LogUtils.getLogDir();
					this.logFile = new File(logPath + "/logFile.txt");

					if (!this.logFile.exists()) {
						try {
							this.logFile.createNewFile();
						} catch (IOException e) {
							this.logFile = null;
							return goodFileOpen;
						}
					}
					if (this.logFile != null) {
						// Closing the old stream before reopening keeps only one descriptor open
						// after the file is recreated.
						if (this.outputStream != null) {
							this.outputStream.close();
						}
						this.outputStream = new FileOutputStream(this.logFile, true);
					}
					goodFileOpen = true;
				} else {
					this.logFile = null;
					this.outputStream = null;
				}
			}
		} catch (IOException e) {
			this.outputStream = null;
		}
		return goodFileOpen;
	}

	@Override
	public void handleMessage(Message msg) {
		String messageBody = (String)msg.obj;
		String logString = messageBody + "\n\n";
		if (LogUtils.fileLogging)
		{
			if (this.logFile == null)
			{
				openLogFile();
			}
			if (this.logFile != null)
			{
				if (!this.logFile.exists())
				{
					openLogFile();
				}
				if (this.outputStream != null)
				{
					byte[] logBytes = logString.getBytes();
					try {
						this.outputStream.write(logBytes, 0, logBytes.length);
					} catch (IOException e) {
						try {
							this.outputStream.close();
						} catch (IOException closeError) {
							// ignored
						}
						this.outputStream = null;
					}
				}
			}
		}
		else
			LogUtils.logBuffer.append(logString);
	}
}
