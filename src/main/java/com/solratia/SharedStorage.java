/*
 * Exposes a React Native module named SharedStorage. Its set method saves the app data string that
 * the profits widget reads, then asks every placed widget to redraw.
 */
package com.solratia;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SharedStorage extends ReactContextBaseJavaModule {
    ReactApplicationContext context;
    public SharedStorage(ReactApplicationContext reactContext) {
        super(reactContext);
        context=reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "SharedStorage";
    }

    @ReactMethod
    public void set(String appData){
        SharedPreferences sp = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("appData", appData);
        // commit writes synchronously, so the new value is stored before the broadcast makes the
        // widget read it.
        editor.commit();
        //update widget
        Intent intent = new Intent(context.getApplicationContext(), ProfitsTodayWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Ids of all placed instances. The broadcast reaches ProfitsTodayWidget.onUpdate, which
        // redraws each one.
        int[] ids = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), ProfitsTodayWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.getApplicationContext().sendBroadcast(intent);
    }


}
