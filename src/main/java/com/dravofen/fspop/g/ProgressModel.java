package com.dravofen.fspop.g;

public class ProgressModel {
    /**
     * Bytes received so far.
     */
    long  totalBytesRead;
    /**
     * Total expected length in bytes.
     */
    long lenght;
    /**
     * Read by isDone as the completion flag.
     */
    boolean isequ;

    public long getCurrentBytes() {
        return totalBytesRead;
    }

    public long getContentLength() {
        return lenght;
    }

    public boolean isDone() {
        return isequ;
    }

    /**
     * Immutable snapshot of one download progress update.
     */
    public ProgressModel(long totalBytesRead, long lenght, boolean isequ) {
        this.totalBytesRead = totalBytesRead;
        this.lenght = lenght;
        this.isequ = isequ;

    }
}
