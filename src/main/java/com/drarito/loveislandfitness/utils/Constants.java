/*
 * Holds five subscription product id strings as shared constants, one of them for a free trial.
 */
package com.drarito.loveislandfitness.utils;

public class Constants {
  public static final String PRODUCT_ID_1 = "com.drarito.loveislandfitness.subscription1";
  public static final String PRODUCT_ID_2 = "com.drarito.loveislandfitness.subscription2";
  public static final String PRODUCT_ID_3 = "com.drarito.loveislandfitness.subscription3";
  public static final String PRODUCT_ID_4 = "com.drarito.loveislandfitness.subscription4";

  public static final String PRODUCT_ID_FREE_TRIAL = "com.drarito.loveislandfitness.subscription_free_trial";
}
