/*
 * Hosts the React Native UI: it names the JavaScript component to render, supplies a delegate that
 * follows the Fabric setting, and gets the Firebase Analytics instance when created.
 */
package com.renrezo.valvirex

import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class MainActivity : ReactActivity() {

  private lateinit var firebaseAnalytics: FirebaseAnalytics

  override fun onCreate(savedInstanceState: Bundle?) {
    // Passing null instead of savedInstanceState keeps the superclass from restoring any saved
    // state when the activity is recreated.
    super.onCreate(null)
    firebaseAnalytics = Firebase.analytics
  }

  /**
   * Returns the name of the main component.
   */
  override fun getMainComponentName(): String = "salesKing"

  /**
   * Returns a [DefaultReactActivityDelegate] with Fabric enabled as set by
   * [DefaultNewArchitectureEntryPoint.fabricEnabled].
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)
}
