package com.brarevik.mod.cveditor

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.brarevik.mod.cveditor.data.SharedPreference
import com.dravolin.base.BaseApp
import com.dravolin.base.core.logging.CrashlyticsTree
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.google.firebase.FirebaseApp
import dagger.hilt.android.HiltAndroidApp
import timber.log.Timber

/**
 * The application: Hilt's root, the image pipeline and the log tree.
 */
@HiltAndroidApp(BaseApp::class)
class App : Hilt_App() {

    override fun onCreate() {
        super.onCreate()
        context = this
        // Firebase's init provider normally runs first; a host that starts no providers gets it here.
        FirebaseApp.initializeApp(this)
        // Java memory chunks and no native code: images decode without Fresco's native libraries.
        Fresco.initialize(
            this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build()
        )
        Timber.plant(CrashlyticsTree())
        // The dark or light mode chosen in the settings holds from the app's start.
        AppCompatDelegate.setDefaultNightMode(SharedPreference.getInstance(this).getAppMode())
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var context: Context
    }
}
