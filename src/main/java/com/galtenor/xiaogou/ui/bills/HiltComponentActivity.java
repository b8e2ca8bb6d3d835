/*
 * Shared Hilt activity base whose constructor picks the concrete subclass from variant: 1 is
 * SettlementHistoryActivity, 2 SearchActivity, 3 BillDetailActivity, and anything else is
 * BillsListActivity. It creates the activity component manager lazily under a lock and routes the default ViewModel factory through Hilt's
 * activity factory. In onCreate it takes the SavedStateHandleHolder, which onDestroy later clears.
 * Every switch on variant runs the same code in both branches, so behaviour differs only in the
 * constructor.
 */
package com.galtenor.xiaogou.ui.bills;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.galtenor.xiaogou.ActivityInjector;
import com.galtenor.xiaogou.ui.collab.SettlementHistoryActivity;
import com.galtenor.xiaogou.ui.detail.BillDetailActivity;
import com.galtenor.xiaogou.ui.search.SearchActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * BillsListActivity 与 SettlementHistoryActivity 共用的 Hilt 基类，按 variant 区分。
 *
 * <p>功能：
 * <ul>
 *   <li>通过 {@link ActivityComponentManager} 懒加载 Hilt 组件</li>
 *   <li>重写 {@link #e()}，用 Hilt 的工厂包装默认 ViewModel 工厂</li>
 * </ul>
 */
public abstract class HiltComponentActivity extends androidx.appcompat.app.AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Fixed at construction; apart from the constructor, no method's result depends on it.
     */
    public final int variant;
    /**
     * Volatile so that the double-checked lazy creation in obtainComponentManager publishes a
     * fully built manager to other threads.
     */
    public volatile ActivityComponentManager activityComponentManager;
    public final Object lock;
    /**
     * Stays null unless onCreate ran with an Application that is a GeneratedComponentManager;
     * onDestroy checks for null.
     */
    public SavedStateHandleHolder savedStateHandleHolder;
    public boolean injected;

    public HiltComponentActivity(int i) {
        this.variant = i;
        this.lock = new Object();
        this.injected = false;
        // The cast must match the real subclass: a variant of 1 on a BillsListActivity, or any
        // other variant on a SettlementHistoryActivity, throws ClassCastException during
        // construction.
        switch (i) {
            case 1:
                addOnContextAvailableListener(new ActivityInjector((SettlementHistoryActivity) this, 14));
                return;
            case 2:
                addOnContextAvailableListener(new ActivityInjector((SearchActivity) this, 21));
                return;
            case 3:
                addOnContextAvailableListener(new ActivityInjector((BillDetailActivity) this, 15));
                return;
            default:
                addOnContextAvailableListener(new ActivityInjector((BillsListActivity) this, 4));
                return;
        }
    }

    @Override
    public final GeneratedComponentManager componentManager() {
        switch (this.variant) {
            case 0:
                return obtainComponentManager();
            default:
                return obtainComponentManager();
        }
    }

    /**
     * The first null check skips the lock once the manager exists; the second, inside the lock,
     * stops two threads from both creating one. The same instance is returned for the activity's
     * lifetime.
     */
    public final ActivityComponentManager obtainComponentManager() {
        switch (this.variant) {
            case 0:
                if (this.activityComponentManager == null) {
                    synchronized (this.lock) {
                        if (this.activityComponentManager == null) {
                            this.activityComponentManager = new ActivityComponentManager(this);
                        }
                    }
                }
                return this.activityComponentManager;
            default:
                if (this.activityComponentManager == null) {
                    synchronized (this.lock) {
                        if (this.activityComponentManager == null) {
                            this.activityComponentManager = new ActivityComponentManager(this);
                        }
                    }
                }
                return this.activityComponentManager;
        }
    }

    @Override
    public final Object generatedComponent() {
        switch (this.variant) {
            case 0:
                return obtainComponentManager().generatedComponent();
            default:
                return obtainComponentManager().generatedComponent();
        }
    }

    /**
     * Keeps super.getDefaultViewModelProviderFactory() as the fallback delegate passed to Hilt's activity factory.
     */
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        switch (this.variant) {
            case 0:
                return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
            default:
                return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        switch (this.variant) {
            case 0:
                super.onCreate(bundle);
                Application application = getApplication();
                // Because && short-circuits, the assignment inside the condition runs only when
                // the Application is a GeneratedComponentManager; extras from a() are set only
                // while the holder reports invalid.
                if ((application instanceof GeneratedComponentManager) && (savedStateHandleHolder = obtainComponentManager().getSavedStateHandleHolder()).isInvalid()) {
                    savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
                    return;
                }
                return;
            default:
                super.onCreate(bundle);
                Application application2 = getApplication();
                if ((application2 instanceof GeneratedComponentManager) && (savedStateHandleHolder = obtainComponentManager().getSavedStateHandleHolder()).isInvalid()) {
                    savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
                    return;
                }
                return;
        }
    }

    @Override
    public void onDestroy() {
        switch (this.variant) {
            case 0:
                // super.onDestroy runs before the holder is cleared, and the null check covers an
                // onCreate that skipped the assignment.
                super.onDestroy();
                SavedStateHandleHolder savedStateHandleHolder = this.savedStateHandleHolder;
                if (savedStateHandleHolder != null) {
                    savedStateHandleHolder.clear();
                    return;
                }
                return;
            default:
                super.onDestroy();
                SavedStateHandleHolder savedStateHandleHolder2 = this.savedStateHandleHolder;
                if (savedStateHandleHolder2 != null) {
                    savedStateHandleHolder2.clear();
                    return;
                }
                return;
        }
    }
}
