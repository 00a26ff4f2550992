/*
 * Holds one progress snapshot: bytes read so far, total content length and a done flag. All three
 * are set in the constructor and read through getters.
 */
package com.dravofen.fspop.g;

public class ProgressModel {
    long  totalBytesRead;
    long length;
    boolean done;

    public long getCurrentBytes() {
        return totalBytesRead;
    }

    public long getContentLength() {
        return length;
    }

    public boolean isDone() {
        return done;
    }

    public ProgressModel(long totalBytesRead, long length, boolean done) {
        this.totalBytesRead = totalBytesRead;
        this.length = length;
        this.done = done;

    }
}
