package com.pritero.robinsones

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.pritero.robinsones.data.local.DatabaseProvider
import org.junit.rules.ExternalResource

/**
 * Before each test (and before the activity starts): WorkManager's test instance, and no database
 * left cached from an earlier test's application.
 */
class FreshApp : ExternalResource() {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        DatabaseProvider::class.java.getDeclaredField("cachedDatabase").apply { isAccessible = true }.set(null, null)
    }
}
