/*
 * Sets up the whole app process. onCreate stores a static application context, creates the
 * ApiClient, runs the remote-control and startup initialisers, installs this class as the default
 * handler for uncaught exceptions, and reads the channel and debuggable flag from package info.
 * When a thread throws an uncaught exception, uncaughtException builds a text report with
 * buildCrashReport and sends it through apiClient. It then waits briefly and ends the process.
 */
package com.eltelix.zbzs;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import startup.AppInitializer;

import com.eltelix.zbzs.remotecontrol.model.RemoteControlData;
import com.eltelix.zbzs.remotecontrol.socketServer.RemoteControlManager;
import com.eltelix.zbzs.util.ApiClient;
import com.toivan.sdk.MtSDK;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public class ApplicationMain extends Application implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "MainApplication";
    /**
     * Filled from the "channel" manifest metadata near the end of onCreate; until then it is
     * empty, so crash reports built earlier show an empty channel.
     */
    public static String channel = "";
    /**
     * True when the installed app carries FLAG_DEBUGGABLE. Set in onCreate; false before that.
     */
    public static boolean debuggable = false;

    public ApiClient apiClient;

    /**
     * Assigned in onCreate; getAppContext returns null if called before that runs.
     */
    private static Context appContext;
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public static Context getAppContext() {
        return appContext;
    }

    private static void onUploadFinished(String response) {
    }

    /**
     * Builds the report in three parts: version name, version code and channel from package info;
     * every declared field of Build as "name : value"; then the stack trace of the exception and
     * of each cause in turn. A field whose read or toString throws, for example a null value, is
     * silently left out.
     */
    public String buildCrashReport(Context context, Throwable ex) {
        StringBuffer sb = new StringBuffer();

        // 获取app版本信息
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName;
                if (versionName == null) {
                    versionName = "null";
                }
                // Appending an empty string turns the int version code into text.
                String versionCode = packageInfo.versionCode + "";
                sb.append("versionName : " + versionName + "\n");
                sb.append("versionCode : " + versionCode + "\n");
                sb.append("channel : " + channel + "\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // 获取手机硬件信息
        Field[] fields = Build.class.getDeclaredFields();
        // The Build fields read here are static, which is why get is called with a null target.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                sb.append(field.getName() + " : " + field.get(null).toString() + "\n");
            } catch (Exception e) {
            }
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.close();

        sb.append(writer.toString());

        return sb.toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        // The previous default handler is saved before onCreate replaces it with this instance
        // further down.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        apiClient = new ApiClient(appContext);

        //初始化获取控制信息
        RemoteControlData.init(getApplicationContext());
        //初始化socketServer
        RemoteControlManager.setContext(getApplicationContext());

        // The handler is installed after apiClient exists, since uncaughtException uses it to
        // upload the report.
        Thread.setDefaultUncaughtExceptionHandler(this);

        MtSDK.get().initSDK(appContext, "YOUR_MT_SDK_APP_KEY", new MtSDK.InitCallback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });

        AppInitializer.init(this);

        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData holds the manifest's meta-data entries, which is why GET_META_DATA is
            // requested above.
            channel = appInfo.metaData.getString("channel");

            // Masks the flags with FLAG_DEBUGGABLE; any nonzero result means the bit is set, so
            // debuggable becomes true.
            debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String log = buildCrashReport(appContext, ex);

        // The report is sent with the device brand and model; the reply goes to onUploadFinished,
        // which ignores it.
        apiClient.addCrashLog(log, Build.BRAND, Build.MODEL,
                response -> onUploadFinished(response));

        try {
            // The upload reports back through a callback, so the thread pauses 500 ms before the
            // process is ended.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The process is killed outright, so the saved default handler is never called and no
        // system crash dialog follows; exit(1) runs after the kill call.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
