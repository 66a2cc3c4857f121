/*
 * Lets an activity hear on its UI thread that DataManager refreshed data.
 */
package com.drarito.loveislandfitness.utils;

public interface DataManagerDelegate {

  public void updated(DataManager dataManager);

}
