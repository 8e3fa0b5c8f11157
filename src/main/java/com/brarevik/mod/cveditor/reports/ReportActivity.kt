/*
 * Hosts the resume report screen: a toolbar, a bottom navigation bar bound to a navigation host, a
 * banner ad and a storage or media permission check. onCreate inflates the layout, sets the
 * toolbar as the action bar and then calls configureNavigationView, which builds the app bar
 * configuration that onSupportNavigateUp relies on. Callers open the screen through show, which
 * passes the resume and a flag that chooses the starting tab.
 */
package com.brarevik.mod.cveditor.reports

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.brarevik.mod.cveditor.App
import com.brarevik.mod.cveditor.R
import com.brarevik.mod.cveditor.databinding.ActivityReportBinding
import com.brarevik.mod.cveditor.resumes.models.Resume
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dravolin.admob.ui.banner.AdMobBanner
import com.dravolin.base.core.utils.PermissionsManager
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class ReportActivity : Hilt_ReportActivity() {

    /**
     * Assigned only inside configureNavigationView, so up navigation must not run before onCreate
     * reaches that call.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivityReportBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityReportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.view_resume)
        // Routes the layout's own back button through the same up logic as the toolbar arrow.
        binding.btnBack.setOnClickListener {
            onSupportNavigateUp()
        }

        configureNavigationView()

        AdMobBanner(this, binding.leanerBannerAd)

        // Requests one permission: READ_MEDIA_IMAGES on Android 13 (API 33) and later, otherwise
        // READ_EXTERNAL_STORAGE.
        PermissionsManager()
            .initFor(this) {}
            .check(
                this, arrayOf(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        Manifest.permission.READ_MEDIA_IMAGES
                    else
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
    }

    override fun onResume() {
        super.onResume()
        (application as App).startOpenAppAd(this) {}
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_activity_report)
        // On either top-level tab, navigateUp returns false, since the fallback listener also
        // returns false, so the activity's default up handling runs.
        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }

    private fun configureNavigationView() {
        val navController = findNavController(R.id.nav_host_fragment_activity_report)
        // Both bottom tabs count as top-level destinations, so neither shows an up arrow, and no
        // drawer layout is attached.
        val configuration = AppBarConfiguration.Builder(getMainMenuItems())
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
            .also { appBarConfiguration = it }
        setupActionBarWithNavController(navController, configuration)
        val bottomNavigationView: BottomNavigationView = binding.bottomNavigationView
        bottomNavigationView.setupWithNavController(navController)

        // Setting selectedItemId goes through the listener installed by setupWithNavController, so
        // the business card tab is opened, not just highlighted.
        if (intent.getBooleanExtra("viewBusinessCard", false))
            binding.bottomNavigationView.selectedItemId =
                R.id.navigation_business_card
    }

    private fun getMainMenuItems(): Set<Int> {
        return mutableListOf(
            R.id.navigation_local_resumes,
            R.id.navigation_business_card
        ).toSet()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, resume: Resume?, viewBusinessCard: Boolean = false) {
            context.startActivity(
                Intent(context, ReportActivity::class.java)
                    .putExtra("resume", resume)
                    .putExtra("viewBusinessCard", viewBusinessCard)
            )
        }
    }
}
