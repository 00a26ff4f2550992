// Stand-in for the Vungle ads SDK's init callback.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable cause);

    void onAutoCacheAdAvailable(String placementId);
}
