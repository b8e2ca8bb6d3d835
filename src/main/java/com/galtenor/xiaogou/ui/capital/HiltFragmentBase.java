/*
 * Provides Hilt wiring for two fragments that share one base class: kind 0 serves TransferSheet
 * and every other kind serves SavingGoalEditSheet, as the casts in x and y show. The component
 * manager is created lazily under a lock and backs generatedComponent, componentManager, the
 * inflater and the view model factory. In x and y the context wrapper is built first, then
 * injection runs once, guarded by injected. TransferSheet receives its repositories from the
 * singleton component, while the other kind only resolves its entry point. The i override then
 * returns the wrapped context instead of the plain one.
 */
package com.galtenor.xiaogou.ui.capital;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.galtenor.xiaogou.FragmentComponentImpl;
import com.galtenor.xiaogou.XiaogouAppComponent;
import com.galtenor.xiaogou.data.repository.AccountRepository;
import com.galtenor.xiaogou.data.repository.TransferRepository;
import com.galtenor.xiaogou.ui.wish.SavingGoalEditSheet;
import com.galtenor.xiaogou.ui.wish.SavingGoalEditSheetEntryPoint;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/** Hilt base for the transfer sheet (kind 0) and the saving goal edit sheet (other kinds). */
public abstract class HiltFragmentBase extends com.google.android.material.bottomsheet.BottomSheetDialogFragment
        implements GeneratedComponentManagerHolder {

    /**
     * 0 selects the TransferSheet paths; every other value, including 1, takes the same branches
     * as the default.
     */
    public final int kind;
    /**
     * Guards the lazy creation of componentManager; each instance has its own lock.
     */
    public final Object lock;
    /**
     * Set to true before the injection work, so repeated x or y calls inject at most once.
     */
    public boolean injected;
    /**
     * Declared volatile so the unlocked first null check in getOrCreateComponentManager sees a
     * fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Built from super.getContext() the first time it is needed and reused after that; nothing here resets
     * it.
     */
    public ContextWrapper componentContext;
    /**
     * Stays false until a wrapper is built, so it can be true only when componentContext is
     * non-null.
     */
    public boolean contextFixDisabled;

    /**
     * Both branches do the same setup; the switch only records kind and gives the instance its own
     * lock.
     */
    public HiltFragmentBase(int forCode) {
        super();
        this.kind = forCode;
        switch (kind) {
            case 1: this.lock = new Object();
                this.injected = false; break;
            case 0:
            default: this.lock = new Object();
                this.injected = false; break;
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the manager exists, and the
     * inner one stops two threads from each creating a manager.
     */
    public final FragmentComponentManager getOrCreateComponentManager() {
        switch (kind) {
            case 1: {
                if (componentManager == null) {
                    synchronized (lock) {
                        if (componentManager == null) {
                            componentManager = new FragmentComponentManager(this);
                        }
                    }
                }
                return componentManager;
            }
            case 0:
            default: {
                if (componentManager == null) {
                    synchronized (lock) {
                        if (componentManager == null) {
                            componentManager = new FragmentComponentManager(this);
                        }
                    }
                }
                return componentManager;
            }
        }
    }

    @Override
    public final Object generatedComponent() {
        switch (kind) {
            case 1: return getOrCreateComponentManager().generatedComponent();
            case 0:
            default: return getOrCreateComponentManager().generatedComponent();
        }
    }

    @Override
    public final GeneratedComponentManager componentManager() {
        switch (kind) {
            case 1: return getOrCreateComponentManager();
            case 0:
            default: return getOrCreateComponentManager();
        }
    }

    /** Creates the component context wrapper once and records whether the context fix is disabled. */
    public void ensureContextWrapper() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read from the same base context at the moment the wrapper is built, so the flag
            // matches that wrapper.
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /** Creates the component context wrapper once and records whether the context fix is disabled. */
    public void ensureContextWrapperWithFix() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /** Injects the transfer sheet's repositories from the singleton component, once. */
    public void injectFragment() {
        // Second and later calls return at once, so the repositories are not replaced on a
        // repeated attach.
        if (!injected) {
            injected = true;
            CapitalFragmentEntryPoint entryPoint = (CapitalFragmentEntryPoint) generatedComponent();
            TransferSheet sheet = (TransferSheet) UnsafeCasts.unsafeCast(this);
            // The entry point is cast to FragmentComponentImpl to read its applicationComponent
            // field directly; this throws if generatedComponent returns any other implementation.
            XiaogouAppComponent singletonComponent = ((FragmentComponentImpl) entryPoint).applicationComponent;
            sheet.accountRepository = (AccountRepository) singletonComponent.accountRepositoryProvider.get();
            sheet.transferRepository = (TransferRepository) singletonComponent.transferRepositoryProvider.get();
        }
    }

    @Override
    public final Context getContext() {
        switch (kind) {
            case 0: {
                // With no base context, null is returned unless the flag is set. The flag can only
                // be set after a wrapper was built, so in that case the earlier wrapper is
                // returned.
                if (super.getContext() == null && !contextFixDisabled) {
                    return null;
                }
                ensureContextWrapperWithFix();
                return componentContext;
            }
            default: {
                if (super.getContext() == null && !contextFixDisabled) {
                    return null;
                }
                ensureContextWrapper();
                return componentContext;
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        switch (kind) {
            case 0:
                super.onAttach(activity);
                // Passes on a first call because componentContext is still null; later calls must
                // pass the same Activity that the existing wrapper resolves to, or the check
                // throws with the message shown.
                Preconditions.checkState(
                    componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                    "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
                // The wrapper is built before injecting, so a later i call returns it instead of
                // null.
                ensureContextWrapperWithFix();
                injectFragment();
                return;
            default:
                super.onAttach(activity);
                Preconditions.checkState(
                    componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                    "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
                ensureContextWrapper();
                if (!injected) {
                    injected = true;
                    SavingGoalEditSheetEntryPoint entryPoint = (SavingGoalEditSheetEntryPoint) generatedComponent();
                    SavingGoalEditSheet sheet = (SavingGoalEditSheet) UnsafeCasts.unsafeCast(this);
                    entryPoint.getClass();
                }
                return;
        }
    }

    @Override
    public final void onAttach(Context host) {
        switch (kind) {
            case 0:
                // Calls the superclass first, then builds the wrapper and injects, with the same
                // once-only guards as in x.
                super.onAttach(host);
                ensureContextWrapperWithFix();
                injectFragment();
                return;
            default:
                super.onAttach(host);
                ensureContextWrapper();
                if (!injected) {
                    injected = true;
                    SavingGoalEditSheetEntryPoint entryPoint = (SavingGoalEditSheetEntryPoint) generatedComponent();
                    SavingGoalEditSheet sheet = (SavingGoalEditSheet) UnsafeCasts.unsafeCast(this);
                    entryPoint.getClass();
                }
                return;
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        switch (kind) {
            case 1: {
                // Clones the inflater with a Hilt context wrapper built from that inflater, so
                // views inflated through it resolve against this fragment's component.
                LayoutInflater inflater = super.onGetLayoutInflater(bundle);
                return inflater.cloneInContext(
                    FragmentComponentManager.createContextWrapper(inflater, this));
            }
            case 0:
            default: {
                LayoutInflater inflater = super.onGetLayoutInflater(bundle);
                return inflater.cloneInContext(
                    FragmentComponentManager.createContextWrapper(inflater, this));
            }
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        switch (kind) {
            // Wraps the factory from super.getDefaultViewModelProviderFactory() with Hilt's fragment factory from
            // DefaultViewModelFactories.
            case 1: return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
            case 0:
            default: return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
        }
    }
}
