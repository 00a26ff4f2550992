/*
 * Checks how game events become tracking lines under the "Adbrix" log tag and popups under
 * "LiveOps". Some tests go through MainActivity.TriggerSDKGameEvent. Others build an
 * AdbrixEventHandler from three CSV configs to test level and revenue matching directly.
 * ShadowLog.clear() sets a baseline before each assertion.
 */
package com.dravofen.fspop.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welsatix.lib.SystemTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class GameEventTest extends GameRun {
    /**
     * The six first-time event types, in the order their Adbrix lines are expected.
     */
    private static final String[] FIRST_TIME_EVENTS = {"Start", "ObbDownload", "EnterServer", "CreateRole", "OpenShop", "Invite"};

    /**
     * Only the type and level vary; the role id and name are fixed and the last three arguments
     * are empty.
     */
    static void trigger(MainActivity activity, String type, String level) {
        activity.TriggerSDKGameEvent(type, "role-1", "name", level, "", "", "");
    }

    @Test
    public void eachFirstTimeEventIsTrackedOncePerUser() throws Exception {
        MainActivity activity = start();
        // Two rounds are run, and the second must log nothing, so each event is tracked once.
        for (int round = 0; round < 2; round++) {
            for (String type : FIRST_TIME_EVENTS) {
                trigger(activity, type, "1");
            }
        }
        assertEquals(Arrays.asList("firstTimeExperience start", "firstTimeExperience download", "firstTimeExperience login",
                "firstTimeExperience create", "firstTimeExperience shop", "firstTimeExperience invite"), logs("Adbrix"));

        ShadowLog.clear();
        // A payment by u-1 switches the user, after which the same six events log again; the
        // record is therefore kept per user.
        activity.Pay(PayTest.payInfo("fp_g_revive_1", "u-1"));
        for (int round = 0; round < 2; round++) {
            for (String type : FIRST_TIME_EVENTS) {
                trigger(activity, type, "1");
            }
        }
        assertEquals(Arrays.asList("firstTimeExperience start", "firstTimeExperience download", "firstTimeExperience login",
                "firstTimeExperience create", "firstTimeExperience shop", "firstTimeExperience invite"), logs("Adbrix"));
        // The record is a prefs key made of the user id followed by the event name, here
        // "u-1invite".
        assertTrue(SystemTools.CheckTypeInPrefs("u-1invite", activity));
    }

    @Test
    public void enterServerOpenShopAndOpenCityShowTheirPopupsAndTheSurveyAtItsLevel() {
        MainActivity activity = start();
        trigger(activity, "EnterServer", "1");
        trigger(activity, "OpenShop", "1");
        // OpenCity at level 3 shows only the main popup, and at 10 it shows main and then the
        // survey.
        trigger(activity, "OpenCity", "3");
        trigger(activity, "OpenCity", "10");
        assertEquals(Arrays.asList("showPopUp login", "showPopUp shop", "showPopUp main", "showPopUp main", "showPopUp survey"),
                logs("LiveOps"));
    }

    @Test
    public void openCityTracksRetentionOfItsLevelOnceNothingBelowOneAndNoNumberAsOne() {
        MainActivity activity = start();
        ShadowLog.clear();
        trigger(activity, "OpenCity", "3");
        trigger(activity, "OpenCity", "3");
        trigger(activity, "OpenCity", "0");
        trigger(activity, "OpenCity", "abc");
        // Level 3 logs stage_3 once and the repeat logs nothing. "0" logs nothing, and "abc" is
        // taken as 1, which gives stage_1.
        assertEquals(Arrays.asList("retention stage_3", "retention stage_1"), logs("Adbrix"));
    }

    @Test
    public void levelEventsMatchTheirRowUpToFifty() {
        MainActivity activity = start();
        // The handler reads its rows from the three CSV assets given here.
        AdbrixEventHandler handler = new AdbrixEventHandler(activity, "cfg/firsttime.csv", "cfg/retention.csv", "cfg/revenue.csv");
        ShadowLog.clear();
        handler.CheckFtEvent(AdbrixEventHandler.FTTYPE_OTHER, 20);
        handler.CheckFtEvent(AdbrixEventHandler.FTTYPE_OTHER, 25);
        handler.CheckFtEvent(AdbrixEventHandler.FTTYPE_LOGIN, 51);
        handler.CheckFtEvent(AdbrixEventHandler.FTTYPE_OTHER, 50);
        // Of the four calls, only level 20 and level 50 with FTTYPE_OTHER log; 25 has no row, and
        // the login call at 51 adds nothing.
        assertEquals(Arrays.asList("firstTimeExperience level_20", "firstTimeExperience level_50"), logs("Adbrix"));
    }

    @Test
    public void aRevenueEventMatchesTheLastPartOfTheProductIdAndWaitsForTheUserId() {
        MainActivity activity = start();
        AdbrixEventHandler handler = new AdbrixEventHandler(activity, "cfg/firsttime.csv", "cfg/retention.csv", "cfg/revenue.csv");
        ShadowLog.clear();
        handler.CheckRevenueEvent("o-1", "com.dravofen.fspop.g", "shop_pack_2");
        // Without a user id, a revenue event logs nothing.
        assertEquals(Collections.emptyList(), logs("Adbrix"));

        handler.SetUserId("u-9");
        handler.CheckRevenueEvent("o-2", "com.dravofen.fspop.g", "shop_pack_2");
        // "shop_pack_2" must resolve to the fp_g_revive_2 row, with price 2200 KRW, quantity 1 and
        // the user id as an attribute.
        assertEquals(Collections.singletonList("purchase o-2 productId=fp_g_revive_2 name=fp_g_revive_2 price=2200.0 discount=0.0"
                + " quantity=1 currency=KR_KRW category=cat1.cat2.cat3.cat4.cat5 attrs={userId=u-9} MobilePayment"), logs("Adbrix"));
    }
}
