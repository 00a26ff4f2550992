package com.dravofen.fspop.g;

import org.junit.Test;

/** The README's start command: MainActivity launched as Android launches it, printing what it sends to the game. */
public class Launch extends GameRun {
    @Test
    public void launch() {
        MainActivity activity = start();
        // The output shows whether the activity is already finishing, so a launch that closes
        // itself right away is visible.
        System.out.println("MainActivity created: " + activity.getComponentName().flattenToShortString()
                + (activity.isFinishing() ? " (finishing)" : " (running)"));
        for (String line : sent()) {
            System.out.println("sent to the game: " + line);
        }
    }
}
