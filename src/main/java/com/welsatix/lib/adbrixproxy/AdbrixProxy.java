/*
 * Wraps the Adbrix analytics, commerce and LiveOps calls behind one object that holds the current
 * Activity. The constructor starts a session, and onResume and onPause start and end it around the
 * Activity's lifecycle. UpdateActivity swaps the held Activity and restarts the session on it.
 * LiveOps calls need LiveOpsInit first: it sets the user id, initializes LiveOps and sets the flag
 * that makes onResume also resume LiveOps.
 */
package com.welsatix.lib.adbrixproxy;

import android.app.Activity;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductAttrModel;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

import java.util.HashMap;

public class AdbrixProxy {

    private static final String TAG = "ADBRIX_PROXY";
    private Activity m_activity;
    /**
     * Set only by LiveOpsInit and never cleared, so once LiveOps is initialized, every later
     * onResume resumes it too.
     */
    private boolean m_liveopsEnabled;


    public AdbrixProxy(Activity activity) {
        m_activity = activity;
        //start adbrix session
        IgawCommon.startSession(activity);
    }

    public void UpdateActivity(Activity activity) {
        m_activity = activity;
        //重新创建activity之后，需要重启session
        IgawCommon.endSession();
        IgawCommon.startSession(m_activity);
    }

    public void onResume() {
        // Starts the session with whichever Activity was given last, so after UpdateActivity the
        // new one is used.
        IgawCommon.startSession(m_activity);
        if(m_liveopsEnabled) {
            IgawLiveOps.resume(m_activity);
        }
    }

    public void onPause() {
        IgawCommon.endSession();
    }

    public void TrackFTEEvent(String fteCode) {
        IgawAdbrix.firstTimeExperience(fteCode);
    }

    public void TrackFTEEvent(String fteCode,String param) {
        IgawAdbrix.firstTimeExperience(fteCode,param);
    }

    public void TrackRevenueEvent(String order_id, String pid, String pname,
                                  double price,double discount,int quantity, HashMap<String, String> attrMap) {

        IgawCommerceProductAttrModel attr = new IgawCommerceProductAttrModel(attrMap);

        // Every purchase is reported in Korean won, with the same fixed five-level category path
        // and the mobile-payment method, whatever the product; only the ids, name, price,
        // discount, quantity and attrMap vary per call.
        IgawCommerceProductModel cp =
            IgawCommerceProductModel.create(pid, pname, price, discount, quantity, IgawCommerce.Currency.KR_KRW,
                    IgawCommerceProductCategoryModel.create("cat1.cat2.cat3.cat4.cat5"),
                    attr);

        IgawAdbrix.purchase(m_activity, order_id, cp, IgawCommerce.IgawPaymentMethod.MobilePayment);
    }

    public void TrackRetentionEvent(String retentionCode) {
        IgawAdbrix.retention(retentionCode);
    }

    public void TrackRetentionEvent(String retentionCode,String param) {
        IgawAdbrix.retention(retentionCode, param);
    }

    public void AppLinkForFacebook() {

    }

    /**
     * The user id is set before LiveOps initializes. The flag is set last, so onResume resumes
     * LiveOps only after initialization.
     */
    public void LiveOpsInit(String userId) {
        IgawCommon.setUserId(m_activity, userId);
        IgawLiveOps.initialize(m_activity);
        m_liveopsEnabled = true;
    }

    /**
     * Works in two asynchronous steps: the popup resource is requested first, and the popup for
     * spaceKey is shown from that callback whatever its boolean says, which is only logged.
     * Deep-link data coming back from the popup is only logged as well.
     */
    public void LiveOpsPopup(final String spaceKey) {
        IgawLiveOps.requestPopupResource(m_activity, new LiveOpsPopupResourceEventListener() {
            @Override
            public void onReceiveResource(boolean b) {
                Log.i(TAG, "LiveOpsPopup onReceiveResource: " + b);

                //执行展示弹出窗口的AP
                IgawLiveOps.showPopUp(m_activity, spaceKey, new LiveOpsDeepLinkEventListener() {
                    @Override
                    public void onReceiveDeeplinkData(String s) {
                        Log.i(TAG,"onReceiveDeeplinkData:" + s);
                    }
                });
            }
        });

    }
}
