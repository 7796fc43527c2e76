/*
 * Sets up the app's React Native host, which lists the native packages, names the JavaScript entry
 * module "index", and ties developer support and the new architecture to build flags. The host is
 * built once per application and handed out by getReactNativeHost. onCreate loads the
 * new-architecture entry point only when the build enables it.
 */
package com.solratia;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    private final ReactNativeHost reactNativeHost = new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Debug builds get developer support; release builds never do.
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // SharedStoragePackage must stay in this list, or JavaScript has no SharedStorage
            // module to call.
            return Arrays.asList(new MainReactPackage(), new SharedStoragePackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        @Override
        protected boolean isNewArchEnabled() {
            return BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // React Native loads its own native libraries (SoLoader) when it builds its instance manager.
        if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) {
            DefaultNewArchitectureEntryPoint.load();
        }
    }
}
