/*
 * Callback that CrashHandler calls with each uncaught throwable after logging.
 */
package com.welsatix.lib;

public interface ICrashHandlerImpl
{
    public void HandleUncaughtException(Throwable err);
}
