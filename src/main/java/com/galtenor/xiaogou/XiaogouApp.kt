/*
 * Application entry point: once Hilt has injected its fields, onCreate restores the theme and
 * category configuration synchronously, and two jobs run in the background on an IO scope.
 * syncMemberStatus refreshes membership. Back on the main thread, it strips the member-only theme
 * and record sound when membership has lapsed, and recreates the current activity if the theme
 * changed. runDeferredStartup writes default categories into Room when rows are missing. Both jobs
 * share appScope, whose SupervisorJob keeps one failing job from cancelling the other.
 */
package com.galtenor.xiaogou

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.galtenor.xiaogou.data.backup.PersonalBackupManager
import com.galtenor.xiaogou.data.cloud.MemberStatusData
import com.galtenor.xiaogou.data.cloud.isActiveAt
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.member.MemberRepository
import com.galtenor.xiaogou.util.AppSettings
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CategoryDef2 as CategoryDef
import com.galtenor.xiaogou.util.CrashLogger
import com.galtenor.xiaogou.util.DropSoundPlayer
import com.galtenor.xiaogou.util.InviteMetrics
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltAndroidApp
class XiaogouApp : Application(), GeneratedComponentManagerHolder {

    /** Hilt 的应用级组件，首次取用时创建 */
    private val componentManager = ApplicationComponentManager { XiaogouAppComponent(ApplicationContextModule(this)) }

    override fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    @Inject
    lateinit var database: XiaogouDatabase

    @Inject
    lateinit var personalBackupManager: PersonalBackupManager

    @Inject
    lateinit var memberRepository: MemberRepository

    val mainHandler = Handler(Looper.getMainLooper())
    var launchCount = 0
    var syncing = false
    /**
     * Held weakly so a destroyed activity can still be garbage-collected; get() may return null.
     */
    var currentActivityRef: WeakReference<Activity>? = null

    /**
     * Epoch millis of the last sync attempt; 0 means none yet, so the first non-forced call always
     * passes the interval check.
     */
    private var lastSyncTime = 0L
    private val appScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val startupTask = XiaogouAppTask(this, 1)

    /** 会员已失效且当前使用会员主题时, 重置为默认主题; 返回是否做了重置 */
    fun clearExpiredTheme(status: MemberStatusData?): Boolean {
        // A null status is treated as unknown and leaves the theme alone; only a known, inactive
        // status can trigger a reset.
        if (status != null && !status.isActiveAt()) {
            val theme = AppSettings.getPrefs(this).getString("app_theme", "") ?: ""
            // Non-premium themes are kept even when membership has expired.
            if (!ThemeManager.premiumThemes.contains(theme)) {
                return false
            }
            // apply() writes asynchronously, so the change only shows when the theme is read
            // again, as in setTheme or after recreate.
            AppSettings.getPrefs(this).edit().putString("app_theme", "").apply()
            return true
        }
        return false
    }

    fun syncMemberStatus(force: Boolean) {
        val now = System.currentTimeMillis()
        // With the 10-minute interval, a non-forced call 300000 ms after the last one returns
        // early, while one after 660000 ms proceeds; force skips the check.
        if (!force && now - lastSyncTime < SYNC_INTERVAL_MS) {
            return
        }
        // Stamped before the refresh runs, so a failed or null refresh still counts against the
        // interval.
        lastSyncTime = now
        appScope.launch {
            // Any exception from the refresh is swallowed and, like a null result, ends the job
            // with no settings changed.
            val status = runCatching { memberRepository.getStatus(true) }.getOrNull() ?: return@launch
            // Main is needed because the activity checks and recreate() must run on the UI thread.
            withContext(Dispatchers.Main) {
                // 会员已失效: 重置会员专属的主题与记账提示音
                if (!status.isActiveAt()) {
                    val themeCleared = clearExpiredTheme(status)
                    val settings = applicationContext.getSharedPreferences("app_settings", MODE_PRIVATE)
                    val soundType = settings.getInt("record_sound_type", 0)
                    // An unknown sound id is reset to 0, as is a known member-only sound; a known
                    // free sound is kept.
                    if (DropSoundPlayer.findSound(soundType) != null) {
                        val sound = DropSoundPlayer.findSound(soundType)
                        if (sound != null && sound.loop) {
                            applicationContext.getSharedPreferences("app_settings", MODE_PRIVATE)
                                .edit().putInt("record_sound_type", 0).apply()
                        }
                    } else {
                        applicationContext.getSharedPreferences("app_settings", MODE_PRIVATE)
                            .edit().putInt("record_sound_type", 0).apply()
                    }
                    // Only a theme change triggers recreate; a sound reset alone leaves the
                    // current activity as it is.
                    if (themeCleared) {
                        val activity = currentActivityRef?.get()
                        if (activity != null && !activity.isFinishing) {
                            activity.recreate()
                        }
                    }
                }
            }
        }
    }

    fun runDeferredStartup() {
        // 检查默认分类是否已同步到 Room, 缺失则补写
        appScope.launch {
            val catDao = database.categoryDao()
            // The check compares counts only, not ids: 18 rows against a catalog of 20 writes all
            // 20 catalog categories, while 20 or more rows skips the write.
            val localCount = catDao.getCategoryCount()
            if (localCount < CategoryCatalog.allCategories.size) {
                val dbCats = CategoryCatalog.toCategories()
                catDao.upsertAll(dbCats)
            }
        }
    }

    override fun onCreate() {
        // The @Inject fields are filled from the application component first, because
        // memberRepository is used right after.
        val component = generatedComponent() as XiaogouAppComponent
        database = component.databaseProvider.get()
        personalBackupManager = component.personalBackupManagerProvider.get()
        memberRepository = component.memberRepositoryProvider.get()
        super.onCreate()
        // Runs before setTheme so a lapsed member does not start with a premium theme, judged from
        // the cached status.
        clearExpiredTheme(memberRepository.currentStatus())
        setTheme(ThemeManager.getThemeStyleRes(this))
        registerActivityLifecycleCallbacks(ActivityThemeCallbacks())
        AppUtils.app = this
        LedgerModeStore.initialize(this)
        AppUtils.appLocked = AppUtils.isAppLockEnabled(this)
        registerActivityLifecycleCallbacks(AppActivityCallbacks(this, 1))
        // 仅在用户已同意隐私政策且版本匹配时安装崩溃记录 handler
        val agreedVersion = getSharedPreferences("privacy_consent", MODE_PRIVATE)
            .getInt("agreed_version", 0)
        // The default of 0 means no recorded consent, so crash logging stays off until a consent
        // version of 3 or higher is stored.
        if (agreedVersion >= 3) {
            CrashLogger.instance.install(this)
        }
        // 初始化 SharedPreferences 缓存 + 合并默认分类到排序列表
        val catPrefs = AppUtils.loadCategoryPreferences(this)
        val customCats = catPrefs.customCategories
        // Custom categories become CategoryDef entries, with icons resolved from their stored icon
        // names and false passed for every one.
        val customDefs = customCats.map {
            CategoryDef(it.categoryId, it.displayName, CategoryCatalog.resolveIconRes(this, it.iconName), it.type, it.sortOrder, false, iconName = it.iconName, colorHex = it.colorHex)
        }
        val defaultExpenseIds = CategoryCatalog.getDefaultCategories("expense").map { it.id }
        val defaultIncomeIds = CategoryCatalog.getDefaultCategories("income").map { it.id }

        val savedExpOrder = catPrefs.expenseOrder
        // Merges the saved order with default and custom ids; the last argument is true once any
        // custom or hidden category exists.
        val mergedExp = AppUtils.mergeOrder(savedExpOrder, defaultExpenseIds,
            customCats.filter { it.type == "expense" }.map { it.categoryId }, customCats.isNotEmpty() || catPrefs.hiddenCategories.isNotEmpty())

        val savedIncOrder = catPrefs.incomeOrder
        val mergedInc = AppUtils.mergeOrder(savedIncOrder, defaultIncomeIds,
            customCats.filter { it.type == "income" }.map { it.categoryId }, customCats.isNotEmpty() || catPrefs.hiddenCategories.isNotEmpty())

        // 排序已更新时持久化, 否则直接写入内存配置
        if (mergedExp != savedExpOrder || mergedInc != savedIncOrder) {
            // Persisting is needed only when either merged order differs from the loaded one;
            // otherwise the loaded values go straight into CategoryCatalog.
            AppUtils.saveCategories(this, catPrefs.customCategories,
                catPrefs.hiddenCategories, mergedExp, mergedInc)
        } else {
            CategoryCatalog.setConfig(
                customDefs,
                catPrefs.hiddenCategories.toSet(),
                mergedExp,
                mergedInc
            )
        }

        runDeferredStartup()
        // 初始化邀请转化埋点上传器
        InviteMetrics.uploader = { events -> memberRepository.trackEvents(events) }
        // Registered after the category config and the invite uploader are set up.
        registerActivityLifecycleCallbacks(AppActivityCallbacks(this, 0))
    }

    companion object {
        /**
         * 600000 ms between non-forced member syncs.
         */
        private const val SYNC_INTERVAL_MS = 10 * 60 * 1000L // 10分钟同步一次
    }

}
