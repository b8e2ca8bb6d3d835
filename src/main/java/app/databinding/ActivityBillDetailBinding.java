/*
 * View binding of layout activity_bill_detail: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.galtenor.xiaogou.R;

public final class ActivityBillDetailBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final TextView amountView;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final TextView secondTextView1;

    @NonNull
    public final TextView secondTextView2;

    @NonNull
    public final LinearLayout thirdLayout;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final TextView thirdTextView1;

    @NonNull
    public final TextView thirdTextView2;

    @NonNull
    public final LinearLayout targetLayout;

    @NonNull
    public final LinearLayout fourthLayout;

    @NonNull
    public final TextView fourthTextView2;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final LinearLayout imageContainer;

    @NonNull
    public final ImageView firstButton;

    @NonNull
    public final ImageView secondButton;

    @NonNull
    public final TextView copyButton;

    @NonNull
    public final TextView refundButton;

    public ActivityBillDetailBinding(@NonNull NestedScrollView rootView,
            @NonNull TextView amountView, @NonNull TextView textView1,
            @NonNull ImageView secondImage, @NonNull TextView secondTextView1,
            @NonNull TextView secondTextView2, @NonNull LinearLayout thirdLayout,
            @NonNull ImageView thirdImage, @NonNull TextView thirdTextView1,
            @NonNull TextView thirdTextView2, @NonNull LinearLayout targetLayout,
            @NonNull LinearLayout fourthLayout, @NonNull TextView fourthTextView2,
            @NonNull TextView textView2, @NonNull LinearLayout imageContainer,
            @NonNull ImageView firstButton, @NonNull ImageView secondButton,
            @NonNull TextView copyButton, @NonNull TextView refundButton) {
        this.rootView = rootView;
        this.amountView = amountView;
        this.textView1 = textView1;
        this.secondImage = secondImage;
        this.secondTextView1 = secondTextView1;
        this.secondTextView2 = secondTextView2;
        this.thirdLayout = thirdLayout;
        this.thirdImage = thirdImage;
        this.thirdTextView1 = thirdTextView1;
        this.thirdTextView2 = thirdTextView2;
        this.targetLayout = targetLayout;
        this.fourthLayout = fourthLayout;
        this.fourthTextView2 = fourthTextView2;
        this.textView2 = textView2;
        this.imageContainer = imageContainer;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.copyButton = copyButton;
        this.refundButton = refundButton;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBillDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBillDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_bill_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBillDetailBinding bind(@NonNull View rootView) {
        TextView amountView = RequiredViews.find(rootView, R.id.amount_view);
        TextView textView1 = RequiredViews.find(rootView, R.id.text_view1);
        ImageView secondImage = RequiredViews.find(rootView, R.id.second_image);
        TextView secondTextView1 = RequiredViews.find(rootView, R.id.second_text_view1);
        TextView secondTextView2 = RequiredViews.find(rootView, R.id.second_text_view2);
        LinearLayout thirdLayout = RequiredViews.find(rootView, R.id.third_layout);
        ImageView thirdImage = RequiredViews.find(rootView, R.id.third_image);
        TextView thirdTextView1 = RequiredViews.find(rootView, R.id.third_text_view1);
        TextView thirdTextView2 = RequiredViews.find(rootView, R.id.third_text_view2);
        LinearLayout targetLayout = RequiredViews.find(rootView, R.id.target_layout);
        LinearLayout fourthLayout = RequiredViews.find(rootView, R.id.fourth_layout);
        TextView fourthTextView2 = RequiredViews.find(rootView, R.id.fourth_text_view2);
        TextView textView2 = RequiredViews.find(rootView, R.id.text_view2);
        LinearLayout imageContainer = RequiredViews.find(rootView, R.id.image_container);
        ImageView firstButton = RequiredViews.find(rootView, R.id.first_button);
        ImageView secondButton = RequiredViews.find(rootView, R.id.second_button);
        TextView copyButton = RequiredViews.find(rootView, R.id.copy_button);
        TextView refundButton = RequiredViews.find(rootView, R.id.refund_button);
        return new ActivityBillDetailBinding((NestedScrollView) rootView, amountView, textView1,
                secondImage, secondTextView1, secondTextView2, thirdLayout, thirdImage,
                thirdTextView1, thirdTextView2, targetLayout, fourthLayout, fourthTextView2,
                textView2, imageContainer, firstButton, secondButton, copyButton, refundButton);
    }
}
