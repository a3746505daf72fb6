/*
 * Manages app files on disk: image, voice and generic-file directories under a MangoPlus folder, a
 * crash-log file, recursive deletion and stream copying. Instance methods pick external storage
 * when it is mounted and otherwise the cache directory the constructor stores in a static field,
 * so every instance shares the last cache path set. Names for new images and voice clips come from
 * generateFileName, which joins a millisecond timestamp with a shared counter. The static helpers
 * work without an instance.
 */
package com.priraro.mangoplus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.concurrent.atomic.AtomicInteger;

import org.bugaxx.util.DatetimeUtil;

public class FileManager {

    private static final String TAG = FileManager.class.getSimpleName();

    /**
     * Read once when the class loads, so it does not follow later changes to the external storage
     * location.
     */
    private static String externalPath = Environment.getExternalStorageDirectory().getPath();

    /**
     * Null until a FileManager is constructed; the directory getters fall back to it only when
     * external storage is not mounted.
     */
    private static String cachePath = null;

    private static final AtomicInteger counter = new AtomicInteger();

    public FileManager(Context context){
        cachePath = context.getCacheDir().getPath();
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; a null
     * listing, as from an I/O error, goes straight to deleting the directory itself. Paths that
     * are neither file nor directory, such as missing ones, are ignored.
     */
    public static void deleteRecursively(final File f) {
        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            final File[] files = f.listFiles();
            if (files == null || files.length == 0) {
                f.delete();
            } else {
                for (File file : files) {
                    deleteRecursively(file);
                }
                f.delete();
            }
        }
    }

    /**
     * Copies in 8 KB chunks and closes both streams, the output first and the input even if
     * closing the output throws. Errors are printed, not thrown, so callers cannot tell a partial
     * copy from a full one.
     */
    public static void writeStreamToFile(InputStream input, File file) {
        try {
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int bytesReaded = -1;
                while ((bytesReaded = input.read(buffer, 0, buffer.length)) != -1) {
                    output.write(buffer, 0, bytesReaded);
                }
            } finally {
                try {
                    output.close();
                } finally {
                    input.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void printCallStack() {
        // Frame 0 is this method itself, so the log lists it before its callers.
        final StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        if (stackTraceElements != null) {
            for (int i = 0; i < stackTraceElements.length; i++) {
                LogUtils
                        .info("xixi4",
                                "FileUtils.java printCallStatck() getClassName() = " + stackTraceElements[i].getClassName() + ", getFileName() = " + stackTraceElements[i]
                                        .getFileName() + ", getLineNumber() = " + stackTraceElements[i].getLineNumber() + ", getMethodName() = " + stackTraceElements[i]
                                        .getMethodName());
            }
        }
    }

    /**
     * The mount state is checked on every call, so the same filename can resolve to different
     * directories as storage comes and goes.
     */
    private String getImageDir(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)? externalPath+"/MangoPlus/image" : cachePath + "/MangoPlus/image";
    }

    /**
     * Works in the crash-log directory from AppPaths and returns null when external storage is not
     * mounted or the file cannot be created. A missing file is created empty; an existing one is
     * deleted and its File object returned, so the returned path then no longer exists on disk.
     */
    public static File recreateFile(String fileName) {
        if (AppPaths.isExternalStorageAvailable()) {
            File dir = new File(AppPaths.getCrashLogDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir.getAbsolutePath() + File.separator + fileName);
            if (!file.exists()) {
                Writer writer = null;
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    LogUtils.error(TAG, e.getMessage());
                    file = null;
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            LogUtils.error(TAG, e.getMessage());
                            file = null;
                        }
                    }
                }
            } else {
                file.delete();
            }

            return file;
        }
        return null;
    }
    
    private String getVoiceDir(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)? externalPath+"/MangoPlus/voice" : cachePath + "/MangoPlus/voice";
    }
    
    private String getFileDir(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)? externalPath+"/MangoPlus/file" : cachePath + "/MangoPlus/file";
    }

    /**
     * Creates the image directory if needed but not the file, so the result may not exist yet.
     */
    public File getImageFile(String filename){
        String imageDir = getImageDir();
        File f = new File(imageDir);
        if(!f.exists()){
            f.mkdirs();
        }
        return new File(imageDir+File.separator+filename);
    }

    /**
     * The result is seventeen timestamp digits followed by the counter, so two calls in the same
     * millisecond still differ, e.g. ending in 7 and then 8.
     */
    public String generateFileName(){
        synchronized (FileManager.class){
            // The counter suffix changes on every call. Math.abs drops the minus sign once the
            // counter wraps past Integer.MAX_VALUE.
            return DatetimeUtil.now().toString("yyyyMMddHHmmssSSS")+Math.abs(counter.getAndIncrement());
        }
    }

    /**
     * Writes JPEG at quality 100 and replaces any existing file of that name; a null bitmap does
     * nothing, and I/O errors reach the caller after the stream is closed.
     */
    public void saveBitmap(String filename, Bitmap bitmap) throws IOException {
        if(bitmap!=null){
            String imageDir = getImageDir();
            File f = new File(imageDir);
            if(!f.exists()){
                f.mkdirs();
            }
            File file = new File(imageDir+File.separator+filename);
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        }
    }

    /**
     * The name is generateFileName plus .jpg; if createNewFile fails the error is logged and the
     * File is still returned, so callers cannot assume it exists.
     */
    public File createImageFile(){
        String imageDir = getImageDir();
        File f = new File(imageDir);
        if(!f.exists()){
            f.mkdirs();
        }
        File file = new File(imageDir+File.separator+generateFileName()+".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtils.logThrowable(TAG, e);
        }
        return file;
    }
    
    /**
     * Same layout as getImageFile, under the file directory; the directory is created but the
     * returned file is not.
     */
    public File getFile(String filename){
    	String fileDir = getFileDir();
        File f = new File(fileDir);
        if(!f.exists()){
            f.mkdirs();
        }
        return new File(fileDir+File.separator+filename);
    }

    public Bitmap loadImageBitmap(String filename){
        // The 500 by 500 request does not change the result, because decodeScreenSampledBitmap
        // chooses the sample size from the screen size.
        return ImageUtils.decodeScreenSampledBitmap(getImageDir()+File.separator+filename, 500, 500);
    }
    
    public File createVoiceFile(){
        String voiceDir = getVoiceDir();
        File f = new File(voiceDir);
        if(!f.exists()){
            f.mkdirs();
        }
        // Uses the .amr extension, with the same creation and error handling as createImageFile.
        File file = new File(voiceDir+File.separator+generateFileName()+".amr");
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtils.logThrowable(TAG, e);
        }
        return file;
    }

    public boolean imageExists(String filename){
        return new File(getImageDir()+File.separator+filename).exists();
    }
    
    /**
     * File.length gives 0 for a missing file, so a 0 result cannot tell an absent image from an
     * empty one.
     */
    public long getImageFileLength(String filename){
    	File f = new File(getImageDir()+File.separator+filename);
    	return f.length();
    }
}
