// Stand-in for ByteDance AppLog's ILogger (not available here).
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable t);
}
