// Stand-in for IGAWorks' LiveOps deep link listener.
package com.igaworks.liveops.livepopup;

public interface LiveOpsDeepLinkEventListener {
    void onReceiveDeeplinkData(String data);
}
