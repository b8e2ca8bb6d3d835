package com.google.android.gms.internal.mlkit_vision_common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/** Makes the 《用户协议》 and 《隐私政策》 titles in a text open their documents. */
public final class k3 {
    private static final String[][] DOCUMENTS = {
        {"《用户协议》", "https://api.example/agreement.html"},
        {"《隐私政策》", "https://api.example/privacy.html"},
    };

    private k3() {}

    public static void a(TextView view, Context context) {
        SpannableString text = new SpannableString(view.getText());
        for (String[] doc : DOCUMENTS) {
            String url = doc[1];
            for (int start = text.toString().indexOf(doc[0]); start >= 0;
                    start = text.toString().indexOf(doc[0], start + 1)) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (RuntimeException ignored) {
                            // no browser on the device
                        }
                    }
                }, start, start + doc[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static TextView b(Context context, String message) {
        TextView view = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad / 2, pad, 0);
        view.setText(message);
        a(view, context);
        return view;
    }
}
