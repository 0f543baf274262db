// Stand-in for React Native (its JS engine, renderer and bridge are native libraries a JVM cannot load).
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

/** Starts the React instance for its activity and hands it the activity's lifecycle. */
public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  public ReactInstanceManager getReactInstanceManager() {
    return ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  public void onCreate() {
    if (getReactInstanceManager().getCurrentReactContext() == null) {
      getReactInstanceManager().createReactContextInBackground();
    }
  }

  public void onResume() {
    getReactInstanceManager().onHostResume(mActivity);
  }

  public void onPause() {
    getReactInstanceManager().onHostPause(mActivity);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
  }
}
