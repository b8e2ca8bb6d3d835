/*
 * View binding of activity_xg_capture: inflate, getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.galtenor.xiaogou.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class ActivityXgCaptureBinding {
    private final FrameLayout rootView;
    public final DecoratedBarcodeView decoratedBarcodeView;
    public final ImageButton closeButton;
    public final ImageButton torchButton;

    public ActivityXgCaptureBinding(FrameLayout rootView, DecoratedBarcodeView decoratedBarcodeView,
            ImageButton closeButton, ImageButton torchButton) {
        this.rootView = rootView;
        this.decoratedBarcodeView = decoratedBarcodeView;
        this.closeButton = closeButton;
        this.torchButton = torchButton;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityXgCaptureBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_xg_capture, null, false);
        return new ActivityXgCaptureBinding((FrameLayout) root,
                (DecoratedBarcodeView) RequiredViews.find(root, R.id.xg_barcode_view),
                (ImageButton) RequiredViews.find(root, R.id.xg_close_button),
                (ImageButton) RequiredViews.find(root, R.id.xg_torch_button));
    }
}
