package com.galtenor.xiaogou.util

import com.galtenor.xiaogou.data.cloud.CloudConfig
import com.galtenor.xiaogou.util.update.UpdateChecker
import com.galtenor.xiaogou.util.update.UpdateClickListener
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.CloudStubServer

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @Test
    fun newerReleaseOfferedUntilIgnored() = runBlocking {
        val ctx = RuntimeEnvironment.getApplication()
        CloudStubServer.start().use { server ->
            ctx.getSharedPreferences(CloudConfig.PREFS, 0).edit().putString(CloudConfig.KEY_BASE_URL, server.baseUrl()).commit()
            assertNull(UpdateChecker.check(ctx, true))
            server.publishRelease(202, "2.9.3", "same", false)
            assertNull(UpdateChecker.check(ctx, true))
            server.publishRelease(203, "2.9.4", "fixes", false)
            val info = UpdateChecker.check(ctx, true)!!
            assertEquals(203, info.versionCode)
            assertEquals(server.baseUrl() + "app/xiaogou-2.9.4.apk", info.apkUrl)
            UpdateClickListener(ctx, info, 1).onClick(null, 0)
            assertNull(UpdateChecker.check(ctx, true))
        }
    }
}
