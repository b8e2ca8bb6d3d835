/*
 * Handles the capture screen's buttons: action 0 closes the activity, and any other action toggles
 * the torch.
 */
package app.scan

import android.view.View
import android.widget.ImageButton
import com.galtenor.xiaogou.ui.collab.scan.XgCaptureActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class ScanClickListener(
  val activity: XgCaptureActivity,
  val action: Int
) : View.OnClickListener {

  override fun onClick(source: View?) {
    when (action) {
      0 -> {
        activity.finish()
      }
      else -> {
        // isCaptureActive holds the torch state. It is flipped first, then the torch is set to
        // match, and the torch button's selected state mirrors it, so all three stay in step
        // across taps.
        val flashOn = !activity.isCaptureActive
        activity.isCaptureActive = flashOn
        if (flashOn) {
          val decoratedView = activity.binding.decoratedBarcodeView as DecoratedBarcodeView
          decoratedView.barcodeView.setTorch(true)
        } else {
          val decoratedView = activity.binding.decoratedBarcodeView as DecoratedBarcodeView
          decoratedView.barcodeView.setTorch(false)
        }
        (activity.binding.torchButton as ImageButton).isSelected = activity.isCaptureActive
      }
    }
  }
}
