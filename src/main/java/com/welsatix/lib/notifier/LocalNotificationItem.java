/*
 * Holds one scheduled local notification and converts it to and from a JSON object with the keys
 * id, type, title, message, icon_id and trigger_time. The service uses this JSON form to pass and
 * cache its pending list. The triggered flag is not written, so it is lost on a round trip.
 */
package com.welsatix.lib.notifier;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationItem {
    public int type;
    public int id;
    public String title;
    public String message;
    public int icon_id;
    public long trigger_time;

    public boolean triggered;   // set in notification list only

    public void UpdateItem(int _id, int _type, String _title, String _message, int _icon_id, long _trigger_time) {
        id = _id;
        type = _type;
        title = _title;
        message = _message;
        icon_id = _icon_id;
        trigger_time = _trigger_time;
    }

    public JSONObject ToJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("type", type);
            json.put("title", title);
            json.put("message", message);
            json.put("icon_id", icon_id);
            json.put("trigger_time", trigger_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns false if json is null or any key is missing or has the wrong type. Fields read
     * before the failure keep their new values, so a false result can leave the item partly
     * overwritten.
     */
    public boolean FromJsonObject(JSONObject json) {
        try {
            id = json.getInt("id");
            type = json.getInt("type");
            title = json.getString("title");
            message = json.getString("message");
            icon_id = json.getInt("icon_id");
            trigger_time = json.getLong("trigger_time");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }




}
