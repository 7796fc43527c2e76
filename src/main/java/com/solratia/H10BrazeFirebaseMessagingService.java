/*
 * Handles each incoming push message first through the React Native Firebase messaging handling,
 * then passes the same message to Braze's handler.
 */
package com.solratia;

import com.braze.push.BrazeFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingService;

public class H10BrazeFirebaseMessagingService extends ReactNativeFirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, remoteMessage);
    }
}
