/*
 * Handles uncaught exceptions on any thread once init has installed the single instance as the
 * process-wide default handler. uncaughtException appends a dated report with the message and
 * every stack frame to crash.log in a log directory. It then waits one second, closes all
 * activities through AppContext and kills the process.
 */
package com.ixmeto.android.band.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.ixmeto.android.band.AppContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler chInstance = null;

    private Context mContext = null;

    private Thread.UncaughtExceptionHandler mDefaultHandler = null;

    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static CrashHandler getSingleInstance() {
        if (null == chInstance) {
            chInstance = new CrashHandler();
        }
        return chInstance;
    }

    public void init(Context ctx) {
        mContext = ctx;
        // The previous default handler is saved before this instance replaces it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        MyLog.e("抓捕异常报告:", "抓获到异常了,并且进入异常处理函数");

        String logdir = FileUtil.getMcrmParentDir() + "log";

        if (null != logdir) {

            File file = new File(logdir);

            // If the directory is missing and the first mkdirs call returns false, it is tried
            // once more.
            if (!file.isDirectory()) {
                boolean mkSuccess = file.mkdirs();
                if (!mkSuccess) {
                    file.mkdirs();
                }
            }

            FileWriter fw = null;

            try {
                // The second argument opens crash.log in append mode, so each crash adds a record
                // after the earlier ones.
                fw = new FileWriter(
                        logdir + File.separator + "crash.log", true);
                MyLog.e("抓捕异常报告:", logdir + File.separator + "crash.log");

                fw.write(new Date() + "\n");

                StackTraceElement[] stackTrace = ex.getStackTrace();

                // Each record holds the date, the message (written as "null" when there is none),
                // one line per frame, then the full trace with causes from getErrorMessage, then a
                // blank line.
                fw.write(ex.getMessage() + "\n");
                for (int i = 0; i < stackTrace.length; i++) {
                    fw.write("file:" + stackTrace[i].getFileName() + " class:"
                            + stackTrace[i].getClassName() + " method:"
                            + stackTrace[i].getMethodName() + " line:"
                            + stackTrace[i].getLineNumber() + "\n");
                }
                fw.write(this.getErrorMessage(ex) + "\n");
                fw.write("\n");
                fw.close();

            } catch (IOException e) {
                Log.e("crash handler", "load file failed...", e.getCause());
            }

        }

        ex.printStackTrace();

        // This thread runs a Looper, and the log call after Looper.loop() only runs once that loop
        // ends.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
                MyLog.e("抓捕异常报告:","crash消息");
            }
        }.start();

        // A one-second pause comes before the activities are closed and the process is killed; an
        // interruption only ends the pause early.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {

        }
        AppContext.getInstance().removeAllActivity();
        MyLog.e("抓捕异常报告:","退出应用");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Prints the stack trace, causes included, into a StringWriter through a PrintWriter and
     * returns the text; the PrintWriter is closed in finally.
     */
    private String getErrorMessage(Throwable ex) {
        Writer info = null;
        PrintWriter printWriter = null;
        try {
            info = new StringWriter();
            printWriter = new PrintWriter(info);
            ex.printStackTrace(printWriter);
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            if (null != printWriter) {
                printWriter.close();
            }
        }
        return info.toString();
    }

}
