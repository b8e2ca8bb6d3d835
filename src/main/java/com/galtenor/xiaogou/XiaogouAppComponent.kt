/*
 * Supplies the app's dependency graph: twenty providers built by StringUtils.provider from this
 * component and a binding index, plus accessors that hand out DAOs from the database. Every DAO
 * accessor takes the same path: get the database from databaseProvider, cast it to
 * XiaogouDatabase, pass the DAO to Preconditions.checkNotNullFromProvides, and return it. The overrides give Hilt its builders for
 * service and activity-retained components.
 */
package com.galtenor.xiaogou

import dagger.internal.Preconditions
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.Provider
import app.data.dao.AccountDao
import app.data.dao.LedgerDao
import dao.TransactionDao
import dao.TransferDao
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.backup.PersonalBackupManager
import com.galtenor.xiaogou.data.backup.PersonalBackupRepository
import com.galtenor.xiaogou.data.cloud.CloudApiService
import com.galtenor.xiaogou.data.cloud.CloudBackupService
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.MemberService
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.member.MemberGate
import com.galtenor.xiaogou.data.member.MemberPaymentManager
import com.galtenor.xiaogou.data.member.MemberRepository
import com.galtenor.xiaogou.data.member.MemberStatusCache
import com.galtenor.xiaogou.data.member.TrialStore
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.SavingGoalRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.data.repository.TransferRepository
import com.galtenor.xiaogou.util.BudgetWatcher
import com.galtenor.xiaogou.util.RecurringExecutor
import support.StringUtils
import java.util.Collections

class XiaogouAppComponent(contextModule: ApplicationContextModule) :
        AbstractSingletonComponent() {

    /**
     * Kotlin initialises properties in declaration order, so self must stay above the providers;
     * if it were moved below them, it would still be null when passed to StringUtils.provider.
     */
    val self: XiaogouAppComponent = this
    val contextModule: ApplicationContextModule = contextModule

    // Providers, each created for its binding index
    @JvmField val databaseProvider: Provider<XiaogouDatabase> =
        StringUtils.provider(self, 0)
    @JvmField val cloudBackupServiceProvider: Provider<CloudBackupService> =
        StringUtils.provider(self, 3)
    @JvmField val cloudApiServiceProvider: Provider<CloudApiService> =
        StringUtils.provider(self, 5)
    @JvmField val memberStatusCacheProvider: Provider<MemberStatusCache> =
        StringUtils.provider(self, 6)
    @JvmField val authRepositoryProvider: Provider<AuthRepository> =
        StringUtils.provider(self, 4)
    @JvmField val personalBackupRepositoryProvider: Provider<PersonalBackupRepository> =
        StringUtils.provider(self, 2)
    @JvmField val memberServiceProvider: Provider<MemberService> =
        StringUtils.provider(self, 8)
    @JvmField val trialStoreProvider: Provider<TrialStore> =
        StringUtils.provider(self, 9)
    @JvmField val memberRepositoryProvider: Provider<MemberRepository> =
        StringUtils.provider(self, 7)
    @JvmField val personalBackupManagerProvider: Provider<PersonalBackupManager> =
        StringUtils.provider(self, 1)
    @JvmField val transactionRepositoryProvider: Provider<TransactionRepository> =
        StringUtils.provider(self, 11)
    @JvmField val budgetWatcherProvider: Provider<BudgetWatcher> =
        StringUtils.provider(self, 10)
    @JvmField val cloudCollabServiceProvider: Provider<CloudCollabService> =
        StringUtils.provider(self, 13)
    @JvmField val collabRepositoryProvider: Provider<CollabRepository> =
        StringUtils.provider(self, 12)
    @JvmField val recurringExecutorProvider: Provider<RecurringExecutor> =
        StringUtils.provider(self, 14)
    @JvmField val memberGateProvider: Provider<MemberGate> =
        StringUtils.provider(self, 15)
    @JvmField val memberPaymentManagerProvider: Provider<MemberPaymentManager> =
        StringUtils.provider(self, 16)
    @JvmField val accountRepositoryProvider: Provider<AccountRepository> =
        StringUtils.provider(self, 17)
    @JvmField val transferRepositoryProvider: Provider<TransferRepository> =
        StringUtils.provider(self, 18)
    @JvmField val savingGoalRepositoryProvider: Provider<SavingGoalRepository> =
        StringUtils.provider(self, 19)


    fun accountDao(): AccountDao {
        // The as cast throws ClassCastException if the provider at index 0 yields anything other
        // than XiaogouDatabase; collabLedgerDao, transactionDao and provideTransferDao rely on the
        // same provider.
        val database = databaseProvider.get() as XiaogouDatabase
        val dao = database.accountDao()
        Preconditions.checkNotNullFromProvides(dao)
        return dao
    }

    override fun collabLedgerDao(): LedgerDao {
        val database = databaseProvider.get() as XiaogouDatabase
        val dao = database.collabLedgerDao()
        Preconditions.checkNotNullFromProvides(dao)
        return dao
    }

    fun transactionDao(): TransactionDao {
        val database = databaseProvider.get() as XiaogouDatabase
        val dao = database.transactionDao()
        Preconditions.checkNotNullFromProvides(dao)
        return dao
    }

    override val database: XiaogouDatabase get() = databaseProvider.get()

    /**
     * An empty set sets no flag, so Hilt keeps its default fragment context behaviour.
     */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> {
        return Collections.emptySet()
    }

    override fun serviceComponentBuilder(): ServiceComponentBuilder {
        return ServiceComponentBuilderImpl()
    }

    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder {
        return ActivityRetainedComponentBuilderImpl(self)
    }

    companion object {
        @JvmStatic
        fun transferDao(h: XiaogouAppComponent): TransferDao {
            val database = h.databaseProvider.get() as XiaogouDatabase
            val dao = database.transferDao()
            Preconditions.checkNotNullFromProvides(dao)
            return dao
        }
    }
}
