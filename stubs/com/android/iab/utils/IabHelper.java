// Stand-in for the in-app billing helper and the Play store behind it (billing is not rebuilt here).
// It answers unpaid: setup succeeds, and a purchase flow (an activity started for result) ends
// failed as not paid. Only a test's own call to setStorePays(true) makes the store pay; then a
// flow that comes back RESULT_OK owns a purchase whose JSON holds orderId, packageName, productId
// and developerPayload, which queryInventoryAsync returns and consumeAsync removes. While a
// purchase flow is open, queryInventoryAsync and consumeAsync throw IabAsyncInProgressException.
package com.android.iab.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final String ITEM_TYPE_INAPP = "inapp";

    private static boolean sStorePays;

    private final Context mContext;
    private final List<Purchase> mOwned = new ArrayList<>();
    private int mRequestCode;
    private String mPurchasingSku;
    private String mPurchasingPayload;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** For tests only: whether the store takes payment. */
    public static void setStorePays(boolean pays) {
        sStorePays = pays;
    }

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        checkNotInProgress("purchase of " + sku);
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchasingPayload = extraData;
        mPurchaseListener = listener;
        Intent buyIntent = new Intent("com.android.vending.billing.PURCHASE");
        buyIntent.putExtra("sku", sku);
        buyIntent.putExtra("developerPayload", extraData);
        act.startActivityForResult(buyIntent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else if (!sStorePays) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid."), null);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", "GPA." + UUID.randomUUID());
                json.put("packageName", mContext.getPackageName());
                json.put("productId", mPurchasingSku);
                json.put("developerPayload", mPurchasingPayload);
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, json.toString(), "");
                mOwned.add(purchase);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, e.toString()), null);
            }
        }
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotInProgress("queryInventory");
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(mOwned));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkNotInProgress("consume");
        if (mOwned.remove(purchase)) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getOrderId()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
        }
    }

    private void checkNotInProgress(String operation) throws IabAsyncInProgressException {
        if (mPurchaseListener != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + ": a purchase of " + mPurchasingSku + " is in progress.");
        }
    }

    public void dispose() throws IabAsyncInProgressException {
        mPurchaseListener = null;
    }
}
