/*
 * Null-or-empty check; a whitespace-only string counts as non-empty.
 */
package com.welsatix.lib;

/**
 * 字符串工具类
 */
public final class StringUtils
{
    public static boolean IsNullOrEmpty(String obj) {
        if (obj == null || "".equals(obj)) {
            return true;
        }
        return false;
    }
}
