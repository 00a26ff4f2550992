// Stand-in for the in-app billing helper's inventory: the purchases the account owns.
package com.android.iab.utils;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> mPurchases;

    Inventory(List<Purchase> purchases) {
        mPurchases = new ArrayList<>(purchases);
    }

    public List<Purchase> getAllPurchasePub() {
        return mPurchases;
    }
}
