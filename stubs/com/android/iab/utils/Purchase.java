// Stand-in for the in-app billing helper's purchase: the JSON the store gave for it, and its
// signature.
package com.android.iab.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String itemType, String originalJson, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = originalJson;
        mSignature = signature;
        mJson = new JSONObject(originalJson);
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    public String getPackageName() {
        return mJson.optString("packageName");
    }

    public String getDeveloperPayload() {
        return mJson.optString("developerPayload");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
