/*
 * One ActivityResultCallback class serves four HomeFragment launchers, and the mode fixed at
 * construction decides how the untyped result is cast. Speech and image results go back to the
 * fragment's voice-parsing and OCR methods. A denied camera permission falls back to the gallery
 * launcher, and a captured photo is read from the fragment's stored camera uri.
 */
package com.galtenor.xiaogou.ui.home

// Mode 0: speech recognition result, 1: picked image, 2: camera permission, else: photo taken.
class HomeActivityResultCallback : androidx.activity.result.ActivityResultCallback<kotlin.Any?> {
    private val fragment: com.galtenor.xiaogou.ui.home.HomeFragment
    private val mode: kotlin.Int

    constructor(a: com.galtenor.xiaogou.ui.home.HomeFragment, b: kotlin.Int) {
        mode = b
        fragment = a
    }

    override fun onActivityResult(result: kotlin.Any?) {
        when (mode) {
            0 -> {
                val f = result as androidx.activity.result.ActivityResult
                if (f.resultCode == android.app.Activity.RESULT_OK) {
                    val recognized = f.data?.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS)
                    // Only the first recognition candidate is used; a missing data intent or
                    // result list yields an empty string, which is then treated as no speech.
                    val text = recognized?.firstOrNull().orEmpty()
                    android.util.Log.d(fragment.logTag, "RecognizerIntent result text=$text")
                    if (text.isNotBlank()) {
                        fragment.parseText(text)
                    } else {
                        android.widget.Toast.makeText(fragment.requireContext(), "没有识别到语音内容，请重试", android.widget.Toast.LENGTH_SHORT).show()
                    }
                } else {
                    android.util.Log.w(fragment.logTag, "RecognizerIntent canceled or failed, resultCode=${f.resultCode}")
                    android.widget.Toast.makeText(fragment.requireContext(), "语音识别已取消", android.widget.Toast.LENGTH_SHORT).show()
                }
            }
            1 -> {
                val uri = result as android.net.Uri?
                if (uri != null) {
                    fragment.runOcrOnImage(uri)
                }
            }
            2 -> {
                if (result as kotlin.Boolean) {
                    fragment.launchOcrCamera()
                } else {
                    android.widget.Toast.makeText(
                        fragment.requireContext(),
                        "相机权限未开启，已为你打开相册",
                        android.widget.Toast.LENGTH_LONG
                    ).show()
                    // If galleryLauncher is null, only the toast is shown.
                    fragment.galleryLauncher?.launch("image/*")
                }
            }
            else -> {
                if (result as kotlin.Boolean) {
                    // On success the photo is read from the cameraImageUri stored on the fragment,
                    // so it must be set before the camera is launched; a null uri does nothing.
                    fragment.cameraImageUri?.let { fragment.runOcrOnImage(it) }
                } else if (fragment.cameraImageUri != null) {
                    android.widget.Toast.makeText(fragment.requireContext(), "已取消拍照", android.widget.Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
