/*
 * Inflates one swipeable row layout and gathers its views into public final fields. inflate builds
 * the view tree detached from the parent, then calls e4.a once for each required child id, in a
 * fixed order. The first result that comes back null ends the chain, and the method throws, naming
 * that child's resource. When every child is found, the root is cast to SwipeMenuLayout and passed
 * with the children to the constructor, which only stores them.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.internal.mlkit_vision_common.e4;
import com.galtenor.xiaogou.R;
import com.galtenor.xiaogou.ui.home.SwipeMenuLayout;

public final class SwipeItemBinding {
    @NonNull
    public final View contentView;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final ConstraintLayout itemLayout;

    @NonNull
    public final ImageView imageIndicator;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView sixthText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final TextView fifthText;

    @NonNull
    public final TextView seventhText;

    @NonNull
    public final TextView eighthText;

    @NonNull
    public final TextView ninthText;

    @NonNull
    public final SwipeMenuLayout swipeMenuLayout;

    /**
     * Parameter order differs from field order: the root SwipeMenuLayout comes first and sixthText
     * last, with the third to ninth text views (less the sixth) in order between them.
     */
    public SwipeItemBinding(@NonNull SwipeMenuLayout swipeMenuLayout, @NonNull View contentView,
            @NonNull ConstraintLayout itemLayout, @NonNull ImageView firstImage,
            @NonNull ImageView imageIndicator, @NonNull TextView firstText, @NonNull TextView secondText,
            @NonNull TextView thirdText, @NonNull TextView fourthText, @NonNull TextView fifthText,
            @NonNull TextView seventhText, @NonNull TextView eighthText, @NonNull TextView ninthText,
            @NonNull TextView sixthText) {
        this.swipeMenuLayout = swipeMenuLayout;
        this.contentView = contentView;
        this.itemLayout = itemLayout;
        this.firstImage = firstImage;
        this.imageIndicator = imageIndicator;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.seventhText = seventhText;
        this.eighthText = eighthText;
        this.ninthText = ninthText;
        this.sixthText = sixthText;
    }

    @NonNull
    public SwipeMenuLayout getRoot() {
        return swipeMenuLayout;
    }

    /**
     * Requires every listed child, so callers get either a complete binding or a
     * NullPointerException, never a null result.
     */
    @NonNull
    public static SwipeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout parameters and the caller attaches
        // the row itself; parent may be null.
        View rootView = inflater.inflate(2131492967, parent, false);
        // id always holds the child currently being sought, so when a check fails, the code after
        // the chain reports exactly that child. For example, a null for the item layout leaves id
        // at R.id.item_layout.
        int id = R.id.content_view;
        View contentView = e4.a(rootView, R.id.content_view);
        if (contentView != null) {
            id = R.id.item_layout;
            // Each result is cast before its null check, so a view of the wrong class throws
            // ClassCastException here instead of the missing-view error.
            ConstraintLayout itemLayout = (ConstraintLayout) e4.a(rootView, R.id.item_layout);
            if (itemLayout != null) {
                id = R.id.iv_list_product_rv_item;
                ImageView firstImage = (ImageView) e4.a(rootView, R.id.iv_list_product_rv_item);
                if (firstImage != null) {
                    id = R.id.iv_state_list_product_rv_item;
                    ImageView imageIndicator = (ImageView) e4.a(rootView, R.id.iv_state_list_product_rv_item);
                    if (imageIndicator != null) {
                        // The frame must exist but is not kept in the binding.
                        id = R.id.ll_frame;
                        LinearLayout linearLayout = (LinearLayout) e4.a(rootView, R.id.ll_frame);
                        if (linearLayout != null) {
                            id = R.id.tv_list_product_rv_item;
                            TextView firstText = (TextView) e4.a(rootView, R.id.tv_list_product_rv_item);
                            if (firstText != null) {
                                id = R.id.tv_list_product_rv_item_p;
                                TextView secondText = (TextView) e4.a(rootView, R.id.tv_list_product_rv_item_p);
                                if (secondText != null) {
                                    id = R.id.tv_span_item_delete_and_add;
                                    TextView thirdText = (TextView) e4.a(rootView, R.id.tv_span_item_delete_and_add);
                                    if (thirdText != null) {
                                        id = R.id.tv_span_item_dode_prices;
                                        TextView fourthText = (TextView) e4.a(rootView, R.id.tv_span_item_dode_prices);
                                        if (fourthText != null) {
                                            id = R.id.tv_span_item_jl;
                                            TextView fifthText = (TextView) e4.a(rootView, R.id.tv_span_item_jl);
                                            if (fifthText != null) {
                                                id = R.id.tv_span_item_product_barcodes;
                                                TextView seventhText = (TextView) e4.a(rootView, R.id.tv_span_item_product_barcodes);
                                                if (seventhText != null) {
                                                    id = R.id.tv_span_item_remove_product;
                                                    TextView eighthText = (TextView) e4.a(rootView, R.id.tv_span_item_remove_product);
                                                    if (eighthText != null) {
                                                        id = R.id.tv_span_item_sold_zero;
                                                        TextView ninthText = (TextView) e4.a(rootView, R.id.tv_span_item_sold_zero);
                                                        if (ninthText != null) {
                                                            id = R.id.tv_stock_list_product_rv_item;
                                                            TextView sixthText = (TextView) e4.a(rootView, R.id.tv_stock_list_product_rv_item);
                                                            if (sixthText != null) {
                                                                // The cast assumes the inflated root is a
                                                                // SwipeMenuLayout; any other root type throws
                                                                // ClassCastException.
                                                                return new SwipeItemBinding((SwipeMenuLayout) rootView, contentView, itemLayout, firstImage, imageIndicator, firstText, secondText, thirdText, fourthText, fifthText, seventhText, eighthText, ninthText, sixthText);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some check has failed; getResourceName turns the numeric id into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
