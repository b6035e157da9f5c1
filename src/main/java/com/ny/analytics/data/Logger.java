/*
 * Writes Android log lines tagged with the calling file, and prefixes each message with the
 * caller's method, file and line, found by creating a Throwable and reading its stack. Each log
 * method first fills the shared fileName, methodName and lineNumber fields and only then calls
 * createLog, which reads them back, so that order must stay.
 */
package com.ny.analytics.data;

import android.util.Log;

public final class Logger {

    /**
     * Checked first by each method; when false, no stack trace is built.
     */
    private static boolean enabled = true;
    private static String tagPrefix = "NRData ====> ";

    private static String fileName;
    private static String methodName;
    private static int lineNumber;

    /**
     * Produces text such as "initAppInfo:  (AppInfo.java:57)  message".
     */
    private static String createLog(String log) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(methodName);
        buffer.append(":  (");
        buffer.append(fileName);
        buffer.append(":");
        buffer.append(lineNumber);
        buffer.append(")  ");
        buffer.append(log);
        return buffer.toString();
    }

    /**
     * Index 0 is the log method that created the Throwable, so index 1 is its caller; wrapping
     * these methods in another layer would shift this.
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        fileName = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    public static void logError(String message) {
        if (!enabled) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.e(tagPrefix + fileName, createLog(message));
    }

    public static void logInfo(String message) {
        if (!enabled) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.i(tagPrefix + fileName, createLog(message));
    }

    public static void logDebug(String message) {
        if (!enabled) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.d(tagPrefix + fileName, createLog(message));
    }

    public static void logVerbose(String message) {
        if (!enabled) {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        Log.d(tagPrefix + fileName, createLog(message));
    }
}
