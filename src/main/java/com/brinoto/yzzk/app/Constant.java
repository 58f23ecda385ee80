/*
 * Holds the store product ID for the one-month subscription purchase.
 */
package com.brinoto.yzzk.app;

public final class Constant {
    public static String BUY_SUBSCRIBE_ONE_MONTH_PRODUCT_ID = "subscribe_1";
}
