/*
 * Drives Google Play in-app billing through IabHelper and reports results to one IABResultHandler
 * supplied by the caller. The constructor starts the helper's asynchronous setup. Pay launches a
 * purchase flow, which the helper finishes once HandleActivityResult is forwarded from the
 * Activity. Consumption is driven by order ids: Consume queues an id in m_consumeOrderList and
 * queries the inventory. The inventory callback consumes owned in-app items whose id is queued and
 * hands the others back as unconsumed purchases, while a failed consume re-queries within a retry
 * budget. A shared progress dialog is shown around queries and consumes when EnableProgress is
 * true.
 */
package com.welsatix.lib.google;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.iab.utils.IabHelper;
import com.android.iab.utils.IabResult;
import com.android.iab.utils.Inventory;
import com.android.iab.utils.Purchase;

import java.util.ArrayList;
import java.util.List;

public class GoogleIabProxy {

    /**
     * Receipt and signature are the purchase's original JSON and signature, or empty strings for a
     * failed purchase. IABResult_ConsumeAsync also receives non-inapp purchases, which are never
     * consumed here. IABResult_ConsumeFailed gets the order id when a consume could not start, or
     * an empty string when the retries run out.
     */
    public interface IABResultHandler {
        void IABResult_SetupHandler(boolean success);
        void IABResult_QueryInventoryHandler(boolean success);
        void IABResult_PurchaseHandler(boolean success, String receipt, String signature);
        void IABResult_ConsumeAsync(boolean success, String receipt, String signature);
        void IABResult_ConsumeFailed(String order);
    }

    private static final String TAG = "IAB";
    private static String SKU_consume = "";
    private static String SKU_noconsume = "";
    /**
     * consumeRetry decrements before it checks, so with 3 a failing consume re-queries twice, and
     * the third failure reports IABResult_ConsumeFailed.
     */
    private static final int MAX_RETRY = 3;
    public static final int RC_REQUEST = 10001; // arbitrary rc code for startActivityForResult
    public boolean EnableProgress = true;     //页面是否显示progress，对与不同的项目需要单独进行设置。
    private IabHelper mHelper;
    private Activity m_activity;
    private IABResultHandler mResultHandler;
    private ProgressDialog progressDialog;
    private String base64EncodedPublicKey = "";
    /**
     * An owned in-app purchase whose order id is not in this list is reported back as a pending
     * purchase instead of being consumed; a successful consume removes its id.
     */
    private List<String> m_consumeOrderList;   //需要消耗次order的set
    /**
     * Holds the payload of the last Pay call, with null stored as an empty string, so
     * verifyDeveloperPayload can compare it with the payload returned on the purchase.
     */
    private String m_pendingPayload;

    /**
     * Reset to MAX_RETRY by each Consume call and shared by every re-query that follows from it.
     */
    private int m_consumeRetry;
    private boolean m_isInited;
    private boolean m_isPurchaseLaunched;

    public GoogleIabProxy(Activity activity, String iabKey, IABResultHandler resultHandler) {
        if (m_isInited == false) {
            m_isInited = true;
        } else {
            return;
        }
        this.m_activity = activity;
        m_isPurchaseLaunched = false;

        m_consumeOrderList = new ArrayList<>();
        this.mResultHandler = resultHandler;

        mHelper = new IabHelper(activity.getApplicationContext(), iabKey);
        mHelper.enableDebugLogging(true);
        // The outcome arrives later on this listener and is passed to IABResult_SetupHandler.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                log("IAB Setup Finished!");

                if (!result.isSuccess()) {
                    log("IAB Setup failed:" + result);
                    mResultHandler.IABResult_SetupHandler(false);
                    return;
                }

                // A null helper here means Destroy ran before setup finished, so a successful
                // setup is not reported.
                if (mHelper == null) {
                    return;
                } else {
                    log("IAP Setup Success !");
                    mResultHandler.IABResult_SetupHandler(true);
                }
            }
        });
    }

    /**
     * Runs for every inventory query, whether it comes from Consume, a retry, a chained consume or
     * a caller. Each owned in-app purchase goes through consumeInAppItem, and every other owned
     * item goes straight to IABResult_ConsumeAsync, so one query can trigger several handler
     * calls.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            hideProgress();
            log("Query inventory finished!");
            if (mHelper != null) {
                if (result.isFailure()) {
                    loge("Query inventory failed:" + result);
                    mResultHandler.IABResult_QueryInventoryHandler(false);
                    return;
                } else {
                    log("Query inventory successful!");
                }

                List<Purchase> skus = inv.getAllPurchasePub();
                StringBuilder sb = new StringBuilder();
                for (Purchase p : skus) {
                    // "inapp" is Play billing's type for one-time products; any other type is
                    // passed on without consuming.
                    if (p.getItemType().equals("inapp")) {
                        sb.append("left gas:").append(p.getPackageName()).append(" order id:").append(p.getOrderId());
                        consumeInAppItem(p);
                    } else {
                        sb.append("left sub:").append(p.getPackageName()).append(" order id:").append(p.getOrderId());
                        mResultHandler.IABResult_ConsumeAsync(true, p.getOriginalJson(), p.getSignature());
                    }
                }
                log("inventory:" + sb.toString());
            }
        }
    };

    /**
     * The launch mark is cleared first, so every outcome resets it. A successful in-app purchase
     * is only reported, not consumed; it is consumed when Consume is later called with its order
     * id.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            m_isPurchaseLaunched = false;
            log("Purchase finished:" + result + ", purchase:" + purchase);
            if (result.isFailure()) {
                loge("Purchase failed:" + result);
                mResultHandler.IABResult_PurchaseHandler(false, "", "");
                return;
            }

            // A purchase whose returned developer payload differs from the one given to the last
            // Pay stops here, without a handler call.
            if (!verifyDeveloperPayload(purchase)) {
                loge("Purchasing.Authenticity verification failed!");
                return;
            }
            log("Purchase successful!");

            if (purchase.getItemType().equals("inapp")) {
                log("Purchase is gas. try gas consumption!");
                mResultHandler.IABResult_PurchaseHandler(true, purchase.getOriginalJson(), purchase.getSignature());
            } else {
                log("Purchase is premium upgrade!");
                mResultHandler.IABResult_ConsumeAsync(true, purchase.getOriginalJson(), purchase.getSignature());
            }
        }
    };

    /**
     * On success, the first matching order id is removed from the list, the handler gets the
     * receipt, and any ids still queued trigger another inventory query. On failure, consumeRetry
     * decides whether to query again.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            m_isPurchaseLaunched = false;
            hideProgress();
            log("ConsumptionFinished. Purchase:" + purchase + ", result:" + result);

            if (mHelper != null) {
                boolean res = result.isSuccess();
                if (res) {
                    for (int i = 0; i < m_consumeOrderList.size(); i++) {
                        String corder = m_consumeOrderList.get(i);
                        if (purchase.getOrderId().equals(corder)) {
                            m_consumeOrderList.remove(i);
                            break;
                        }
                    }
                    log("Consumption Successful.Provisioning.");
                    String pstr = purchase.getOriginalJson();
                    log(pstr);
                    mResultHandler.IABResult_ConsumeAsync(res, pstr, purchase.getSignature());

                    // Ids still queued, for example ones whose consume could not start while
                    // another was running, get a further inventory pass that tries them again.
                    if (m_consumeOrderList.size() > 0) {
                        queryInventory();
                    }
                } else {
                    loge("error consuming:" + result);
                    consumeRetry();
                }
            }
        }
    };

    /**
     * The dialog is shown before the query starts so that the callback's hideProgress can close
     * it. If the helper is already busy, the query does not start and the handler gets
     * IABResult_QueryInventoryHandler(false).
     */
    public void queryInventory() {
        showProgress();
        try {
            mHelper.queryInventoryAsync(mGotInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            logex(e);
            // Posted, so that it runs after the dialog that showProgress posted.
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    hideProgress();
                }
            });
            mResultHandler.IABResult_QueryInventoryHandler(false);
        }
    }

    private void billingServiceCheck(Context ctx) {
    }

    /**
     * Replaces the list, so ids already queued are dropped, and a later inventory pass reports
     * their purchases instead of consuming them.
     */
    public void ResetConsumeList() {
        m_consumeOrderList = new ArrayList<>();
    }


    /**
     * Stores the payload before launching so the purchase listener can verify it. Returns true
     * once the flow has started, and false if the helper is busy or anything else throws.
     */
    public boolean Pay(String pid, Activity activity, String payLoad) {
        log("Startpay pid:" + pid + " payload:" + payLoad);

        m_pendingPayload = payLoad != null ? payLoad : "";
        try {
            mHelper.launchPurchaseFlow(activity, pid,
                    RC_REQUEST, mPurchaseFinishedListener, payLoad);
            return true;
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            logex(e);
        } catch (Exception ex) {
            ex.printStackTrace();
            logex(ex);
        }
        return false;
    }

    /**
     * A null or empty id is not queued, but the inventory query still runs and reports what is
     * owned. Each call resets the retry budget to MAX_RETRY.
     */
    public void Consume(String orderId, Activity activity) {
        if (orderId != null && !"".equals(orderId)) {
            m_consumeOrderList.add(orderId);
        }

        m_consumeRetry = MAX_RETRY;
        queryInventory();
    }

    /**
     * Looks up p's order id in the list and, on a match, starts one consume for p. If the helper
     * is busy, it reports IABResult_ConsumeFailed with that id and leaves the id queued. Without a
     * match, the purchase is reported through IABResult_PurchaseHandler as if it had just been
     * bought.
     */
    private void consumeInAppItem(Purchase p) {
        boolean inConsumeList = false;
        for (int i = 0; i < m_consumeOrderList.size(); i++) {
            String corder = m_consumeOrderList.get(i);
            if (p.getOrderId().equals(corder)) {
                inConsumeList = true;
                showProgress();
                try {
                    mHelper.consumeAsync(p, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    logex(e);
                    hideProgress();
                    mResultHandler.IABResult_ConsumeFailed(p.getOrderId());
                }
                break;
            }
        }
        if (!inConsumeList) {
            mResultHandler.IABResult_PurchaseHandler(true, p.getOriginalJson(), p.getSignature());
        }
    }

    /**
     * A null purchase or a null stored payload fails. A null payload on the purchase counts as
     * empty, so Pay with a null payload matches a purchase that carries none.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        if (p == null || m_pendingPayload == null) {
            return false;
        }
        String payload = p.getDeveloperPayload();
        if (payload == null) {
            payload = "";
        }
        return m_pendingPayload.equals(payload);
    }


    /**
     * Returns whether the helper handled the result; the Activity's onActivityResult has to reach
     * here for purchase flows to complete.
     */
    public boolean HandleActivityResult(int requestCode, int resultCode, Intent data) {
        log("HandleActivityResult rc:" + requestCode);
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void ResetPaymentMark() {
        m_isPurchaseLaunched = false;
    }

    /**
     * The helper is nulled even if dispose throws. After that, the inventory and consume listeners
     * do nothing, and the setup listener reports only failures.
     */
    public void Destroy() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }

//----------------------------- Private APIs ------------------------------------------

    private void consumeRetry() {
        // Runs on a consume failure. With the budget of 3 set by Consume, the first two failures
        // re-query on the UI thread, and the third reports IABResult_ConsumeFailed with an empty
        // order id.
        m_consumeRetry--;
        if (m_consumeRetry > 0) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.i(TAG, "consumeRetry left:" + m_consumeRetry);
                    queryInventory();
                }
            });
        } else {
            mResultHandler.IABResult_ConsumeFailed("");
        }
    }

    //用于显示进度条
    private void showProgress() {
        // The dialog is created on the UI thread, and a new one only when none exists or the last
        // one is no longer showing, so overlapping calls share one visible dialog.
        if (EnableProgress) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog == null || progressDialog.isShowing() == false) {
                        progressDialog = new ProgressDialog(m_activity);
                        progressDialog.setMessage("Processing...");
                        progressDialog.show();
                    }
                }
            });
        }
    }

    //隐藏进度条
    private void hideProgress() {
        if (EnableProgress) {
            // Dismisses the dialog that showProgress created most recently.
            progressDialog.dismiss();
        }
    }

    private void logex(Exception ex) {
    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }

    private void loge(String msg) {
        Log.e(TAG, msg);
    }
}
