package com.galtenor.xiaogou.ui.collab.scan

import app.databinding.ActivityXgCaptureBinding
import app.scan.ScanClickListener
import com.journeyapps.barcodescanner.CaptureActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/** The zxing capture screen the invite-code scan starts: close and torch buttons over the scanner. */
class XgCaptureActivity : CaptureActivity() {

    lateinit var binding: ActivityXgCaptureBinding
    var isCaptureActive = false

    override fun initializeContent(): DecoratedBarcodeView {
        binding = ActivityXgCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.closeButton.setOnClickListener(ScanClickListener(this, 0))
        binding.torchButton.setOnClickListener(ScanClickListener(this, 1))
        return binding.decoratedBarcodeView
    }
}
