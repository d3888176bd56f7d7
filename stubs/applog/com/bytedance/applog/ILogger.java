/*
 * Stand-in for the ByteDance AppLog ad-report SDK, written from this project's callers only.
 * Receives each line the stand-in AppLog writes once it is initialised.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
