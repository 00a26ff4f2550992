/*
 * Installs a process-wide uncaught-exception hook. Once init runs, the eager singleton replaces
 * the thread default handler. It formats each uncaught throwable with its stack frames into one
 * log entry, then hands the throwable to the registered ICrashHandlerImpl.
 */
package com.welsatix.lib;

import android.util.Log;

/**
 * 异常捕获类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static CrashHandler Ins = new CrashHandler();
    // 默认的异常处理器
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    // 异常处理实现
    private ICrashHandlerImpl m_handlerImpl;

    // 私有构造,单例
    private CrashHandler(){}

    // 获得单例
    public static CrashHandler getInstance()
    {
        return Ins;
    }

    public void init(ICrashHandlerImpl impl)
    {
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        m_handlerImpl = impl;
    }

    @Override
    public void uncaughtException(Thread thread,Throwable err)
    {
        // Only the throwable's own frames are appended, one per line after its toString, and
        // causes are not included.
        StackTraceElement[] tcList = err.getStackTrace();

        String errStr = err.toString();

        for(int i = 0;i < tcList.length;++i)
        {
            errStr += "\n" + tcList[i].toString();
        }

        handleException(errStr);
        Log.e("Crash",errStr);

        // With no impl registered, the crash is only logged.
        if(m_handlerImpl != null) {
            m_handlerImpl.HandleUncaughtException(err);
        }
    }

    public static final String TAG = "CrashHandler";

    private void handleException(String err)
    {

    }
}
