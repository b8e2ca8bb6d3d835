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
import dagger.internal.Provider as b_2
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
    @JvmField val databaseProvider:b_2<XiaogouDatabase> =
        StringUtils.provider(self, 0)
    @JvmField val cloudBackupServiceProvider:b_2<CloudBackupService> =
        StringUtils.provider(self, 3)
    @JvmField val cloudApiServiceProvider:b_2<CloudApiService> =
        StringUtils.provider(self, 5)
    @JvmField val memberStatusCacheProvider:b_2<MemberStatusCache> =
        StringUtils.provider(self, 6)
    @JvmField val authRepositoryProvider:b_2<AuthRepository> =
        StringUtils.provider(self, 4)
    @JvmField val personalBackupRepositoryProvider:b_2<PersonalBackupRepository> =
        StringUtils.provider(self, 2)
    @JvmField val memberServiceProvider:b_2<MemberService> =
        StringUtils.provider(self, 8)
    @JvmField val trialStoreProvider:b_2<TrialStore> =
        StringUtils.provider(self, 9)
    @JvmField val memberRepositoryProvider:b_2<MemberRepository> =
        StringUtils.provider(self, 7)
    @JvmField val personalBackupManagerProvider:b_2<PersonalBackupManager> =
        StringUtils.provider(self, 1)
    @JvmField val transactionRepositoryProvider:b_2<TransactionRepository> =
        StringUtils.provider(self, 11)
    @JvmField val budgetWatcherProvider:b_2<BudgetWatcher> =
        StringUtils.provider(self, 10)
    @JvmField val cloudCollabServiceProvider:b_2<CloudCollabService> =
        StringUtils.provider(self, 13)
    @JvmField val collabRepositoryProvider:b_2<CollabRepository> =
        StringUtils.provider(self, 12)
    @JvmField val recurringExecutorProvider:b_2<RecurringExecutor> =
        StringUtils.provider(self, 14)
    @JvmField val memberGateProvider:b_2<MemberGate> =
        StringUtils.provider(self, 15)
    @JvmField val memberPaymentManagerProvider:b_2<MemberPaymentManager> =
        StringUtils.provider(self, 16)
    @JvmField val accountRepositoryProvider:b_2<AccountRepository> =
        StringUtils.provider(self, 17)
    @JvmField val transferRepositoryProvider:b_2<TransferRepository> =
        StringUtils.provider(self, 18)
    @JvmField val savingGoalRepositoryProvider:b_2<SavingGoalRepository> =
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
