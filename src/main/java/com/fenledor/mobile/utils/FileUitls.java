/*
 * Reads and writes the stored account text as one UTF-8 file, at fenledor/accounts.txt under the
 * app's files directory. Both methods log errors instead of throwing them. Reading returns null
 * when the file is missing or cannot be read, and writing replaces the whole file.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 已登录账号保存在应用私有存储 fenledor/accounts.txt，其他应用读不到
 */
public class FileUitls {

    private static File getFile(Context context) {
        return new File(new File(context.getFilesDir(), "fenledor"), "accounts.txt");
    }

    public static String readAccounts(Context context) {
        File file = getFile(context);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Utils.CopyStream(in, out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("fenledor", "readAccounts: " + e.getMessage());
            return null;
        }
    }

    public static void writeAccounts(Context context, String content) {
        File file = getFile(context);
        // Creates the fenledor directory on the first write; reading never creates it.
        file.getParentFile().mkdirs();
        // Opened without append, so each write replaces the previous content.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e("fenledor", "writeAccounts: " + e.getMessage());
        }
    }
}
