package com.fenledor.mobile.utils;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 已登录账号保存在外部存储 fenledor/accounts.txt，卸载重装后仍在
 */
public class FileUitls {

    private static File getFile() {
        return new File(new File(Environment.getExternalStorageDirectory(), "fenledor"), "accounts.txt");
    }

    public static String readSDcard() {
        File file = getFile();
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Utils.CopyStream(in, out);
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("fenledor", "readSDcard: " + e.getMessage());
            return null;
        }
    }

    public static void writeSDcard(String content) {
        File file = getFile();
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Log.e("fenledor", "writeSDcard: " + e.getMessage());
        }
    }
}
