/*
 * Extends Firebase's messaging service, adding only a constructor that calls super.
 */
package com.drarito.loveislandfitness.utils;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

  public FirebaseMessagingService() {
    super();
  }

}
