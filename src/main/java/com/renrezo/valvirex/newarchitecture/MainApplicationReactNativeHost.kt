/*
 * Gives React Native its settings. Developer support is off, the module list is the generated
 * package list plus the overlay package, and the JavaScript entry module is index.
 */
package com.renrezo.valvirex.newarchitecture

import android.app.Application
import com.facebook.react.PackageList
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.renbera.overlay.OverlayPackage

/**
 * The host for the new architecture, with the same packages as MainApplication's host.
 */
class MainApplicationReactNativeHost(application: Application) : ReactNativeHost(application) {
    override fun getUseDeveloperSupport(): Boolean = false

    override fun getPackages(): List<ReactPackage> {
        val packages = PackageList(this).packages
        packages.add(OverlayPackage())
        return packages
    }

    override fun getJSMainModuleName(): String = "index"
}
