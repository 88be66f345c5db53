/*
 * Sets up process-wide state when the app starts: the default shared preferences go into
 * AppPreferences, the AppContainer and Firebase are created, a shared FragmentUtils instance
 * receives two font entries, and one set of client key managers is given to both CastRenderer and
 * FireTvRemote.
 */
package com.dornetor.controlmeister

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager

import app.applist.AppPreferences
import app.applist.loadClientCertificates
import app.cast2.CastRenderer
import app.cast2.FireTvRemote

import com.google.firebase.FirebaseApp

import app.container.AppContainer

import app.utils.FragmentUtils

class CMApplication : Application() {

    lateinit var appContainer: AppContainer

    override fun onCreate() {
        super.onCreate()
        // Stored first because screens such as OnBoardingActivity read
        // AppPreferences.sharedPreferences with !!, which throws if it was never set.
        AppPreferences.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        appContainer = AppContainer(this)
        FirebaseApp.initializeApp(this)
        if (!Context::class.java.isInstance(this)) {
            throw IllegalArgumentException("Invalid context object passed")
        }
        // A new instance is made only when none exists, but the two font entries are added and
        // initialized is set on every start.
        if (FragmentUtils.instance == null) {
            val fragmentUtils = FragmentUtils(28, false)
            fragmentUtils.target = this
            FragmentUtils.instance = fragmentUtils
        }
        val fonts = FragmentUtils.instance!!
        fonts.addFont("bold", "titilliumweb_bold.ttf")
        fonts.addFont("normal", "titilliumweb_regular.ttf")
        FragmentUtils.initialized = true
        // The client certificate of the Android TV and Fire TV pairing, which their TLS waits for.
        CastRenderer.keyManagers = loadClientCertificates(this, "client.p12")
        // Fire TV shares the same key managers object instead of loading the file a second time.
        FireTvRemote.keyManagers = CastRenderer.keyManagers
    }
}
