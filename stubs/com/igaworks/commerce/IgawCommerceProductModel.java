// Stand-in for IGAWorks' product: what a purchase event reports of the product bought.
package com.igaworks.commerce;

public class IgawCommerceProductModel {
    private final String mDescription;

    private IgawCommerceProductModel(String description) {
        mDescription = description;
    }

    /**
     * Keeps only a text made of the fields; the SDK model keeps each field.
     */
    public static IgawCommerceProductModel create(String productId, String productName, double price, double discount,
                                                  int quantity, IgawCommerce.Currency currency,
                                                  IgawCommerceProductCategoryModel category,
                                                  IgawCommerceProductAttrModel attrs) {
        return new IgawCommerceProductModel("productId=" + productId + " name=" + productName + " price=" + price
                + " discount=" + discount + " quantity=" + quantity + " currency=" + currency + " category=" + category
                + " attrs=" + attrs);
    }

    @Override
    public String toString() {
        return mDescription;
    }
}
