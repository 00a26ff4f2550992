package com.dravofen.fspop.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class StartTest extends GameRun {
    @Test
    public void startTracksFirstTimeEventsOnceShowsTheGameAndAsksForTheMissingObb() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();

        assertTrue(sent().contains("Canvas.StartLoad "));
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertEquals(Arrays.asList("firstTimeExperience start", "firstTimeExperience download"), logs("Adbrix"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        ShadowLog.clear();
        start();
        assertEquals(Collections.emptyList(), logs("Adbrix"));
    }
}
