// Stand-in for IGAWorks' commerce constants.
package com.igaworks.commerce;

public class IgawCommerce {
    public enum Currency { KR_KRW }

    public enum IgawPaymentMethod { MobilePayment }
}
