// Stand-in for the Vungle ads SDK's error, with its numeric code.
package com.vungle.warren.error;

public class VungleException extends Exception {
    private final int mCode;

    public VungleException(int code) {
        mCode = code;
    }

    public int getExceptionCode() {
        return mCode;
    }
}
