/*
 * View binding of layout add_record: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.R;

public final class AddRecordBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView typeLabel;

    @NonNull
    public final TextView expenseTab;

    @NonNull
    public final TextView incomeTab;

    @NonNull
    public final View categoryIndicator;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final LinearLayout amountCard;

    @NonNull
    public final ImageView categoryIcon;

    @NonNull
    public final TextView categoryName;

    @NonNull
    public final TextView expressionText;

    @NonNull
    public final TextView amountDisplay;

    @NonNull
    public final RecyclerView categoryList;

    @NonNull
    public final LinearLayout subCategoryContainer;

    @NonNull
    public final TextView subCategoryLabel;

    @NonNull
    public final LinearLayout quickAmountContainer;

    @NonNull
    public final EditText noteInput;

    @NonNull
    public final LinearLayout accountRow;

    @NonNull
    public final TextView accountName;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView collabLedgerView;

    @NonNull
    public final TextView collabMemberView;

    @NonNull
    public final TextView memberLabel;

    @NonNull
    public final TextView splitLabel;

    @NonNull
    public final TextView refundToggle;

    @NonNull
    public final TextView excludeBudgetToggle;

    @NonNull
    public final TextView continuousToggle;

    @NonNull
    public final LinearLayout keypadView;

    @NonNull
    public final TextView digit1;

    @NonNull
    public final TextView digit2;

    @NonNull
    public final TextView digit3;

    @NonNull
    public final TextView backspaceButton;

    @NonNull
    public final TextView digit4;

    @NonNull
    public final TextView digit5;

    @NonNull
    public final TextView digit6;

    @NonNull
    public final TextView plusButton;

    @NonNull
    public final TextView digit7;

    @NonNull
    public final TextView digit8;

    @NonNull
    public final TextView digit9;

    @NonNull
    public final TextView minusButton;

    @NonNull
    public final TextView continuousHint;

    @NonNull
    public final TextView digit0;

    @NonNull
    public final TextView decimalButton;

    @NonNull
    public final TextView divideButton;

    @NonNull
    public final TextView resetButton;

    @NonNull
    public final TextView submitButton;

    public AddRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
            @NonNull TextView typeLabel, @NonNull TextView expenseTab, @NonNull TextView incomeTab,
            @NonNull View categoryIndicator, @NonNull NestedScrollView scrollView,
            @NonNull LinearLayout amountCard, @NonNull ImageView categoryIcon,
            @NonNull TextView categoryName, @NonNull TextView expressionText,
            @NonNull TextView amountDisplay, @NonNull RecyclerView categoryList,
            @NonNull LinearLayout subCategoryContainer, @NonNull TextView subCategoryLabel,
            @NonNull LinearLayout quickAmountContainer, @NonNull EditText noteInput,
            @NonNull LinearLayout accountRow, @NonNull TextView accountName,
            @NonNull TextView dateText, @NonNull TextView collabLedgerView,
            @NonNull TextView collabMemberView, @NonNull TextView memberLabel,
            @NonNull TextView splitLabel, @NonNull TextView refundToggle,
            @NonNull TextView excludeBudgetToggle, @NonNull TextView continuousToggle,
            @NonNull LinearLayout keypadView, @NonNull TextView digit1, @NonNull TextView digit2,
            @NonNull TextView digit3, @NonNull TextView backspaceButton, @NonNull TextView digit4,
            @NonNull TextView digit5, @NonNull TextView digit6, @NonNull TextView plusButton,
            @NonNull TextView digit7, @NonNull TextView digit8, @NonNull TextView digit9,
            @NonNull TextView minusButton, @NonNull TextView continuousHint,
            @NonNull TextView digit0, @NonNull TextView decimalButton,
            @NonNull TextView divideButton, @NonNull TextView resetButton,
            @NonNull TextView submitButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.typeLabel = typeLabel;
        this.expenseTab = expenseTab;
        this.incomeTab = incomeTab;
        this.categoryIndicator = categoryIndicator;
        this.scrollView = scrollView;
        this.amountCard = amountCard;
        this.categoryIcon = categoryIcon;
        this.categoryName = categoryName;
        this.expressionText = expressionText;
        this.amountDisplay = amountDisplay;
        this.categoryList = categoryList;
        this.subCategoryContainer = subCategoryContainer;
        this.subCategoryLabel = subCategoryLabel;
        this.quickAmountContainer = quickAmountContainer;
        this.noteInput = noteInput;
        this.accountRow = accountRow;
        this.accountName = accountName;
        this.dateText = dateText;
        this.collabLedgerView = collabLedgerView;
        this.collabMemberView = collabMemberView;
        this.memberLabel = memberLabel;
        this.splitLabel = splitLabel;
        this.refundToggle = refundToggle;
        this.excludeBudgetToggle = excludeBudgetToggle;
        this.continuousToggle = continuousToggle;
        this.keypadView = keypadView;
        this.digit1 = digit1;
        this.digit2 = digit2;
        this.digit3 = digit3;
        this.backspaceButton = backspaceButton;
        this.digit4 = digit4;
        this.digit5 = digit5;
        this.digit6 = digit6;
        this.plusButton = plusButton;
        this.digit7 = digit7;
        this.digit8 = digit8;
        this.digit9 = digit9;
        this.minusButton = minusButton;
        this.continuousHint = continuousHint;
        this.digit0 = digit0;
        this.decimalButton = decimalButton;
        this.divideButton = divideButton;
        this.resetButton = resetButton;
        this.submitButton = submitButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.add_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddRecordBinding bind(@NonNull View rootView) {
        ImageView closeButton = RequiredViews.find(rootView, R.id.close_button);
        TextView typeLabel = RequiredViews.find(rootView, R.id.type_label);
        TextView expenseTab = RequiredViews.find(rootView, R.id.expense_tab);
        TextView incomeTab = RequiredViews.find(rootView, R.id.income_tab);
        View categoryIndicator = RequiredViews.find(rootView, R.id.category_indicator);
        NestedScrollView scrollView = RequiredViews.find(rootView, R.id.scroll_view);
        LinearLayout amountCard = RequiredViews.find(rootView, R.id.amount_card);
        ImageView categoryIcon = RequiredViews.find(rootView, R.id.category_icon);
        TextView categoryName = RequiredViews.find(rootView, R.id.category_name);
        TextView expressionText = RequiredViews.find(rootView, R.id.expression_text);
        TextView amountDisplay = RequiredViews.find(rootView, R.id.amount_display);
        RecyclerView categoryList = RequiredViews.find(rootView, R.id.category_list);
        LinearLayout subCategoryContainer = RequiredViews.find(rootView, R.id.sub_category_container);
        TextView subCategoryLabel = RequiredViews.find(rootView, R.id.sub_category_label);
        LinearLayout quickAmountContainer = RequiredViews.find(rootView, R.id.quick_amount_container);
        EditText noteInput = RequiredViews.find(rootView, R.id.note_input);
        LinearLayout accountRow = RequiredViews.find(rootView, R.id.account_row);
        TextView accountName = RequiredViews.find(rootView, R.id.account_name);
        TextView dateText = RequiredViews.find(rootView, R.id.date_text);
        TextView collabLedgerView = RequiredViews.find(rootView, R.id.collab_ledger_view);
        TextView collabMemberView = RequiredViews.find(rootView, R.id.collab_member_view);
        TextView memberLabel = RequiredViews.find(rootView, R.id.member_label);
        TextView splitLabel = RequiredViews.find(rootView, R.id.split_label);
        TextView refundToggle = RequiredViews.find(rootView, R.id.refund_toggle);
        TextView excludeBudgetToggle = RequiredViews.find(rootView, R.id.exclude_budget_toggle);
        TextView continuousToggle = RequiredViews.find(rootView, R.id.continuous_toggle);
        LinearLayout keypadView = RequiredViews.find(rootView, R.id.keypad_view);
        TextView digit1 = RequiredViews.find(rootView, R.id.digit1);
        TextView digit2 = RequiredViews.find(rootView, R.id.digit2);
        TextView digit3 = RequiredViews.find(rootView, R.id.digit3);
        TextView backspaceButton = RequiredViews.find(rootView, R.id.backspace_button);
        TextView digit4 = RequiredViews.find(rootView, R.id.digit4);
        TextView digit5 = RequiredViews.find(rootView, R.id.digit5);
        TextView digit6 = RequiredViews.find(rootView, R.id.digit6);
        TextView plusButton = RequiredViews.find(rootView, R.id.plus_button);
        TextView digit7 = RequiredViews.find(rootView, R.id.digit7);
        TextView digit8 = RequiredViews.find(rootView, R.id.digit8);
        TextView digit9 = RequiredViews.find(rootView, R.id.digit9);
        TextView minusButton = RequiredViews.find(rootView, R.id.minus_button);
        TextView continuousHint = RequiredViews.find(rootView, R.id.continuous_hint);
        TextView digit0 = RequiredViews.find(rootView, R.id.digit0);
        TextView decimalButton = RequiredViews.find(rootView, R.id.decimal_button);
        TextView divideButton = RequiredViews.find(rootView, R.id.divide_button);
        TextView resetButton = RequiredViews.find(rootView, R.id.reset_button);
        TextView submitButton = RequiredViews.find(rootView, R.id.submit_button);
        return new AddRecordBinding((LinearLayout) rootView, closeButton, typeLabel, expenseTab,
                incomeTab, categoryIndicator, scrollView, amountCard, categoryIcon, categoryName,
                expressionText, amountDisplay, categoryList, subCategoryContainer, subCategoryLabel,
                quickAmountContainer, noteInput, accountRow, accountName, dateText,
                collabLedgerView, collabMemberView, memberLabel, splitLabel, refundToggle,
                excludeBudgetToggle, continuousToggle, keypadView, digit1, digit2, digit3,
                backspaceButton, digit4, digit5, digit6, plusButton, digit7, digit8, digit9,
                minusButton, continuousHint, digit0, decimalButton, divideButton, resetButton,
                submitButton);
    }
}
