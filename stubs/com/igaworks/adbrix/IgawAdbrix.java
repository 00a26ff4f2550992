// Stand-in for IGAWorks' Adbrix tracking (not rebuilt here): each call logs one line (tag "Adbrix")
// with its code and values.
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

public class IgawAdbrix {
    private static final String TAG = "Adbrix";

    public static void firstTimeExperience(String name) {
        Log.i(TAG, "firstTimeExperience " + name);
    }

    public static void firstTimeExperience(String name, String param) {
        Log.i(TAG, "firstTimeExperience " + name + " " + param);
    }

    public static void retention(String name) {
        Log.i(TAG, "retention " + name);
    }

    public static void retention(String name, String param) {
        Log.i(TAG, "retention " + name + " " + param);
    }

    /**
     * The context is unused here; the IGAWorks SDK records the purchase with it.
     */
    public static void purchase(Context context, String orderId, IgawCommerceProductModel product,
                                IgawCommerce.IgawPaymentMethod paymentMethod) {
        Log.i(TAG, "purchase " + orderId + " " + product + " " + paymentMethod);
    }
}
