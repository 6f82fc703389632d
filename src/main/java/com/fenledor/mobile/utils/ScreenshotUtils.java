/*
 * Saves a screenshot of an Activity as a PNG in a folder named after the app, then asks the media
 * scanner to index the file. createFile picks the root through getRealPath and creates the folder
 * and file if needed. FalconUtils then writes the image into that file.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ScreenshotUtils {


    public static void copytocustompicturelib(Activity activity) throws IOException {
        // 创建File对象，用于储存截屏
        File path = createFile(activity, ZwUtils.getAppName(activity), System.currentTimeMillis() / 1000 + ".png");
        // 截屏
        FalconUtils.takeScreenshot(activity, path);
        // 将文件转换为Uri
        Uri uri = Uri.fromFile(path);
        // 最后通知图库更新
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }


    public static File createFile(Context context, String customPicDirName, String fileName)
            throws IOException {
        File rootPath;
        String rootPathURL = getRealPath(context);
        rootPath = new File(rootPathURL + "/" + customPicDirName + "/");

        if (!rootPath.exists()) {
            rootPath.mkdirs();

        }
        File file = new File(rootPath, fileName);
        if (!file.exists()) {
            file.createNewFile();

        }
        return file;
    }

    public static String getRealPath(Context context) {
        String recAudioPath;
        // Uses the external storage root when it is mounted, otherwise the app's cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            recAudioPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.i("swl", "recAudioPath1 = " + recAudioPath);
        } else {
            recAudioPath = context.getCacheDir().getPath();
            Log.i("swl", "recAudioPath2 = " + recAudioPath);
        }
        return recAudioPath;
    }
}
