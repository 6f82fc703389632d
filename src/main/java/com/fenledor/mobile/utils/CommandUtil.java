/*
 * Helpers for reading Android system properties and running one shell command, shared as a lazily
 * created singleton. getProperty calls SystemProperties.get by reflection. exec feeds the command
 * to a new sh process and collects its standard output. Both methods return null when anything
 * fails.
 */
package com.fenledor.mobile.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * 命令行工具
 */
public class CommandUtil {
    /**
     * 获取属性
     */
    public String getProperty(String propName) {
        String ret = null;
        try {
            // Reflection reaches SystemProperties.get(String) because that class is not public
            // API. Any Throwable, including a missing class or method, leaves ret as null.
            Object object = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, propName);
            if (object != null) {
                ret = (String) object;
            }
        } catch (Throwable t) {
        }
        return ret;
    }

    /**
     * 执行命令
     */
    public String exec(String command) {
        Process process = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            // The command goes through sh's standard input rather than the exec arguments, so
            // shell syntax such as pipes and redirects works.
            process = Runtime.getRuntime().exec("sh");
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());
            bufferedOutputStream.write(command.getBytes());
            bufferedOutputStream.write('\n');
            bufferedOutputStream.flush();
            // Closing stdin gives sh end of input, so it exits after the command. Without this,
            // the read loop below would never reach end of stream.
            bufferedOutputStream.close();
            String result = getStrFromBufferInputSteam(bufferedInputStream);
            // Output is fully read before waiting, so the process cannot stall on a full output
            // pipe. Standard error is not read.
            process.waitFor();
            return result;
        } catch (Exception e) {
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // This return is reached only when an exception was caught above, so callers receive null
        // instead of an empty string.
        return null;
    }

    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        try {
            // A read of 0 bytes just loops again. The loop ends only at end of stream (-1) or on
            // an exception, and text read before an exception is still returned.
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
                if (read < 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    private CommandUtil() {
    }

    public static final CommandUtil getSingleInstance() {
        return CommandUtil.SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getSingleInstance call, which creates INSTANCE once
     * under the JVM's class-initialisation guarantees.
     */
    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }
}
