/*
 * Sends SDK results to Unity as messages to the GameStart object, one static method per callback,
 * with the content string passed through unchanged.
 */
package com.welsatix.lib;

import com.unity3d.player.UnityPlayer;

// 负责和Unity3D通讯
public final class UnityMessageWrapper
{
    private static final String UNITY_TARGET = "GameStart";
    public static void Inited(String content) {
        // Unity calls the method by name on the target object, so each string must match a script
        // method; this one is sdkInited, not Inited.
        UnityPlayer.UnitySendMessage(UNITY_TARGET, "sdkInited", content);
    }
    public static void ReInited(String content){
        UnityPlayer.UnitySendMessage( UNITY_TARGET, "ReInit",content);
    }


    public static void LoginSuccess(String content) {
        UnityPlayer.UnitySendMessage( UNITY_TARGET, "LoginSuccess",content);
    }

    public static void LogoutSuccess(String content) {
        UnityPlayer.UnitySendMessage( UNITY_TARGET, "LogoutSuccess",content);
    }


    public static void Exit(String content) {
        UnityPlayer.UnitySendMessage( UNITY_TARGET, "Exit",content);
    }

    public static void PaySuccess(String content){
        UnityPlayer.UnitySendMessage( UNITY_TARGET, "PaySuccess",content);
    }
}
