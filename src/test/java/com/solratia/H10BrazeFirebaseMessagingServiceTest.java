/*
 * Runs H10BrazeFirebaseMessagingService under Robolectric and checks two cases. A data message
 * carrying _ab set to true must become exactly one posted notification, titled from its t field. A
 * message without _ab must post nothing. Both tests go through receive, which builds and creates
 * the service, delivers the message and then waits.
 */
package com.solratia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class H10BrazeFirebaseMessagingServiceTest {
    /**
     * Reads posted notifications through Robolectric's shadow of the system notification manager.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    /** Braze posts on its own threads: waits up to five seconds for a notification. */
    private void receive(RemoteMessage.Builder message) throws InterruptedException {
        Robolectric.buildService(H10BrazeFirebaseMessagingService.class).create().get()
                .onMessageReceived(message.build());
        // Polls every 100 ms, at most 50 times, idling the main looper so queued work runs, and
        // stops as soon as one notification appears. The negative test therefore always waits the
        // full five seconds.
        for (int i = 0; i < 50 && notifications.size() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void brazeMessagePostsItsNotification() throws Exception {
        receive(new RemoteMessage.Builder("sender@fcm").addData("_ab", "true").addData("t", "Sales are up").addData("a", "See today"));

        assertEquals(1, notifications.size());
        assertEquals("Sales are up", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void otherMessagePostsNothing() throws Exception {
        receive(new RemoteMessage.Builder("sender@fcm").addData("t", "Not from Braze"));

        assertEquals(0, notifications.size());
    }
}
