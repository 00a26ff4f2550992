/*
 * Reads comma-separated text, from assets or from the file system, into a list of string arrays,
 * one per line after the skipped header lines. The result feeds the event tables that
 * AdbrixEventHandler parses.
 */
package com.welsatix.lib;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSVHelper
{

    private static final String TAG = "CSV";

    // comma separated values
    // 标准的csv文件解析 返回一份类似于二维表格的数据
    // path:csv的路径
    // skiplines:跳过头部行数（一般头部行数为注释，字段名等）
    public static List<String[]> ParseCSV(Context ctx,String path,boolean isFromAsset,int skiplines)
    {
        Log.d(TAG,"ParseCSV :" + path + " isAsset:" + isFromAsset);
        InputStreamReader isr = null;
        if(isFromAsset)
        {
            InputStream is = SystemTools.ReadFromAssets(ctx,path);
            if(is != null)
                isr =  new InputStreamReader(is);
        } else {
            try
            {
                isr = new FileReader(path);
            } catch(FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(isr == null)
        {
            Log.e(TAG,"load csv file failed !");
            // Callers get null when the file or asset fails to open.
            return null;
        }

        List<String[]> contentList = new ArrayList<String[]>();

        try (BufferedReader  br = new BufferedReader(isr))
        {
            String line = "";

            int skip = 0;
            // An IOException during reading is printed, and the rows read so far are returned;
            // try-with-resources closes the reader either way.
            while( ( line = br.readLine() ) != null)
            {
                ++skip;

                if(skip > skiplines)
                {
                    // There is no quote or escape handling, and split drops trailing empty fields,
                    // so 1,a,, yields two elements and a,"b,c" yields three.
                    String[] sarr = line.split(",");
                    contentList.add(sarr);
                }
            }
        }catch ( IOException e) {
            e.printStackTrace();
        }

        return contentList;
    }
}
