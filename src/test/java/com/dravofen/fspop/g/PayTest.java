package com.dravofen.fspop.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.iab.utils.IabHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class PayTest extends GameRun {
    static String payInfo(String pid, String userId) throws Exception {
        return new JSONObject().put("pid", pid).put("ei", new JSONObject().put("c", userId).toString()).toString();
    }

    /** The purchase screen that the last call opened comes back RESULT_OK; returns what it was asked. */
    static Intent answerPurchase(MainActivity activity) {
        return answer(activity, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void anUnpaidStoreOrPayInfoWithoutEiGrantsNothing() throws Exception {
        MainActivity activity = start();
        activity.Pay(payInfo("fp_g_revive_1", "u-7"));
        answerPurchase(activity);
        assertEquals(Collections.emptyList(), calls());
        assertTrue(logs("AndroidLog").contains("YZCLog1Pay fail"));

        activity.Pay("{\"pid\":\"fp_g_revive_1\"}");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Collections.emptyList(), calls());
        assertTrue(logs("Adbrix").stream().noneMatch(line -> line.startsWith("purchase")));
    }

    @Test
    public void aPaidReviveIsReportedTrackedConsumedAndGivesMoves() throws Exception {
        IabHelper.setStorePays(true);
        MainActivity activity = start();
        activity.Pay(payInfo("fp_g_revive_1", "u-7"));
        answerPurchase(activity);

        JSONObject purchase = calls("PaySuccess").get(0);
        assertEquals("fp_g_revive_1", purchase.getString("productId"));
        assertEquals("{\"c\":\"u-7\"}", purchase.getString("developerPayload"));
        assertEquals("com.dravofen.fspop.g", purchase.getString("packageName"));
        assertTrue(purchase.has("sig"));
        String orderId = purchase.getString("orderId");
        assertTrue(logs("Adbrix").contains("purchase " + orderId + " productId=fp_g_revive_1 name=fp_g_revive_1 price=1100.0"
                + " discount=0.0 quantity=1 currency=KR_KRW category=cat1.cat2.cat3.cat4.cat5 attrs={userId=u-7} MobilePayment"));
        assertTrue(calls().contains("BuyMovesSdk:{}"));

        // consumed: entering the server looks for leftover purchases, and there is none to report again
        activity.TriggerSDKGameEvent("EnterServer", "", "", "", "", "", "");
        assertEquals(1, calls("PaySuccess").size());

        // a product with no revenue row is reported but not tracked
        activity.Pay(payInfo("fp_g_gem_9", "u-7"));
        answerPurchase(activity);
        assertEquals("fp_g_gem_9", calls("PaySuccess").get(1).getString("productId"));
        assertEquals(1, logs("Adbrix").stream().filter(line -> line.startsWith("purchase")).count());
    }

    @Test
    public void aPurchaseWithAnotherPayloadThanTheLastPaysIsNotReported() throws Exception {
        IabHelper.setStorePays(true);
        MainActivity activity = start();
        activity.Pay(payInfo("fp_g_revive_1", "u-1"));
        activity.Pay(payInfo("fp_g_revive_2", "u-2"));
        // the store is busy with the purchase: the consume query fails and takes its progress dialog away
        activity.FinishTransaction("GPA.1");
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        answerPurchase(activity);
        assertEquals(Collections.emptyList(), calls());
    }

    @Test
    public void koreaPayBuysWithAnEmptyPayloadAndFinishTransactionConsumesTheOrder() throws Exception {
        IabHelper.setStorePays(true);
        MainActivity activity = start();
        activity.KoreaPay("fp_g_costume_9");
        assertEquals("", answerPurchase(activity).getStringExtra("developerPayload"));
        String orderId = calls("PaySuccess").get(0).getString("orderId");

        activity.FinishTransaction("ab");
        assertEquals(1, calls("PaySuccess").size());
        // still owned: entering the server reports it again
        activity.TriggerSDKGameEvent("EnterServer", "", "", "", "", "", "");
        assertEquals(2, calls("PaySuccess").size());

        activity.FinishTransaction(orderId);
        activity.TriggerSDKGameEvent("EnterServer", "", "", "", "", "", "");
        assertEquals(2, calls("PaySuccess").size());
    }
}
