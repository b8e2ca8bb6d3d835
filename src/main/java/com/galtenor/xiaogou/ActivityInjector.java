/*
 * Runs one piece of activity start-up code chosen by an index fixed at construction. For indexes 0
 * to 23 it casts the stored activity to one specific screen class and copies dependencies from the
 * singleton component into that activity's fields. Any other index sets up the activity's delegate
 * instead. The listener keeps no state beyond the index and the activity, so the once-only rule
 * rests on each activity's own injected flag. Each injecting case reaches the singleton by casting
 * the activity's generated component to ActivityComponentImpl, reading its singletonComponent
 * field, and calling get() on the providers it needs.
 */
package com.galtenor.xiaogou;

import com.galtenor.xiaogou.data.auth.AuthRepository;
import com.galtenor.xiaogou.data.backup.PersonalBackupManager;
import com.galtenor.xiaogou.data.backup.PersonalBackupRepository;
import com.galtenor.xiaogou.data.collab.CollabRepository;
import com.galtenor.xiaogou.data.member.MemberGate;
import com.galtenor.xiaogou.data.member.MemberPaymentManager;
import com.galtenor.xiaogou.data.member.MemberRepository;
import com.galtenor.xiaogou.data.repository.TransactionRepository;
import com.galtenor.xiaogou.ui.add.AddRecordActivity;
import com.galtenor.xiaogou.ui.add.AddRecordComponent;
import com.galtenor.xiaogou.ui.auth.AuthActivity;
import com.galtenor.xiaogou.ui.auth.AuthActivityEntryPoint;
import com.galtenor.xiaogou.ui.auth.RegisterActivity;
import com.galtenor.xiaogou.ui.auth.RegisterActivityEntryPoint;
import com.galtenor.xiaogou.ui.bills.BillsListActivity;
import com.galtenor.xiaogou.ui.bills.BillsListActivityEntryPoint;
import com.galtenor.xiaogou.ui.bills.HiltComponentActivity;
import com.galtenor.xiaogou.ui.budget.BudgetDetailActivity;
import com.galtenor.xiaogou.ui.budget.BudgetDetailEntryPoint;
import com.galtenor.xiaogou.ui.capital.CapitalActivity;
import com.galtenor.xiaogou.ui.capital.CapitalDetailActivity;
import com.galtenor.xiaogou.ui.capital.CapitalDetailEntryPoint;
import com.galtenor.xiaogou.ui.capital.CapitalEntryPoint;
import com.galtenor.xiaogou.ui.collab.CollabBillDetailActivity;
import com.galtenor.xiaogou.ui.collab.CollabBillDetailEntryPoint;
import com.galtenor.xiaogou.ui.collab.LedgerDetailActivity;
import com.galtenor.xiaogou.ui.collab.LedgerDetailEntryPoint;
import com.galtenor.xiaogou.ui.collab.LedgerManageActivity;
import com.galtenor.xiaogou.ui.collab.LedgerManageEntryPoint;
import com.galtenor.xiaogou.ui.collab.MemberRankActivity;
import com.galtenor.xiaogou.ui.collab.MemberRankEntryPoint;
import com.galtenor.xiaogou.ui.collab.OperationLogActivity;
import com.galtenor.xiaogou.ui.collab.OperationLogEntryPoint;
import com.galtenor.xiaogou.ui.collab.SettlementActivity;
import com.galtenor.xiaogou.ui.collab.SettlementEntryPoint;
import com.galtenor.xiaogou.ui.collab.SettlementHistoryActivity;
import com.galtenor.xiaogou.ui.collab.SettlementHistoryEntryPoint;
import com.galtenor.xiaogou.ui.detail.BillDetailActivity;
import com.galtenor.xiaogou.ui.detail.BillDetailEntryPoint;
import com.galtenor.xiaogou.ui.member.MemberCenterActivity;
import com.galtenor.xiaogou.ui.member.MemberCenterEntryPoint;
import com.galtenor.xiaogou.ui.member.PaymentHistoryActivity;
import com.galtenor.xiaogou.ui.member.PaymentHistoryEntryPoint;
import com.galtenor.xiaogou.ui.mine.CategoryManageActivity;
import com.galtenor.xiaogou.ui.mine.CategoryManageEntryPoint;
import com.galtenor.xiaogou.ui.mine.SettingsActivity;
import com.galtenor.xiaogou.ui.mine.SettingsEntryPoint;
import com.galtenor.xiaogou.ui.recurring.RecurringActivity;
import com.galtenor.xiaogou.ui.recurring.RecurringActivityEntryPoint;
import com.galtenor.xiaogou.ui.search.SearchActivity;
import com.galtenor.xiaogou.ui.search.SearchActivityEntryPoint;
import com.galtenor.xiaogou.ui.statistics.AnnualReportActivity;
import com.galtenor.xiaogou.ui.statistics.AnnualReportEntryPoint;
import com.galtenor.xiaogou.ui.wish.SavingGoalActivity;
import com.galtenor.xiaogou.ui.wish.SavingGoalEntryPoint;
import com.galtenor.xiaogou.util.BudgetWatcher;
import com.galtenor.xiaogou.util.RecurringExecutor;

import dagger.hilt.internal.UnsafeCasts;

/** Context-available listener: injects the Hilt fields of one activity once, or sets up the activity's delegate. */
public final class ActivityInjector implements androidx.activity.contextaware.OnContextAvailableListener {
  /**
   * Chooses the case that a() runs. 0 is MainActivity, and 1 to 23 each name one other activity
   * class in switch order. Every other value, negative ones included, falls to the default
   * delegate setup.
   */
  public final int index;

  /**
   * The activity acted on. For indexes 0 to 23 it must be an instance of the class that case casts
   * to, or a() throws ClassCastException before anything is injected.
   */
  public final androidx.appcompat.app.AppCompatActivity host;

  /**
   * Stores the pair unchanged. Nothing here checks that the index and the activity's class agree,
   * so a mismatch only shows up when a() runs.
   */
  public ActivityInjector(androidx.appcompat.app.AppCompatActivity activity, int i) {
    this.index = i;
    this.host = activity;
  }

  /**
   * Ignores the context and does all its work through one switch on index. In each injecting case
   * the injected flag is set before any provider is read. If a get() call throws, the flag stays
   * true, and a later call skips that activity without retrying, leaving its remaining
   * fields unset.
   */
  @Override
  public final void onContextAvailable(android.content.Context context) {
    switch (this.index) {
      // MainActivity takes the most dependencies: seven fields, six from provider fields and one,
      // mainService, from a method on the singleton.
      case 0: {
        MainActivity target = (MainActivity) host;
        if (!target.injected) {
          target.injected = true;
          // generatedComponent() must return an ActivityComponentImpl, because the cast that reads
          // singletonComponent depends on it. Any other implementation of this entry-point
          // interface would throw ClassCastException there.
          MainActivityEntryPoint entryPoint = (MainActivityEntryPoint) target.generatedComponent();
          // unsafeCast is Hilt's unchecked cast, so activity is the same object as target. Every
          // field assigned through activity lands on the host.
          MainActivity activity = (MainActivity) UnsafeCasts.unsafeCast(target);
          // The singleton component is read once into a local, so every field below comes from the
          // same component object.
          XiaogouAppComponent singleton = ((ActivityRetainedComponentImpl) entryPoint).applicationComponent;
          activity.recurringExecutor = (RecurringExecutor) singleton.recurringExecutorProvider.get();
          activity.budgetWatcher = (BudgetWatcher) singleton.budgetWatcherProvider.get();
          activity.personalBackupManager = (PersonalBackupManager) singleton.personalBackupManagerProvider.get();
          activity.personalBackupRepository = (PersonalBackupRepository) singleton.personalBackupRepositoryProvider.get();
          activity.transactionDao = singleton.transactionDao();
          activity.memberRepo = (MemberRepository) singleton.memberRepositoryProvider.get();
          activity.collabRepository = (CollabRepository) singleton.collabRepositoryProvider.get();
        }
        break;
      }
      case 1: {
        AddRecordActivity target = (AddRecordActivity) host;
        if (!target.injected) {
          target.injected = true;
          AddRecordComponent entryPoint = (AddRecordComponent) target.generatedComponent();
          AddRecordActivity activity = (AddRecordActivity) UnsafeCasts.unsafeCast(target);
          // This case, and cases 5, 6, 7, 15, 21, 22 and 23 built the same way, assign no fields.
          // They only set the flag and fetch the component. Calling getClass() on a null component
          // throws NullPointerException, and the flag is already true by then.
          entryPoint.getClass();
        }
        break;
      }
      // Cases 2 and 3 give AuthActivity and RegisterActivity one field each, authRepository, read
      // from the same singleton provider. The casts are inlined rather than kept in locals.
      case 2: {
        AuthActivity target = (AuthActivity) host;
        if (!target.injected) {
          target.injected = true;
          AuthActivityEntryPoint entryPoint = (AuthActivityEntryPoint) target.generatedComponent();
          ((AuthActivity) UnsafeCasts.unsafeCast(target)).authRepository =
              (AuthRepository) ((ActivityRetainedComponentImpl) entryPoint).applicationComponent.authRepositoryProvider.get();
        }
        break;
      }
      case 3: {
        RegisterActivity target = (RegisterActivity) host;
        if (!target.injected) {
          target.injected = true;
          RegisterActivityEntryPoint entryPoint = (RegisterActivityEntryPoint) target.generatedComponent();
          ((RegisterActivity) UnsafeCasts.unsafeCast(target)).authRepository =
              (AuthRepository) ((ActivityRetainedComponentImpl) entryPoint).applicationComponent.authRepositoryProvider.get();
        }
        break;
      }
      case 4: {
        // target is typed as HiltComponentActivity, so the injected flag and generatedComponent()
        // are resolved on that base type. The host must still be a BillsListActivity, or the cast
        // throws before the flag is read.
        HiltComponentActivity target = (BillsListActivity) host;
        if (!target.injected) {
          target.injected = true;
          BillsListActivityEntryPoint entryPoint = (BillsListActivityEntryPoint) target.generatedComponent();
          ((BillsListActivity) UnsafeCasts.unsafeCast(target)).collabRepository =
              (CollabRepository) ((ActivityRetainedComponentImpl) entryPoint).applicationComponent.collabRepositoryProvider.get();
        }
        break;
      }
      case 5: {
        BudgetDetailActivity target = (BudgetDetailActivity) host;
        if (!target.injected) {
          target.injected = true;
          BudgetDetailEntryPoint entryPoint = (BudgetDetailEntryPoint) target.generatedComponent();
          BudgetDetailActivity activity = (BudgetDetailActivity) UnsafeCasts.unsafeCast(target);
          entryPoint.getClass();
        }
        break;
      }
      case 6: {
        CapitalActivity target = (CapitalActivity) host;
        if (!target.injected) {
          target.injected = true;
          CapitalEntryPoint entryPoint = (CapitalEntryPoint) target.generatedComponent();
          CapitalActivity activity = (CapitalActivity) UnsafeCasts.unsafeCast(target);
          entryPoint.getClass();
        }
        break;
      }
      case 7: {
        CapitalDetailActivity target = (CapitalDetailActivity) host;
        if (!target.injected) {
          target.injected = true;
          CapitalDetailEntryPoint entryPoint = (CapitalDetailEntryPoint) target.generatedComponent();
          CapitalDetailActivity activity = (CapitalDetailActivity) UnsafeCasts.unsafeCast(target);
          entryPoint.getClass();
        }
        break;
      }
      // Cases 8, 9, 11, 12 and 13 each inject only collabRepository, each into its own activity
      // class.
      case 8: {
        CollabBillDetailActivity target = (CollabBillDetailActivity) host;
        if (!target.injected) {
          target.injected = true;
          CollabBillDetailEntryPoint entryPoint = (CollabBillDetailEntryPoint) target.generatedComponent();
          ((CollabBillDetailActivity) UnsafeCasts.unsafeCast(target)).collabRepository =
              (CollabRepository) ((ActivityRetainedComponentImpl) entryPoint).applicationComponent.collabRepositoryProvider.get();
        }
        break;
      }
      case 9: {
        LedgerDetailActivity target = (LedgerDetailActivity) host;
        if (!target.injected) {
          target.injected = true;
          LedgerDetailEntryPoint entryPoint = (LedgerDetailEntryPoint) target.generatedComponent();
          ((LedgerDetailActivity) UnsafeCasts.unsafeCast(target)).collabRepository =
              (CollabRepository) ((ActivityRetainedComponentImpl) entryPoint).applicationComponent.collabRepositoryProvider.get();
        }
        break;
      }
      // LedgerManageActivity needs memberGate as well as collabRepository. Both come from one read
      // of the singleton component.
      case 10: {
        LedgerManageActivity target = (LedgerManageActivity) host;
        if (!target.injected) {
          target.injected = true;
          LedgerManageEntryPoint entryPoint = (LedgerManageEntryPoint) target.generatedComponent();
          LedgerManageActivity activity = (LedgerManageActivity) UnsafeCasts.unsafeCast(target);
          XiaogouAppComponent singleton = ((ActivityRetainedComponentImpl) entryPoint).applicationComponent;
          activity.collabRepository = (CollabRepository) singleton.collabRepositoryProvider.get();
          activity.memberGate = (MemberGate) singleton.memberGateProvider.get();
        }
        break;
      }
      case 11: {
        MemberRankActivity target = (MemberRankActivity) host;
        if (!target.injected) {
          target.injected = true;
          MemberRankEntryPoint entryPoint = (MemberRankEntryPoint) target.generatedComponent();
          ((MemberRankActivity) UnsafeCasts.unsafeCast(target)).collabRepository =
              (CollabRepository) ((ActivityRetainedComponentImpl) entryPoint).applicationComponent.collabRepositoryProvider.get();
        }
        break;
      }
      case 12: {
        OperationLogActivity target = (OperationLogActivity) host;
        if (!target.injected) {
          target.injected = true;
          OperationLogEntryPoint entryPoint = (OperationLogEntryPoint) target.generatedComponent();
          ((OperationLogActivity) UnsafeCasts.unsafeCast(target)).collabRepository =
              (CollabRepository) ((ActivityRetainedComponentImpl) entryPoint).applicationComponent.collabRepositoryProvider.get();
        }
        break;
      }
      case 13: {
        SettlementActivity target = (SettlementActivity) host;
        if (!target.injected) {
          target.injected = true;
          SettlementEntryPoint entryPoint = (SettlementEntryPoint) target.generatedComponent();
          ((SettlementActivity) UnsafeCasts.unsafeCast(target)).collabRepository =
              (CollabRepository) ((ActivityRetainedComponentImpl) entryPoint).applicationComponent.collabRepositoryProvider.get();
        }
        break;
      }
      case 14: {
        // Same typing as case 4: the flag is read through HiltComponentActivity, while the field
        // is assigned through a SettlementHistoryActivity cast.
        HiltComponentActivity target = (SettlementHistoryActivity) host;
        if (!target.injected) {
          target.injected = true;
          SettlementHistoryEntryPoint entryPoint = (SettlementHistoryEntryPoint) target.generatedComponent();
          ((SettlementHistoryActivity) UnsafeCasts.unsafeCast(target)).collabRepository =
              (CollabRepository) ((ActivityRetainedComponentImpl) entryPoint).applicationComponent.collabRepositoryProvider.get();
        }
        break;
      }
      case 15: {
        BillDetailActivity target = (BillDetailActivity) host;
        if (!target.injected) {
          target.injected = true;
          BillDetailEntryPoint entryPoint = (BillDetailEntryPoint) target.generatedComponent();
          BillDetailActivity activity = (BillDetailActivity) UnsafeCasts.unsafeCast(target);
          entryPoint.getClass();
        }
        break;
      }
      // MemberCenterActivity receives three member-related dependencies: the repository, the gate
      // and the payment manager.
      case 16: {
        MemberCenterActivity target = (MemberCenterActivity) host;
        if (!target.injected) {
          target.injected = true;
          MemberCenterEntryPoint entryPoint = (MemberCenterEntryPoint) target.generatedComponent();
          MemberCenterActivity activity = (MemberCenterActivity) UnsafeCasts.unsafeCast(target);
          XiaogouAppComponent singleton = ((ActivityRetainedComponentImpl) entryPoint).applicationComponent;
          activity.memberRepo = (MemberRepository) singleton.memberRepositoryProvider.get();
          activity.benefitGate = (MemberGate) singleton.memberGateProvider.get();
          activity.paymentManager = (MemberPaymentManager) singleton.memberPaymentManagerProvider.get();
        }
        break;
      }
      // PaymentHistoryActivity needs only memberRepository, from the same provider that
      // MemberCenterActivity and MainActivity read.
      case 17: {
        PaymentHistoryActivity target = (PaymentHistoryActivity) host;
        if (!target.injected) {
          target.injected = true;
          PaymentHistoryEntryPoint entryPoint = (PaymentHistoryEntryPoint) target.generatedComponent();
          ((PaymentHistoryActivity) UnsafeCasts.unsafeCast(target)).memberRepo =
              (MemberRepository) ((ActivityRetainedComponentImpl) entryPoint).applicationComponent.memberRepositoryProvider.get();
        }
        break;
      }
      // CategoryManageActivity gets transactionRepository, the provider that RecurringActivity
      // also reads.
      case 18: {
        CategoryManageActivity target = (CategoryManageActivity) host;
        if (!target.injected) {
          target.injected = true;
          CategoryManageEntryPoint entryPoint = (CategoryManageEntryPoint) target.generatedComponent();
          ((CategoryManageActivity) UnsafeCasts.unsafeCast(target)).transactionRepository =
              (TransactionRepository) ((ActivityRetainedComponentImpl) entryPoint).applicationComponent.transactionRepositoryProvider.get();
        }
        break;
      }
      // SettingsActivity takes six fields covering backup, membership, auth and collaboration. For
      // example, new ActivityInjector(settings, 19).a() casts the host and finds injected false.
      // It sets the flag true, then calls six provider get() methods in the order written. A
      // second a() finds the flag true and returns without touching any provider.
      case 19: {
        SettingsActivity target = (SettingsActivity) host;
        if (!target.injected) {
          target.injected = true;
          SettingsEntryPoint entryPoint = (SettingsEntryPoint) target.generatedComponent();
          SettingsActivity activity = (SettingsActivity) UnsafeCasts.unsafeCast(target);
          XiaogouAppComponent singleton = ((ActivityRetainedComponentImpl) entryPoint).applicationComponent;
          activity.backupRepository = (PersonalBackupRepository) singleton.personalBackupRepositoryProvider.get();
          activity.backupManager = (PersonalBackupManager) singleton.personalBackupManagerProvider.get();
          activity.benefitGate = (MemberGate) singleton.memberGateProvider.get();
          activity.memberRepo = (MemberRepository) singleton.memberRepositoryProvider.get();
          activity.authRepository = (AuthRepository) singleton.authRepositoryProvider.get();
          activity.collabRepository = (CollabRepository) singleton.collabRepositoryProvider.get();
        }
        break;
      }
      // RecurringActivity shares recurringExecutor with MainActivity; both read it from
      // recurringExecutorProvider.
      case 20: {
        RecurringActivity target = (RecurringActivity) host;
        if (!target.injected) {
          target.injected = true;
          RecurringActivityEntryPoint entryPoint = (RecurringActivityEntryPoint) target.generatedComponent();
          RecurringActivity activity = (RecurringActivity) UnsafeCasts.unsafeCast(target);
          XiaogouAppComponent singleton = ((ActivityRetainedComponentImpl) entryPoint).applicationComponent;
          activity.recurringExecutor = (RecurringExecutor) singleton.recurringExecutorProvider.get();
          activity.transactionRepository = (TransactionRepository) singleton.transactionRepositoryProvider.get();
        }
        break;
      }
      case 21: {
        SearchActivity target = (SearchActivity) host;
        if (!target.injected) {
          target.injected = true;
          SearchActivityEntryPoint entryPoint = (SearchActivityEntryPoint) target.generatedComponent();
          SearchActivity activity = (SearchActivity) UnsafeCasts.unsafeCast(target);
          entryPoint.getClass();
        }
        break;
      }
      case 22: {
        AnnualReportActivity target = (AnnualReportActivity) host;
        if (!target.injected) {
          target.injected = true;
          AnnualReportEntryPoint entryPoint = (AnnualReportEntryPoint) target.generatedComponent();
          AnnualReportActivity activity = (AnnualReportActivity) UnsafeCasts.unsafeCast(target);
          entryPoint.getClass();
        }
        break;
      }
      case 23: {
        SavingGoalActivity target = (SavingGoalActivity) host;
        if (!target.injected) {
          target.injected = true;
          SavingGoalEntryPoint entryPoint = (SavingGoalEntryPoint) target.generatedComponent();
          SavingGoalActivity activity = (SavingGoalActivity) UnsafeCasts.unsafeCast(target);
          entryPoint.getClass();
        }
        break;
      }
      // Reached for any index outside 0 to 23, such as 24 or -1. No cast to a screen class is made
      // here, so the host only has to be an androidx.appcompat.app.AppCompatActivity.
      default: {
        // Sets up the activity's delegate with the state saved under "androidx:appcompat"
        androidx.appcompat.app.AppCompatActivity activity = host;
        // m() is called once and its result kept, so that a() and c() below run on the same
        // object.
        androidx.appcompat.app.AppCompatDelegate delegate = activity.getDelegate();
        // The delegate's a() runs before the saved-state lookup under the appcompat key, and its
        // c() runs after it. The three calls always happen in this order.
        delegate.installViewFactory();
        android.os.Bundle state = activity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat");
        // Completes the delegate work after the state lookup. a() returns nothing to the caller in
        // any case.
        delegate.onCreate(state);
        break;
      }
    }
  }
}
