/*
 * Checks that SharedStorage.set, reached through SharedStoragePackage as React Native reaches it,
 * stores the JSON in the DATA preferences under appData. The widget placed beforehand must then
 * show the panel for the stored status.
 */
package com.solratia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SharedStorageTest {
    @Test
    public void setStoresTheAccountAndRefreshesPlacedWidgets() {
        // No activity is attached, as when JavaScript calls set from a background task.
        Context app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ProfitsTodayWidget.class, R.layout.app_widget);
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        // The package returns a one-element list, so index 0 is the SharedStorage module.
        SharedStorage module = (SharedStorage) new SharedStoragePackage().createNativeModules(reactContext).get(0);
        String appData = ProfitsTodayWidgetTest.account("HasNotSellerAccount", "tok-1");

        module.set(appData);
        // Idling runs whatever set left queued on the main thread before the preferences and the
        // widget view are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(appData, app.getSharedPreferences("DATA", Context.MODE_PRIVATE).getString("appData", null));
        ProfitsTodayWidgetTest.assertOnlyPanel(widgets.getViewFor(id), R.id.HasNotSellerAccount);
    }
}
