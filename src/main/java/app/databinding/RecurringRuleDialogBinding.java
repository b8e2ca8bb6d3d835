/*
 * View binding of layout recurring_rule_dialog: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtenor.xiaogou.R;
import com.google.android.material.button.MaterialButton;

public final class RecurringRuleDialogBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView btnExpense;

    @NonNull
    public final TextView btnIncome;

    @NonNull
    public final EditText etAmount;

    @NonNull
    public final Spinner spinnerCategory;

    @NonNull
    public final EditText etNote;

    @NonNull
    public final Spinner spinnerFrequency;

    @NonNull
    public final LinearLayout layoutInterval;

    @NonNull
    public final EditText etIntervalDays;

    @NonNull
    public final LinearLayout layoutWeekly;

    @NonNull
    public final EditText etWeekInterval;

    @NonNull
    public final Spinner spinnerWeekday;

    @NonNull
    public final EditText etDayOfMonth;

    @NonNull
    public final LinearLayout layoutYearly;

    @NonNull
    public final Spinner spinnerMonth;

    @NonNull
    public final EditText etYearDay;

    @NonNull
    public final MaterialButton btnSave;

    public RecurringRuleDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
            @NonNull TextView btnExpense, @NonNull TextView btnIncome, @NonNull EditText etAmount,
            @NonNull Spinner spinnerCategory, @NonNull EditText etNote,
            @NonNull Spinner spinnerFrequency, @NonNull LinearLayout layoutInterval,
            @NonNull EditText etIntervalDays, @NonNull LinearLayout layoutWeekly,
            @NonNull EditText etWeekInterval, @NonNull Spinner spinnerWeekday,
            @NonNull EditText etDayOfMonth, @NonNull LinearLayout layoutYearly,
            @NonNull Spinner spinnerMonth, @NonNull EditText etYearDay,
            @NonNull MaterialButton btnSave) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.btnExpense = btnExpense;
        this.btnIncome = btnIncome;
        this.etAmount = etAmount;
        this.spinnerCategory = spinnerCategory;
        this.etNote = etNote;
        this.spinnerFrequency = spinnerFrequency;
        this.layoutInterval = layoutInterval;
        this.etIntervalDays = etIntervalDays;
        this.layoutWeekly = layoutWeekly;
        this.etWeekInterval = etWeekInterval;
        this.spinnerWeekday = spinnerWeekday;
        this.etDayOfMonth = etDayOfMonth;
        this.layoutYearly = layoutYearly;
        this.spinnerMonth = spinnerMonth;
        this.etYearDay = etYearDay;
        this.btnSave = btnSave;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecurringRuleDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecurringRuleDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.recurring_rule_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecurringRuleDialogBinding bind(@NonNull View rootView) {
        TextView tvTitle = RequiredViews.find(rootView, R.id.tv_title);
        TextView btnExpense = RequiredViews.find(rootView, R.id.btn_expense);
        TextView btnIncome = RequiredViews.find(rootView, R.id.btn_income);
        EditText etAmount = RequiredViews.find(rootView, R.id.et_amount);
        Spinner spinnerCategory = RequiredViews.find(rootView, R.id.spinner_category);
        EditText etNote = RequiredViews.find(rootView, R.id.et_note);
        Spinner spinnerFrequency = RequiredViews.find(rootView, R.id.spinner_frequency);
        LinearLayout layoutInterval = RequiredViews.find(rootView, R.id.layout_interval);
        EditText etIntervalDays = RequiredViews.find(rootView, R.id.et_interval_days);
        LinearLayout layoutWeekly = RequiredViews.find(rootView, R.id.layout_weekly);
        EditText etWeekInterval = RequiredViews.find(rootView, R.id.et_week_interval);
        Spinner spinnerWeekday = RequiredViews.find(rootView, R.id.spinner_weekday);
        EditText etDayOfMonth = RequiredViews.find(rootView, R.id.et_day_of_month);
        LinearLayout layoutYearly = RequiredViews.find(rootView, R.id.layout_yearly);
        Spinner spinnerMonth = RequiredViews.find(rootView, R.id.spinner_month);
        EditText etYearDay = RequiredViews.find(rootView, R.id.et_year_day);
        MaterialButton btnSave = RequiredViews.find(rootView, R.id.btn_save);
        return new RecurringRuleDialogBinding((LinearLayout) rootView, tvTitle, btnExpense,
                btnIncome, etAmount, spinnerCategory, etNote, spinnerFrequency, layoutInterval,
                etIntervalDays, layoutWeekly, etWeekInterval, spinnerWeekday, etDayOfMonth,
                layoutYearly, spinnerMonth, etYearDay, btnSave);
    }
}
