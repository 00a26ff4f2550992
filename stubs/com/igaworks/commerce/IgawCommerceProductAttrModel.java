// Stand-in for IGAWorks' product attributes: a map of names to values.
package com.igaworks.commerce;

import java.util.HashMap;
import java.util.Map;

public class IgawCommerceProductAttrModel {
    private final Map<String, String> mAttrs;

    public IgawCommerceProductAttrModel(HashMap<String, String> attrs) {
        mAttrs = new HashMap<>(attrs);
    }

    @Override
    public String toString() {
        return mAttrs.toString();
    }
}
