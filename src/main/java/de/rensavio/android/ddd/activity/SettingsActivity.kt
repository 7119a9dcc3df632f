/*
 * Sets the toolbar as the action bar and puts a SettingsFragment into the container on first
 * creation; the up arrow finishes the activity instead of navigating to a parent.
 */
package de.rensavio.android.ddd.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.onboarding.SettingsFragment
import com.google.android.material.appbar.MaterialToolbar
import de.rensavio.android.ddd.R

/**
 * Hosts the settings screen, opened from the lists screen's menu.
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // replace rather than add, so the container holds only the fragment this commits.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, SettingsFragment())
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
