/*
 * Application entry point that sets up the React Native host and native libraries. The host turns
 * developer support off, loads the autolinked packages plus OverlayPackage, and uses index as its
 * JS entry module. onCreate turns TurboModules off, initializes SoLoader, then passes the host's
 * instance manager to initializeFlipper.
 */
package com.renrezo.valvirex

import android.app.Application
import android.content.Context
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.config.ReactFeatureFlags
import com.facebook.soloader.SoLoader
import com.renbera.overlay.OverlayPackage
import com.renrezo.valvirex.newarchitecture.MainApplicationReactNativeHost
import com.facebook.react.ReactInstanceManager

class MainApplication : Application(), ReactApplication {

  private val mReactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
    override fun getUseDeveloperSupport(): Boolean {
      return false
    }

    override fun getPackages(): List<ReactPackage> {
      val packages = PackageList(this).packages
      // Packages that cannot be autolinked can be added manually here
      packages.add(OverlayPackage())
      return packages
    }

    override fun getJSMainModuleName(): String {
      return "index"
    }
  }

  private val mNewArchitectureNativeHost: ReactNativeHost = MainApplicationReactNativeHost(this)

  /**
   * Returns the host defined above, which is also the one onCreate reads its instance manager
   * from.
   */
  override fun getReactNativeHost(): ReactNativeHost {
    return mReactNativeHost
  }

  override fun onCreate() {
    super.onCreate()
    // This is set before SoLoader and the instance manager are reached, so React starts with
    // TurboModules already off.
    ReactFeatureFlags.useTurboModules = false
    SoLoader.init(this, /* native exopackage */ false)
    initializeFlipper(this, reactNativeHost.reactInstanceManager)
  }

  companion object {
    private fun initializeFlipper(
      context: Context,
      reactInstanceManager: ReactInstanceManager
    ) {
    }
  }
}
