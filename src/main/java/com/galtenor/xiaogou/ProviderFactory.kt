/*
 * Builds the app's objects on demand for a Dagger component. Each SwitchingProvider is fixed to a
 * group and an index, and get() switches on both to call one constructor or factory method.
 * Dependencies come from the component's other providers, DAOs and context module at the moment
 * get() runs. Building one object can therefore set off a chain of further get() calls; the member
 * repository, for example, asks for the member service, auth repository, status cache and trial
 * store.
 */
package com.galtenor.xiaogou

import androidx.room.Room
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.backup.PersonalBackupManager
import com.galtenor.xiaogou.data.backup.PersonalBackupRepository
import com.galtenor.xiaogou.data.cloud.CloudApiService
import com.galtenor.xiaogou.data.cloud.CloudBackupService
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.MemberService
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.member.MemberGate
import com.galtenor.xiaogou.data.member.MemberPaymentManager
import com.galtenor.xiaogou.data.member.MemberRepository
import com.galtenor.xiaogou.data.member.MemberStatusCache
import com.galtenor.xiaogou.data.member.TrialStore
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.SavingGoalRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.data.repository.TransferRepository
import com.galtenor.xiaogou.ui.add.AddRecordViewModel
import com.galtenor.xiaogou.ui.bills.BillsListViewModel
import com.galtenor.xiaogou.ui.budget.BudgetDetailViewModel
import com.galtenor.xiaogou.ui.capital.CapitalDetailViewModel
import com.galtenor.xiaogou.ui.capital.CapitalViewModel
import com.galtenor.xiaogou.ui.detail.BillDetailViewModel
import com.galtenor.xiaogou.ui.home.HomeViewModel
import com.galtenor.xiaogou.ui.mine.MineViewModel
import com.galtenor.xiaogou.ui.search.SearchViewModel
import com.galtenor.xiaogou.ui.statistics.AnnualReportViewModel
import com.galtenor.xiaogou.ui.statistics.StatisticsViewModel
import com.galtenor.xiaogou.ui.wish.SavingGoalViewModel
import com.galtenor.xiaogou.util.BudgetWatcher
import com.galtenor.xiaogou.util.RecurringExecutor
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.Provider
import di.AppModule

/**
 * Holds nothing beyond its three constructor values and caches nothing, so every get() call builds
 * a fresh object. For example, SwitchingProvider(component, 7, 0) yields a MemberRepository, while
 * SwitchingProvider(component, 7, 1) yields a HomeViewModel.
 */
class SwitchingProvider<T>(  private val component: XiaogouAppComponent,   private val index: kotlin.Int,   private val group: kotlin.Int) : Provider<T> {
  /**
   * The casts to T are unchecked because T is erased at runtime. A factory whose index builds a
   * type other than the caller's T fails only later, with a ClassCastException where the value is
   * used.
   */
  @Suppress("UNCHECKED_CAST")
  override fun `get`(): `T` {
    // group 0 provides the singleton bindings, any other group the view models
    return when (group)
     {
      // The case numbers only label objects and impose no build order. Index 2 needs the backup
      // service at 3 and the auth repository at 4, which in turn needs 5 and 6, all resolved
      // through component providers as they are reached.
      0 -> when (index)
       {
        // Opens the database file xiaogou.db with the application context. The migrations must
        // form an unbroken chain from version 1 to 19. When the schema version rises, a new
        // migration has to be appended here, or Room will refuse to open databases left at an
        // older version.
        0 -> Room.databaseBuilder(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
            XiaogouDatabase::class.java, "xiaogou.db")
            .addMigrations(AppModule.MIGRATION_1_2, AppModule.MIGRATION_2_3, AppModule.MIGRATION_3_4,
                AppModule.MIGRATION_4_5, AppModule.MIGRATION_5_6, AppModule.MIGRATION_6_7,
                AppModule.MIGRATION_7_8, AppModule.MIGRATION_8_9, AppModule.MIGRATION_9_10,
                AppModule.MIGRATION_10_11, AppModule.MIGRATION_11_12, AppModule.MIGRATION_12_13,
                AppModule.MIGRATION_13_14, AppModule.MIGRATION_14_15, AppModule.MIGRATION_15_16,
                AppModule.MIGRATION_16_17, AppModule.MIGRATION_17_18, AppModule.MIGRATION_18_19)
            .build() as T
        // Gets the backup and member repositories through providers but the transaction and
        // account DAOs directly, so it works with both the repository layer and the raw tables.
        1 -> PersonalBackupManager(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
            component.personalBackupRepositoryProvider.get(),
            component.transactionDao(),
            component.accountDao(),
            component.memberRepositoryProvider.get()) as T
        // Besides the DAOs, it receives the whole database object, the cloud backup service and
        // the auth repository.
        2 -> PersonalBackupRepository(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
            component.databaseProvider.get(),
            component.transactionDao(),
            component.accountDao(), XiaogouAppComponent.transferDao(component),
            component.cloudBackupServiceProvider.get(),
            component.authRepositoryProvider.get()) as T
        // This cloud interface, and those at cases 5, 8 and 13, is created from whatever
        // AppModule.retrofit returns for the application context. A new service interface needs
        // its own case built the same way.
        3 -> AppModule.retrofit(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule))
            .create(CloudBackupService::class.java) as T
        // The auth DAO is read off the database object while the whole database is passed as well.
        // The status cache comes from the same provider the member repository uses at case 7.
        4 -> AuthRepository(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
            component.databaseProvider.get().authDao(),
            component.cloudApiServiceProvider.get(),
            component.databaseProvider.get(),
            component.memberStatusCacheProvider.get()) as T
        5 -> AppModule.retrofit(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule))
            .create(CloudApiService::class.java) as T
        6 -> MemberStatusCache(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule)) as T
        // Resolving this calls the member service, auth repository, status cache and trial store
        // providers, so one request can build much of the group 0 graph.
        7 -> MemberRepository(component.memberServiceProvider.get(),
            component.authRepositoryProvider.get(),
            component.memberStatusCacheProvider.get(),
            component.trialStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule)) as T
        8 -> AppModule.retrofit(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule))
            .create(MemberService::class.java) as T
        9 -> TrialStore(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule)) as T
        // BudgetWatcher, like RecurringExecutor at case 14, takes only the transaction repository.
        10 -> BudgetWatcher(component.transactionRepositoryProvider.get()) as T
        11 -> TransactionRepository(component.transactionDao(),
            component.databaseProvider.get().categoryDao(),
            component.accountDao(),
            XiaogouAppComponent.transferDao(component)) as T
        // Six collab DAOs are passed in a fixed order: the ledger DAO comes from a component
        // accessor and the other five are read off the database. Any added DAO must keep this
        // argument list aligned with the constructor's parameters.
        12 -> CollabRepository(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
            component.collabLedgerDao(),
            component.databaseProvider.get().collabBillDao(),
            component.databaseProvider.get().collabMemberDao(),
            component.databaseProvider.get().collabInviteDao(),
            component.databaseProvider.get().collabOperationLogDao(),
            component.databaseProvider.get().collabSettlementDao(),
            component.cloudCollabServiceProvider.get(),
            component.authRepositoryProvider.get()) as T
        13 -> AppModule.retrofit(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule))
            .create(CloudCollabService::class.java) as T
        14 -> RecurringExecutor(component.transactionRepositoryProvider.get()) as T
        15 -> MemberGate(component.memberRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule)) as T
        16 -> MemberPaymentManager(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule)) as T
        17 -> AccountRepository(component.accountDao()) as T
        18 -> TransferRepository(component.databaseProvider.get(),
            XiaogouAppComponent.transferDao(component), component.accountDao()) as T
        19 -> SavingGoalRepository(component.databaseProvider.get().savingGoalDao()) as T
        else -> throw AssertionError(index)
      }
      else -> when (index)
       {
        // View models receive group 0 objects only through the component's providers, so they get
        // whatever instances those providers return.
        0 -> AddRecordViewModel(component.transactionRepositoryProvider.get(), component.collabRepositoryProvider.get(), component.accountRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule), component.budgetWatcherProvider.get()) as T
        1 -> AnnualReportViewModel(component.transactionRepositoryProvider.get(), component.collabRepositoryProvider.get()) as T
        // Only this view model receives the Application object instead of a plain Context.
        2 -> BillDetailViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.contextModule), component.transactionRepositoryProvider.get(), component.accountRepositoryProvider.get()) as T
        // Dependencies are fetched into locals before the constructor call. The constructor takes
        // context, collab, account and transaction in that order, which differs from the fetch
        // order, so edits must match arguments to parameters by type, not by their position in the
        // block.
        3 -> {
          val transactionRepository = component.transactionRepositoryProvider.get()
          val accountRepository = component.accountRepositoryProvider.get()
          val collabRepository = component.collabRepositoryProvider.get()
          val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule)
          BillsListViewModel(context, collabRepository, accountRepository, transactionRepository) as T
        }
        4 -> BudgetDetailViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule), component.transactionRepositoryProvider.get(), component.collabRepositoryProvider.get()) as T
        5 -> CapitalDetailViewModel(component.accountRepositoryProvider.get(), component.transactionRepositoryProvider.get(), component.transferRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule)) as T
        6 -> CapitalViewModel(component.accountRepositoryProvider.get(), component.transactionRepositoryProvider.get()) as T
        // Same pattern as case 3, with the same constructor parameter order but a different fetch
        // order.
        7 -> {
          val transactionRepository = component.transactionRepositoryProvider.get()
          val collabRepository = component.collabRepositoryProvider.get()
          val accountRepository = component.accountRepositoryProvider.get()
          val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule)
          HomeViewModel(context, collabRepository, accountRepository, transactionRepository) as T
        }
        8 -> MineViewModel(component.transactionRepositoryProvider.get(), component.authRepositoryProvider.get(), component.personalBackupRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule)) as T
        9 -> SavingGoalViewModel(component.savingGoalRepositoryProvider.get()) as T
        // Search needs only the account and transaction repositories, and passes account first.
        10 -> {
          val transactionRepository = component.transactionRepositoryProvider.get()
          val accountRepository = component.accountRepositoryProvider.get()
          SearchViewModel(accountRepository, transactionRepository) as T
        }
        // Same pattern and constructor argument order as the home view model at case 7.
        11 -> {
          val transactionRepository = component.transactionRepositoryProvider.get()
          val collabRepository = component.collabRepositoryProvider.get()
          val accountRepository = component.accountRepositoryProvider.get()
          val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule)
          StatisticsViewModel(context, collabRepository, accountRepository, transactionRepository) as T
        }
        else -> throw AssertionError(index)
      }
    }
  }
}
