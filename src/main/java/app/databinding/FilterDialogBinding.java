/*
 * Keeps a confirm button and two radio buttons from a dialog's views and drops the layout, radio
 * group and labels it is also handed.
 */
package app.databinding;

import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class FilterDialogBinding {
    @NonNull
    public final MaterialButton btnConfirm;

    /**
     * Declared before rbAlipay but assigned after it; field order has no effect here.
     */
    @NonNull
    public final MaterialRadioButton rbWechat;

    @NonNull
    public final MaterialRadioButton rbAlipay;

    // Only the button and the two radio buttons are kept; the other views are accepted but unused.
    public FilterDialogBinding(@NonNull LinearLayout layout, @NonNull MaterialButton btnConfirm,
            @NonNull MaterialRadioButton rbAlipay, @NonNull MaterialRadioButton rbWechat,
            @NonNull RadioGroup radioGroup, @NonNull TextView textView1, @NonNull TextView textView2,
            @NonNull TextView textView3, @NonNull TextView textView4) {
        // rbAlipay comes before rbWechat in the argument list; both share one type, so
        // swapping them compiles and silently exchanges the two.
        this.btnConfirm = btnConfirm;
        this.rbAlipay = rbAlipay;
        this.rbWechat = rbWechat;
    }
}
