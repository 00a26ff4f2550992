/*
 * Sends analytics events through AdbrixProxy, using three CSV tables loaded from assets:
 * first-time events, retention rows and revenue rows. First-time and retention events are sent
 * once per user. Each sent event stores a shared-preferences key made of the current user ID
 * followed by the event type, and later checks skip any key already present. Revenue events are
 * matched on the last underscore-separated segment of the product ID. They are sent only after
 * SetUserId has built the attribute map. OnResume and OnPause forward the activity lifecycle to
 * the proxy.
 */
package com.dravofen.fspop.g;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welsatix.lib.CSVHelper;
import com.welsatix.lib.SystemTools;
import com.welsatix.lib.adbrixproxy.AdbrixProxy;

import java.util.HashMap;
import java.util.List;

// ADBrix事件处理器
public class AdbrixEventHandler
{
    private AdbrixProxy m_proxy;
    private Activity m_activity;
    private String m_userId;
    // 只支持上至50级,再往上就不处理了
    public static AdbEventConfig[] FTList;


    public static final int FTTYPE_START = 0;
    public static final int FTTYPE_DOWNLOAD = 1;
    public static final int FTTYPE_LOGIN = 2;
    public static final int FTTYPE_CREATE = 3;
    public static final int FTTYPE_SHOP = 4;
    public static final int FTTYPE_INVITE = 5;
    public static final int FTTYPE_OTHER = 6;

    private static final String TAG = "ADBRIX_HANDLER";

    /**
     * These tables, like FTList, are static, so every handler shares them and each new handler
     * replaces them with freshly parsed rows.
     */
    public static AdbEventConfig[] RETList;
    public static AdbEventConfig[] REVList;

    public AdbrixEventHandler(Activity act,String ftlist,String retlist,String revlist)
    {
        m_activity = act;
        m_proxy = new AdbrixProxy(act);
        m_userId = "";
        // Each table is read from assets, and its first line is skipped as a header.
        FTList = parseConfig(m_activity,ftlist,1);
        RETList = parseConfig(m_activity,retlist,1);
        REVList = parseConfig(m_activity,revlist,1);
        //触发一次FTTYPE_START首次事件
        CheckFtEvent(FTTYPE_START,1);
    }

    //设置用户ID
    public void SetUserId(String userId)
    {
        // Only the first non-empty ID is accepted, and later calls are ignored until Reset empties
        // it; the ID becomes the prefix of every later prefs key.
        if(m_userId == null || m_userId.equals("")) {
            m_userId = userId;
            m_proxy.LiveOpsInit(m_userId);

            // The map survives Reset, so revenue events keep carrying the old user ID until
            // SetUserId runs again after Reset.
            m_attrMap = new HashMap<String,String>();

            m_attrMap.put("userId",m_userId);

        }
    }

    public void Reset()
    {
        m_userId = "";
    }

    // 解析配置
    private AdbEventConfig[] parseConfig(Context ctx,String cfgFile,int skiplines)
    {
        List<String[]> rows = CSVHelper.ParseCSV(ctx,cfgFile,true,skiplines);
        AdbEventConfig[] evtList = new AdbEventConfig[rows.size()];
        setData(rows,evtList);

        return evtList;
    }

    // 设置配置数据
    private void setData(List<String[]> lst,AdbEventConfig[] dataList)
    {
        for(int i = 0;i < lst.size();++i)
        {
            String[] src = lst.get(i);
            AdbEventConfig ft = new AdbEventConfig();
            // Columns are id, desc, type and an optional level. A row without the fourth column
            // keeps level 0, and a non-numeric id or level throws NumberFormatException.
            ft.id = Integer.parseInt(src[0]);
            ft.desc = src[1];
            ft.type = src[2];
            if(src.length > 3) // 用来标记首次事件级别
                ft.level = Integer.parseInt(src[3]);
            dataList[i] = ft;
        }
    }

    // 检查首次事件
    public void CheckFtEvent(int type,int level)
    {
        // Levels above 50 are dropped for every type, including the fixed types, whose level is
        // otherwise ignored.
        if(level > 50)
        {
            Log.i(TAG,"CheckFtEvent level exceed 50");
            return;
        }
        AdbEventConfig aec = null;
        switch(type)
        {
            // 按类型定死,不会变更
            case FTTYPE_START:
            case FTTYPE_DOWNLOAD:
            case FTTYPE_LOGIN:
            case FTTYPE_CREATE:
            case FTTYPE_SHOP:
            case FTTYPE_INVITE:
                // The type constant is used as the row index, so rows 0 to 5 of the first-time
                // table must follow the constant order, with start first.
                aec = FTList[type];
                break;
            // 等级记录
            case FTTYPE_OTHER:
                aec = getConfigByLevel(FTList,level);
                break;
        }
        if(aec == null)
        {
            Log.e(TAG,"CheckFtEvent parse param failed type:" + type + " lv:" + level);
            return;
        }

        String evtType = aec.type;
        // Example: user u1 and type ft_login give the key u1ft_login; once "1" is stored there,
        // the event is not sent again for that user until the prefs are cleared.
        if(!checkTypeInPrefs(m_userId + evtType))
        {
            Log.i(TAG,"CheckFtEvent track ft event:" + evtType);
            m_proxy.TrackFTEEvent(evtType);
            SystemTools.SaveSharedPrefsString(m_userId + evtType,"1",m_activity);
        }
    }
    

    // 检查留存事件
    public void CheckRetentionEvent(int level)
    {
        // The id is only a range check, so level 0 or below is rejected; for level 3 the event
        // type becomes stage_3.
        int id = level - 1;

        if(id < 0)
        {
            Log.e(TAG,"CheckRetentionEvent level is not in range:" + level);
            return;
        }

        String type = "stage_" + level;
        Log.i(TAG,"YZCLOG123:" + type);
        if(!checkTypeInPrefs(m_userId + type))
        {
            Log.i(TAG,"CheckRetentionEvent track retention event:" + type);
            m_proxy.TrackRetentionEvent(type);
            SystemTools.SaveSharedPrefsString(m_userId + type,"1",m_activity);
        }
    }

    private HashMap<String,String> m_attrMap;
    
    // 检查收入事件
    public void CheckRevenueEvent(String orderId,String productName,String productId)
    {
        // 只取商品ID最后一段进行匹配
        String[] strs = productId.split("_");
        // A product ID without underscores is compared whole. For example, com_game_gem100 gives
        // gem100, which matches a revenue row typed pack_gem100.
        String type = strs[strs.length -1];
        AdbEventConfig rec= null;
        for(int i = 0;i < REVList.length;++i)
        {
            String[] strs1 = REVList[i].type.split("_");
            String type1 = strs1[strs1.length - 1];
            Log.i(TAG,"type:" + type);
            Log.i(TAG,"type1:" + type1);
            // The first matching row wins.
            if(type.equals(type1))
            {
                rec = REVList[i];
                break;
            }
        }
        // A product with no revenue row is not tracked.
        if(rec == null)
            return;

        Log.i(TAG,"type:" + rec.type);
        Log.i(TAG,"desc:" + rec.desc);
        Log.i(TAG,"orderId:" + orderId);
        // For revenue rows the desc column holds the price, and a non-numeric value throws
        // NumberFormatException.
        double price = Double.parseDouble(rec.desc);
        Log.i(TAG,"CheckRevenueEvent track revenue event:" + rec.type);
        // Before SetUserId the map is null and nothing is sent. Revenue events have no prefs
        // check, so every call with a matching row is sent.
        if(m_attrMap != null)
        {
            Log.i(TAG,"m_attrMap:" + m_attrMap.get("userId"));
            m_proxy.TrackRevenueEvent(orderId,rec.type,rec.type,price,0.0,1,m_attrMap);
        }
    }

    public void LiveOpsPopup(String spaceKey)
    {
        Log.i(TAG,"LiveOpsPopup key:" + spaceKey);
        m_proxy.LiveOpsPopup(spaceKey);
    }

                
    private boolean checkTypeInPrefs(String type)
    {
        return SystemTools.CheckTypeInPrefs(type,m_activity);
    }
    
    /**
     * These lifecycle forwards are called from outside; the handler itself never calls them.
     */
    public void OnResume()
    {
        m_proxy.onResume();
    }
    
    public void OnPause()
    {
        m_proxy.onPause();
    }
    
    private AdbEventConfig getConfigByLevel(AdbEventConfig[] lst,int level)
    {
        // Rows without a level column have level 0, so a lookup for level 0 returns the first such
        // row; no match gives null.
        for(int i = 0;i < lst.length;++i)
        {
            AdbEventConfig aec = lst[i];
            if(aec != null && aec.level == level)
                return aec;
        }
        
        return null;
    }
}
