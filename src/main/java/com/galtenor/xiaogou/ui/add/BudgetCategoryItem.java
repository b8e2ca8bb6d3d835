/*
 * Hilt base fragment shared by AddRecordFragment and StatisticsFragment, selected by variant. Both
 * branches of every method behave identically except inject, which fills the fields of the
 * matching subclass. Attachment through x or y first builds a context wrapper from the host
 * context, then injects once. i and D hand out that wrapper so that inflated views and context
 * lookups go through the fragment component. The component manager is created lazily under a lock.
 */
package com.galtenor.xiaogou.ui.add;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.galtenor.xiaogou.FragmentComponentImpl;
import com.galtenor.xiaogou.XiaogouAppComponent;
import com.galtenor.xiaogou.data.collab.CollabRepository;
import com.galtenor.xiaogou.data.member.MemberGate;
import com.galtenor.xiaogou.data.member.MemberRepository;
import com.galtenor.xiaogou.ui.statistics.StatisticsFragment;
import com.galtenor.xiaogou.ui.statistics.StatisticsFragmentEntryPoint;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/** Hilt 基类：variant 为 0 时注入 AddRecordFragment，否则注入 StatisticsFragment。 */
public abstract class BudgetCategoryItem extends androidx.fragment.app.Fragment implements GeneratedComponentManagerHolder {

    /**
     * Must match the concrete subclass: 0 for AddRecordFragment, anything else for
     * StatisticsFragment. Otherwise inject fails with a ClassCastException.
     */
    public final int variant;
    public volatile FragmentComponentManager fragmentComponentManager;
    public final Object componentManagerLock;
    /**
     * Set before the fields are filled, so repeated attach calls inject only once.
     */
    public boolean injected;
    public ContextWrapper contextWrapper;
    /**
     * Captured together with the wrapper. When true, i returns the wrapper even after the base
     * context has become null.
     */
    public boolean contextFixDisabled;

    public BudgetCategoryItem(int i) {
        this.variant = i;
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        if (this.variant != 0) {
            LayoutInflater inflate = super.onGetLayoutInflater(bundle);
            return inflate.cloneInContext(FragmentComponentManager.createContextWrapper(inflate, this));
        }
        LayoutInflater inflate = super.onGetLayoutInflater(bundle);
        return inflate.cloneInContext(FragmentComponentManager.createContextWrapper(inflate, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        if (this.variant != 0) return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());;
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        if (this.variant != 0) return componentManager().generatedComponent();
        return componentManager().generatedComponent();
    }

    @Override
    public final GeneratedComponentManager componentManager() {
        if (this.variant != 0) return obtainComponentManager();
        return obtainComponentManager();
    }

    /**
     * Double-checked locking on componentManagerLock. The volatile field lets the fast path skip
     * the lock once a manager exists, and the inner check stops two threads from creating two
     * managers.
     */
    public final FragmentComponentManager obtainComponentManager() {
        if (this.variant != 0) {
            if (this.fragmentComponentManager == null) {
                synchronized (this.componentManagerLock) {
                    if (this.fragmentComponentManager == null) {
                        this.fragmentComponentManager = new FragmentComponentManager(this);
                    }
                }
            }
            return this.fragmentComponentManager;
        }
        if (this.fragmentComponentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.fragmentComponentManager == null) {
                    this.fragmentComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.fragmentComponentManager;
    }

    /**
     * Builds the wrapper only on the first call. Later calls keep the first wrapper even if the
     * base context changes, which the check in x guards against.
     */
    public void ensureContextWrapperLegacy() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the wrapper when a base context exists or when the get-context fix is disabled. With
     * the fix enabled and no base context, it returns null.
     */
    @Override
    public final Context getContext() {
        if (this.variant != 0) {
            if (super.getContext() != null || this.contextFixDisabled) {
                ensureContextWrapper();
                return this.contextWrapper;
            }
            return null;
        }
        if (super.getContext() != null || this.contextFixDisabled) {
            ensureContextWrapperLegacy();
            return this.contextWrapper;
        }
        return null;
    }

    @Override
    public final void onAttach(Context host) {

        // The base y runs first so that super.getContext() is available to build the wrapper before
        // injection.
        if (this.variant != 0) {
            super.onAttach(host);
            ensureContextWrapper();
            inject();
            return;
        }

        super.onAttach(host);
        ensureContextWrapperLegacy();
        inject();

    }

    @Override
    public final void onAttach(Activity activity) {

        if (this.variant != 0) {
            super.onAttach(activity);
            // Fails with the given message if the fragment was already wrapped for a different
            // activity, which happens when a retained fragment is reattached.
            Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            ensureContextWrapper();
            inject();
            return;
        }

        super.onAttach(activity);
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapperLegacy();
        inject();
        return;

    }

    /**
     * Runs at most once per instance. The variant chooses which entry point the component is cast
     * to and which subclass fields are filled.
     */
    public final void inject() {

        if (this.variant != 0) {
            if (!this.injected) {
                this.injected = true;
                StatisticsFragmentEntryPoint statisticsFragmentEntryPoint = (StatisticsFragmentEntryPoint) generatedComponent();
                StatisticsFragment statisticsFragment = (StatisticsFragment) UnsafeCasts.unsafeCast(this);
                XiaogouAppComponent singletonComponent = ((FragmentComponentImpl) statisticsFragmentEntryPoint).applicationComponent;
                statisticsFragment.collabRepository = (CollabRepository) singletonComponent.collabRepositoryProvider.get();
                // StatisticsFragment's memberRepository field receives the MemberGate from
                // memberGateProvider, not a MemberRepository.
                statisticsFragment.memberRepository = (MemberGate) singletonComponent.memberGateProvider.get();
            }
            return;
        }

        if (!this.injected) {
            this.injected = true;
            AddRecordFragmentComponent addRecordFragmentComponent = (AddRecordFragmentComponent) generatedComponent();
            AddRecordFragment addRecordFragment = (AddRecordFragment) UnsafeCasts.unsafeCast(this);
            XiaogouAppComponent singletonComponent = ((FragmentComponentImpl) addRecordFragmentComponent).applicationComponent;
            // AddRecordFragment gets both its MemberGate and its MemberRepository from the
            // singleton component's providers.
            addRecordFragment.benefitGate = (MemberGate) singletonComponent.memberGateProvider.get();
            addRecordFragment.memberRepo = (MemberRepository) singletonComponent.memberRepositoryProvider.get();
        }
        return;

    }
}
