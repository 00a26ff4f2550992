/*
 * Contract for a platform SDK bridge: initialization with custom parameters, achievement
 * operations chosen by an integer type, role data reporting, clipboard copy, app restart, payment
 * and transaction completion, and login and logout. Parameters are plain strings and numbers, and
 * no method returns a value.
 */
package com.welsatix.lib;

public interface ISDKProxy {

    public void Init(String customParams);

    public void    NativeAchievementOps(int nOpsType,
                                        String aid,
                                        long     lValue,
                                        String  sValue);
    //作用为记录角色数据
    public void setRoleData(String strLocalServerId,
                            String strLocalServerName,
                            String strLocalRoleId,
                            String strLocalRoleName,
                            String strLocalRoleLevel,
                            String strLocalVipLevel,
                            String strBalance);

    public void CopyTextToClipboard(String text);

    public void RestartApp(String pkg);

    public void Pay(String orderinfo);

    public void FinishTransaction(String transactionId);

    public void sdkLogin(String customParams);    //登录

    public void sdkLogout(String customParams);   //登出
}
