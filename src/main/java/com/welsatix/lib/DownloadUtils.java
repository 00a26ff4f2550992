/*
 * Fetches a URL over HttpURLConnection and returns the whole response body as one string.
 */
package com.welsatix.lib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadUtils {


    /**
     *
     * @param url  下载地址
     */
    public static  String DownloadText(String url){
        // Lines are joined with their line breaks removed, so a body of a, newline, b comes back
        // as ab.
        StringBuffer sb  = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
        // The call blocks on the network, and Android rejects network I/O on the main thread. Any
        // failure is printed, and whatever was read is returned, possibly an empty string but
        // never null.
        try{
            URL urlobj = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection)urlobj.openConnection();
            buffer = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            while ((line = buffer.readLine()) != null){
                sb.append(line);
            }
        }catch(MalformedURLException e){
            e.printStackTrace();


        }catch(IOException e){
            e.printStackTrace();

        }finally{
            try{
                if (buffer != null) {
                    buffer.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}
