/*
 * Hosts AddRecordFragment. onCreate applies the theme, runs Hilt setup through initializeHilt
 * (which also calls the base onCreate) and inflates the layout. On first creation only, it then
 * copies the recognised intent extras into the fragment's arguments and adds the fragment. The
 * component manager is created lazily under a lock and supplies the SavedStateHandleHolder, which
 * onDestroy clears.
 */
package com.galtenor.xiaogou.ui.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.galtenor.xiaogou.ActivityInjector;
import com.galtenor.xiaogou.util.ThemeManager;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import androidx.appcompat.app.AppCompatActivity;

@AndroidEntryPoint
public final class AddRecordActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    public static final int $stable;
    /**
     * Written once under componentManagerLock. It is volatile so the unlocked null check in
     * componentManager sees a fully built manager.
     */
    public volatile ActivityComponentManager activityComponentManager;
    public final Object componentManagerLock;
    public SavedStateHandleHolder savedStateHandleHolder;
    public boolean injected;

    static {
        $stable = 0;
    }

    /** Home's add button: a new record of the default type. */
    public static Intent createManualIntent(Context context) {
        return new Intent(context, AddRecordActivity.class);
    }

    /** Home's quick expense and income buttons open the screen on that type. */
    public static Intent createQuickExpenseIntent(Context context) {
        return createManualIntent(context).putExtra("initial_type", "expense");
    }

    public static Intent createQuickIncomeIntent(Context context) {
        return createManualIntent(context).putExtra("initial_type", "income");
    }

    /** A bill row's edit action opens the record for editing. */
    public static Intent createEditIntent(Context context, long transactionId) {
        return createManualIntent(context).putExtra("transaction_id", transactionId);
    }

    public AddRecordActivity() {
        this.componentManagerLock = new Object();
        this.injected = false;
        addOnContextAvailableListener(new ActivityInjector(this,1));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (this.activityComponentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.activityComponentManager;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is set before the base onCreate or setContentView runs, because views inflated
        // afterwards take their styling from it.
        setTheme(ThemeManager.INSTANCE.getThemeStyleRes(this));
        initializeHilt(savedInstanceState);
        setContentView(2131492892);
        // Skipped on recreation because the fragment manager restores the existing fragment from
        // saved state. Adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new AddRecordFragment();
            Bundle args = new Bundle();
            // A missing id comes back as -1, and any value at or below zero is treated as absent.
            // For example, transaction_id 0 or -1 is never forwarded, while 42 is put as a long.
            Number transactionId = Long.valueOf(getIntent().getLongExtra("transaction_id", -1L));
            if (transactionId.longValue() <= 0) {
                transactionId = null;
            }
            if (transactionId != null) {
                args.putLong("transaction_id", transactionId.longValue());
            }
            Number copyId = Long.valueOf(getIntent().getLongExtra("copy_id", -1L));
            if (copyId.longValue() <= 0) {
                copyId = null;
            }
            if (copyId != null) {
                args.putLong("copy_id", copyId.longValue());
            }
            // Unlike the two ids above, account_id defaults to 0, which the same <= 0 check also
            // discards.
            Number accountId = Long.valueOf(getIntent().getLongExtra("account_id", 0L));
            if (accountId.longValue() <= 0) {
                accountId = null;
            }
            if (accountId != null) {
                args.putLong("account_id", accountId.longValue());
            }
            // String extras are forwarded only when non-null and are not otherwise validated.
            String initialType = getIntent().getStringExtra("initial_type");
            if (initialType != null) {
                args.putString("initial_type", initialType);
            }
            String collabBillId = getIntent().getStringExtra("collab_bill_id");
            if (collabBillId != null) {
                args.putString("collab_bill_id", collabBillId);
            }
            Number voiceAmount = Double.valueOf(getIntent().getDoubleExtra("voice_amount", 0.0));
            // Only strictly positive amounts pass. A value of 0.0 (the default for a missing
            // extra), negatives and NaN all fail the > 0.0 test and are dropped.
            if (!(voiceAmount.doubleValue() > 0.0)) {
                voiceAmount = null;
            }
            if (voiceAmount != null) {
                args.putDouble("voice_amount", voiceAmount.doubleValue());
            }
            String voiceCategory = getIntent().getStringExtra("voice_category");
            if (voiceCategory != null) {
                args.putString("voice_category", voiceCategory);
            }
            String voiceNote = getIntent().getStringExtra("voice_note");
            if (voiceNote != null) {
                args.putString("voice_note", voiceNote);
            }
            String voiceDate = getIntent().getStringExtra("voice_date");
            if (voiceDate != null) {
                args.putString("voice_date", voiceDate);
            }
            fragment.setArguments(args);
            // The fragment is added under the tag AddRecordFragment so it can be looked up by that
            // tag after recreation.
            getSupportFragmentManager().beginTransaction().add(2131296697, fragment, "AddRecordFragment").commit();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The holder stays null when the application is not a GeneratedComponentManager, so it is
        // cleared only if initializeHilt set it.
        if (this.savedStateHandleHolder != null) {
            this.savedStateHandleHolder.clear();
        }
    }

    public final void initializeHilt(Bundle savedInstanceState) {
        // The base onCreate runs here, after setTheme. The holder is read only when the
        // application hosts Hilt components, and its extras are set only when it reports itself
        // invalid.
        super.onCreate(savedInstanceState);
        if (getApplication() instanceof GeneratedComponentManager) {
            this.savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            SavedStateHandleHolder savedStateHandleHolder = this.savedStateHandleHolder;
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }
}
