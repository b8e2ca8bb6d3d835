/*
 * Runs the home screen of the bookkeeping app. It shows a month calendar, summary totals and the
 * bill list from the activity-scoped HomeViewModel, and offers three ways to add a bill: manual or
 * quick entry, a receipt photo read by ML Kit's Chinese text recognizer and parsed locally, and
 * voice input. For voice, an AMR recording is sent to transcribeVoice, and the text goes through
 * parseText, which uses a cache, the cloud parser or a local keyword parser. handleParseResponse
 * then shows a single-bill confirm dialog or a multi-bill preview, and saveVoiceBills writes the
 * result to the collaborative or the local repository. The recording flags are shared by the main
 * thread and a polling thread, and binding exists only between onCreateView and onDestroyView.
 * The ledger header shows the stored collaborative ledger's name (or the personal ledger's), sets
 * the invite button from the user's role and syncs bills on resume.
 */
package com.galtenor.xiaogou.ui.home

import android.Manifest
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaRecorder
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.gms.internal.mlkit_vision_common.i3
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions
import base.BaseFragment
import com.galtenor.xiaogou.MainActivity
import com.galtenor.xiaogou.XiaogouAppComponent
import com.galtenor.xiaogou.R
import app.databinding.HomeBinding
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.auth.TokenStore
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.cloud.CloudApiService
import com.galtenor.xiaogou.data.cloud.CloudVoiceBill
import com.galtenor.xiaogou.data.cloud.CloudVoiceParseRequest
import com.galtenor.xiaogou.data.cloud.CloudVoiceParseResponse
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeManager.Mode
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.collab.TextPatterns
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.ThemeManager
import com.galtenor.xiaogou.util.TtsInitListener
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentHomeBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient

@AndroidEntryPoint
class HomeFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the selected date, month offset and creator filter outlive this
     * fragment's view and are shared with anything else in the same activity.
     */
    val viewModel: HomeViewModel by activityViewModels()

    /**
     * Used whenever CollabState reports collaborative mode: for member lists, member names and
     * bills added to a shared ledger.
     */
    @Inject lateinit var collabRepository: CollabRepository
    @Inject lateinit var cloudApiService: CloudApiService
    @Inject lateinit var authStore: AuthRepository
    /**
     * The personal ledger that saveVoiceBills writes to when collaborative mode is off.
     */
    @Inject lateinit var repository: TransactionRepository

    override fun inject(app: XiaogouAppComponent) {
        collabRepository = app.collabRepositoryProvider.get()
        cloudApiService = app.cloudApiServiceProvider.get()
        authStore = app.authRepositoryProvider.get()
        repository = app.transactionRepositoryProvider.get()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; observers and callbacks that can run after
     * the view is gone read it through ?. so they do nothing then.
     */
    var binding: FragmentHomeBinding? = null
    var headerBinding: HomeBinding? = null
    /**
     * Kept only while a recording session is open; releaseRecorder releases it and sets it back to
     * null.
     */
    var recorder: MediaRecorder? = null
    /**
     * The amplitude polling thread; cancelVoiceRecording waits up to 500 ms for it before the
     * recorder is released.
     */
    var recordingThread: Thread? = null
    /**
     * The AMR file for the current session, stored in cacheDir; releaseRecorder deletes it, so
     * stopRecordingAndParse copies the reference before releasing.
     */
    private var recordingFile: File? = null
    /**
     * True only after MediaRecorder.start succeeded; the polling loop keeps running while this is
     * true and stopped is false.
     */
    var recording = false
    var recordingDialog: BottomSheetDialog? = null
    var pulseView: View? = null
    var listeningText: TextView? = null
    var timerText: TextView? = null
    var waveViews: List<View>? = null
    /**
     * Marks an open voice session; it gates the wave and timer runnables, the pulse scaling loop
     * and stopRecordingAndParse, which returns early once it is false.
     */
    var recordingActive = false
    /**
     * Used both for the mm:ss timer and to ignore silence during the first debounceMs of a
     * session.
     */
    var recordStartTime = 0L
    /**
     * Zero means no quiet stretch is being timed; otherwise it holds the time of the first quiet
     * sample after speech.
     */
    var silenceStartTime = 0L
    /**
     * Silence only ends a session after at least one sample above the amplitude threshold, so a
     * user who never speaks is not cut off automatically.
     */
    var speechDetected = false
    /**
     * Set only by cancelVoiceRecording, to end the polling loop even when recording is still true.
     */
    var stopped = false
    /**
     * Set when the user cancels. It stops a late stopRecordingAndParse and any error dialog from
     * reopening the voice flow; startVoiceRecording clears it.
     */
    var voiceInputDismissed = false

    val logTag = "XiaoGouVoice"
    /**
     * During the first 1500 ms after start, quiet samples are not timed even after speech was
     * heard.
     */
    private val debounceMs = 1500
    /**
     * Advanced every 150 ms tick; pulseIndex % 5 picks the bright bar, so index 7 lights the third
     * bar and the other four show at 0.4 alpha.
     */
    var pulseIndex = 0
    /** Amplitude above which a sample counts as speech. */
    val speechThreshold = 800
    val okHttpClient by lazy { OkHttpClient() }

    // Cycles the wave bars while the recorder is listening
    val listeningAnimator = object : Runnable {
        override fun run() {
            // Returning without reposting ends the cycle once the session closes; cancel also
            // removes any pending post.
            if (!recordingActive) return
            waveViews?.forEachIndexed { i, wave ->
                wave.alpha = if (i == pulseIndex % 5) 1f else 0.4f
            }
            pulseIndex++
            listeningText?.postDelayed(this, 150)
        }
    }

    // Shows the elapsed recording time as mm:ss
    val timerTicker = object : Runnable {
        override fun run() {
            if (!recordingActive) return
            // Whole seconds since recordStartTime; 83 s elapsed shows as 01:23.
            val elapsed = (System.currentTimeMillis() - recordStartTime) / 1000
            timerText?.text = String.format(Locale.US, "%02d:%02d", elapsed / 60, elapsed % 60)
            // Posted once a second on timerText until recordingActive is false or the callback is
            // removed.
            timerText?.postDelayed(this, 1000)
        }
    }

    /**
     * The last values from the observers are kept here so refreshAmountVisibility can show them
     * again after the hide-amounts mode is switched off.
     */
    var amountText: String = ""
    var rateText: String = ""
    var remainingText: String = ""
    /**
     * Stays null until the budget observer fires; until then refreshAmountVisibility leaves the
     * budget text as it is.
     */
    var budgetInfo: BudgetBarUi? = null

    /**
     * Keyed by the exact transcribed text; each value pairs a parse response with the time it was
     * stored. An entry older than cacheTtlMs is ignored on lookup and replaced by the next result
     * for the same text.
     */
    private val parseCache = LinkedHashMap<String, Pair<CloudVoiceParseResponse, Long>>()
    /**
     * Five minutes, that is 300000 ms.
     */
    private val cacheTtlMs = 5 * 60 * 1000L

    /**
     * Row actions from the bill list: edit opens AddRecordActivity for the bill's id, delete and
     * copy go through the view model, and share is passed to BillShareUtil.
     */
    val billAdapter = HomeBillAdapter(
        onItemClick = HomeObserver(this, 13),
        onEdit = HomeObserver(this, 15),
        onCopy = HomeObserver(this, 16),
        onDelete = HomeObserver(this, 17)
    )

    /**
     * Shared yyyy-MM-dd format for the date pickers and for the default date in the confirm and
     * edit dialogs.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    var galleryLauncher: ActivityResultLauncher<String>? = null
    private var filePickerLauncher: ActivityResultLauncher<String>? = null
    private var cameraLauncher: ActivityResultLauncher<Uri>? = null
    var cameraPermissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * TakePicture only reports success or failure, so the target Uri is kept here for the result
     * callback to read.
     */
    var cameraImageUri: Uri? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root of this layout must be a CoordinatorLayout, because it is cast to one further
        // down.
        val view = inflater.inflate(2131492957, container, false)

        // Every required child must exist; the first missing one is reported by its resource name
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // A null result for an id goes to missing; the nullable cast means only an absent view
        // reaches that branch, while a view of another type throws ClassCastException instead.
        val screenshotButton = e4.a(view, 2131296445) as TextView? ?: missing(2131296445)
        val resetMonthIcon = e4.a(view, 2131296473) as ImageView? ?: missing(2131296473)
        val backTodayIcon = e4.a(view, 2131296474) as ImageView? ?: missing(2131296474)
        val quickIncomeButton = e4.a(view, 2131296481) as TextView? ?: missing(2131296481)
        val cameraButton = e4.a(view, 2131296490) as FrameLayout? ?: missing(2131296490)
        val addButton = e4.a(view, 2131296511) as FrameLayout? ?: missing(2131296511)
        val headerDivider = e4.a(view, 2131296512) ?: missing(2131296512)
        val summaryCard = e4.a(view, 2131296515) as ConstraintLayout? ?: missing(2131296515)
        val calendarView = e4.a(view, 2131296517) as HomeCalendarView? ?: missing(2131296517)
        val summaryRow = e4.a(view, 2131296583) as LinearLayout? ?: missing(2131296583)
        val micButton = e4.a(view, 2131296680) as FrameLayout? ?: missing(2131296680)
        val creatorFilterArrow = e4.a(view, 2131296748) as ImageView? ?: missing(2131296748)
        val quickExpenseButton = e4.a(view, 2131296749) as ImageView? ?: missing(2131296749)
        val billList = e4.a(view, 2131297090) as RecyclerView? ?: missing(2131297090)
        val budgetRow = e4.a(view, 2131297147) as LinearLayout? ?: missing(2131297147)
        val creatorFilterText = e4.a(view, 2131297393) as TextView? ?: missing(2131297393)
        val budgetText = e4.a(view, 2131297396) as TextView? ?: missing(2131297396)
        val monthTitleText = e4.a(view, 2131297414) as TextView? ?: missing(2131297414)
        val totalsRow = e4.a(view, 2131297432) as LinearLayout? ?: missing(2131297432)
        val budgetTitleText = e4.a(view, 2131297434) as TextView? ?: missing(2131297434)
        val budgetHintText = e4.a(view, 2131297435) as TextView? ?: missing(2131297435)
        val budgetPercentText = e4.a(view, 2131297436) as TextView? ?: missing(2131297436)
        val dateTitleText = e4.a(view, 2131297444) as TextView? ?: missing(2131297444)
        val emptyText = e4.a(view, 2131297454) as TextView? ?: missing(2131297454)
        val remainingView = e4.a(view, 2131297455) as TextView? ?: missing(2131297455)
        val rateView = e4.a(view, 2131297456) as TextView? ?: missing(2131297456)
        val amountView = e4.a(view, 2131297457) as TextView? ?: missing(2131297457)
        val expenseLabelText = e4.a(view, 2131297482) as TextView? ?: missing(2131297482)
        val incomeLabelText = e4.a(view, 2131297572) as TextView? ?: missing(2131297572)
        // These views are only checked for presence and are not passed to the binding.
        if ((e4.a(view, 2131297590) as TextView?) == null) missing(2131297590)
        if ((e4.a(view, 2131297591) as TextView?) == null) missing(2131297591)
        // The only optional child: it has no missing fallback, so it stays nullable and every use
        // of it goes through ?.
        val amountToggleButton = e4.a(view, 2131297597) as TextView?
        val emptyHint = view.findViewById<TextView>(R.id.tv_empty_hint) ?: missing(R.id.tv_empty_hint)
        val emptyAction = view.findViewById<TextView>(R.id.btn_empty_action) ?: missing(R.id.btn_empty_action)
        if ((e4.a(view, 2131297653) as LinearLayout?) == null) missing(2131297653)
        if (e4.a(view, 2131297657) == null) missing(2131297657)

        val root = view as CoordinatorLayout
        headerBinding = HomeBinding.bind(view.findViewById(R.id.ledger_header))
        // Arguments are positional, so their order must match the binding constructor exactly;
        // swapping two views of the same type would still compile.
        binding = FragmentHomeBinding(
            root, screenshotButton, resetMonthIcon, backTodayIcon, quickIncomeButton, cameraButton,
            addButton, headerDivider, summaryCard, calendarView, summaryRow, micButton, creatorFilterArrow,
            quickExpenseButton, billList, budgetRow, creatorFilterText, budgetText, monthTitleText, totalsRow,
            budgetTitleText, budgetHintText, budgetPercentText, dateTitleText, emptyText, remainingView,
            rateView, amountView, expenseLabelText, incomeLabelText, amountToggleButton, emptyHint, emptyAction
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) startVoiceRecording()
        }
        // The gallery and the long-press file picker both request any image type and send the
        // picked Uri into the same OCR path; a cancelled pick returns null and does nothing.
        galleryLauncher = registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri: Uri? -> uri?.let { runOcrOnImage(it) } }
        filePickerLauncher = registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri: Uri? -> uri?.let { runOcrOnImage(it) } }
        cameraPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted -> if (granted) launchOcrCamera() }
        // OCR runs only when the camera reports that it wrote the photo to cameraImageUri.
        cameraLauncher = registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success -> cameraImageUri?.let { if (success) runOcrOnImage(it) } }

        // onCreateView has already set binding by the time this runs, so the assertion holds here.
        val b = binding!!
        b.billList.layoutManager = LinearLayoutManager(requireContext())
        b.billList.adapter = billAdapter

        b.micButton.setOnClickListener { startVoiceRecording() }
        // A long press opens the image picker; returning true consumes the event so the normal
        // click does not also start a recording.
        b.micButton.setOnLongClickListener {
            filePickerLauncher?.launch("image/*")
            true
        }
        // Flips the stored flag and then redraws every amount, so the choice is kept across
        // launches and applied at once.
        b.amountToggleButton?.setOnClickListener {
            val prefs = requireContext().applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            prefs.edit().putBoolean("home_amount_hidden", !prefs.getBoolean("home_amount_hidden", false)).apply()
            refreshAmountVisibility()
        }
        // Both title views open a picker that starts at the currently selected date, or at today
        // when none is selected.
        b.monthTitleText.setOnClickListener {
            showDatePicker(viewModel.selectedDate.value) { date -> viewModel.selectedDate.value = date }
        }
        b.dateTitleText.setOnClickListener {
            showDatePicker(viewModel.selectedDate.value) { date -> viewModel.selectedDate.value = date }
        }
        b.calendarView.onDateSelect = HomeCalendarCallback(this)
        // Back-to-today and reset-month do the same thing: clear the selected day and return to
        // offset 0, the current month.
        b.backTodayIcon.setOnClickListener { viewModel.selectedDate.value = null; viewModel.monthOffset.value = 0 }
        b.resetMonthIcon.setOnClickListener { viewModel.selectedDate.value = null; viewModel.monthOffset.value = 0 }
        // After a swipe the new offset is applied first, then the day selection is cleared so it
        // does not point into another month. The offset's observers have then moved the calendar,
        // so false keeps the view from stepping its month a second time.
        b.calendarView.onMonthSwipe = { direction -> HomeObserver(this, 1).invoke(direction); false }

        val mainActivity = requireActivity() as? MainActivity
        // Set here and cleared in onDestroyView, so the activity's touchListener only points at
        // this fragment while its view exists.
        mainActivity?.touchListener = { event -> HomeObserver(this, 2).invoke(event) }

        b.addButton.setOnClickListener { startActivity(Intent(requireContext(), AddRecordActivity::class.java)) }
        b.screenshotButton.setOnClickListener { showScreenshotOptions() }
        b.cameraButton.setOnClickListener { launchOcrCamera() }
        b.quickExpenseButton.setOnClickListener { startActivity(Intent(requireContext(), AddRecordActivity::class.java).putExtra("initial_type", "expense")) }
        b.quickIncomeButton.setOnClickListener { startActivity(Intent(requireContext(), AddRecordActivity::class.java).putExtra("initial_type", "income")) }

        // Press feedback for the action buttons: scale to 0.94 over 80 ms on touch down, back to 1
        // over 120 ms on up or cancel.
        val allButtons = arrayOf(
            b.micButton, b.cameraButton, b.quickExpenseButton, b.quickIncomeButton,
            b.screenshotButton, b.backTodayIcon, b.resetMonthIcon
        )
        for (btn in allButtons) {
            btn.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.94f).scaleY(0.94f).setDuration(80).start()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                        v.animate().scaleX(1f).scaleY(1f).setDuration(120).start()
                }
                // Returning false lets the event continue to the click and long-click listeners
                // set above.
                false
            }
        }

        // Shows the current user's name on the creator filter, or a string resource when the name
        // is blank.
        var creatorName: CharSequence = LedgerModeStore.userAccount
        if (creatorName.isBlank()) {
            creatorName = getString(2131951949)
        }
        b.creatorFilterText.text = creatorName
        b.creatorFilterArrow.visibility = View.VISIBLE
        b.creatorFilterText.setOnClickListener(HomeClickListener(this, 0))
        b.creatorFilterArrow.setOnClickListener(HomeClickListener(this, 0))
        b.budgetRow.setOnClickListener(HomeClickListener(this, 2))
        b.totalsRow.setOnClickListener(HomeClickListener(this, 6))
        view.findViewById<View>(R.id.btn_home_bills).setOnClickListener(HomeClickListener(this, 3))
        view.findViewById<View>(R.id.btn_home_search).setOnClickListener(HomeClickListener(this, 4))
        view.findViewById<View>(R.id.btn_home_capital).setOnClickListener(HomeClickListener(this, 5))

        observeViewModel()
        b.calendarView.canSwipePrev = true
    }

    private fun observeViewModel() {
        // Collected in the view's lifecycle scope, so collection stops when the view is destroyed;
        // every month offset change moves the calendar to that month.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.monthOffset.collect { syncCalendarMonth() }
        }
        viewModel.monthTitle.observe(viewLifecycleOwner) { title ->
            binding?.monthTitleText?.text = title
        }
        viewModel.monthBills.observe(viewLifecycleOwner) { bills ->
            binding?.calendarView?.setBillDates(bills)
        }
        // Each summary observer stores its value and then calls refreshAmountVisibility, so a new
        // value is masked too while hide mode is on.
        viewModel.expenseTotal.observe(viewLifecycleOwner) { spent ->
            amountText = spent
            refreshAmountVisibility()
        }
        viewModel.incomeTotal.observe(viewLifecycleOwner) { income ->
            rateText = income
            refreshAmountVisibility()
        }
        viewModel.monthBalance.observe(viewLifecycleOwner) { balance ->
            remainingText = balance
            refreshAmountVisibility()
        }
        viewModel.budgetBar.observe(viewLifecycleOwner) { bar ->
            budgetInfo = bar
            refreshAmountVisibility()
        }
        viewModel.bills.observe(viewLifecycleOwner) { rows -> HomeObserver(this, 12).invoke(rows) }
        viewModel.monthSubtitle.observe(viewLifecycleOwner) { title ->
            binding?.dateTitleText?.text = title
        }
        // Realigns the calendar on every month offset, also when the view is recreated.
        viewModel.monthOffsetLive.observe(viewLifecycleOwner) {
            syncCalendarMonth()
        }
        viewModel.canGoNext.observe(viewLifecycleOwner) { next -> HomeObserver(this, 3).invoke(next) }
        // Only an explicit true shows the dialog; null and false are ignored.
        viewModel.authExpired.observe(viewLifecycleOwner) { expired ->
            if (expired == true) showLoginExpiredDialog()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            combine(
                LedgerModeStore.modeFlow,
                LedgerModeStore.ledgerIdFlow,
                LedgerModeStore.personalNameFlow
            ) { mode, ledgerId, personalName ->
                Triple(mode, ledgerId, personalName)
            }.collect { (mode, ledgerId, personalName) ->
                headerBinding!!.ledgerName.text = when (mode) {
                    Mode.PERSONAL -> {
                        // Stripping the suffix before re-adding it avoids doubling it: "小明的账本"
                        // becomes "小明" and then "小明的账本" again, while a blank name gives "我的账本".
                        val sanitized = personalName.trim().removeSuffix("的账本")
                        "${if (sanitized.isBlank()) "我" else sanitized}的账本"
                    }
                    Mode.COLLABORATIVE -> {
                        // This default stays when the ledger id is blank or the ledger cannot be
                        // fetched.
                        var name = "当前账本"
                        if (ledgerId.isNotBlank()) {
                            val ledger = collabRepository.fetchLedger(ledgerId)
                            if (ledger != null) name = ledger.name
                        }
                        name
                    }
                }

                val role = if (ledgerId.isBlank()) null else collabRepository.getMyRole(ledgerId)
                // Unlike onResume, this hides the button only in COLLAB mode; in SINGLE mode it
                // stays visible whatever the role.
                headerBinding!!.inviteButton.visibility = if (mode == Mode.COLLABORATIVE && role != null && !CollabRepository.canManageMembers(role)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * Creates a unique, timestamped file under filesDir/bill_images and hands the camera a content
     * Uri for it. The authority string must match the FileProvider declared for the app.
     */
    fun launchOcrCamera() {
        try {
            val photoDir = File(requireContext().filesDir, "bill_images").apply {
                if (!exists()) mkdirs()
            }
            val photoFile = File(photoDir, "ocr_${System.currentTimeMillis()}.jpg")
            val uri = FileProvider.getUriForFile(
                requireContext(),
                "${requireContext().packageName}.fileprovider",
                photoFile
            )
            cameraImageUri = uri
            cameraLauncher?.launch(uri)
        } catch (e: Exception) {
            Log.w(logTag, "OCR 启动相机失败，降级到相册", e)
            Toast.makeText(requireContext(), "无法打开相机，请从相册选择", Toast.LENGTH_LONG).show()
            galleryLauncher?.launch("image/*")
        }
    }

    /**
     * Every return to the screen restores the status bar colours, applies the hide-amounts flag,
     * and clears the day selection.
     */
    override fun onResume() {
        super.onResume()
        setupStatusBar()
        refreshAmountVisibility()
        viewModel.selectedDate.value = null
        // In collaborative mode the creator filter goes back to all members and the shared data
        // and budget are reloaded.
        if (LedgerModeStore.isCollaborative()) {
            viewModel.selectedUserId.value = null
            updateCreatorFilterChip()
            val trigger = viewModel.displayMonth
            // Increments rather than sets, so the trigger always emits a new value and its
            // collectors reload.
            trigger.value = trigger.value + 1
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.refreshCollabData()
            }
            viewModel.refreshCollabBudget()
        }
        // Pushes the last known month bills to the calendar again so its markers are current after
        // returning.
        viewModel.monthBills.value?.let { bills ->
            binding!!.calendarView.setBillDates(bills)
        }
        lifecycleScope.launch {
            // A blank stored ledger id ends the coroutine before any repository call.
            val ledgerId = LedgerModeStore.ledgerIdFlow.value.ifBlank { return@launch }
            val repo = collabRepository
            var ledger = repo.fetchLedger(ledgerId)
            // A missing ledger gets one retry after refreshMyLedgers; if it is still null the
            // coroutine stops, leaving the header and button unchanged and skipping the sync.
            if (ledger == null) {
                repo.refreshMyLedgers()
                ledger = repo.fetchLedger(ledgerId)
            }
            ledger ?: return@launch
            headerBinding!!.ledgerName.text = ledger.name
            val role = repo.getMyRole(ledgerId)
            // A null role keeps the button visible; only a known role that cannot manage members
            // hides it.
            headerBinding!!.inviteButton.visibility = if (role != null && !CollabRepository.canManageMembers(role)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            repo.syncBills(ledgerId)
        }
    }

    /**
     * An open recording is cancelled here so the recorder, polling thread and dialog do not
     * outlive the view; binding is cleared last.
     */
    override fun onDestroyView() {
        setupStatusBar()
        (requireActivity() as? MainActivity)?.touchListener = null
        if (recordingActive) {
            cancelVoiceRecording()
        }
        super.onDestroyView()
        binding = null
    }

    /**
     * Moves the calendar to today plus monthOffset months. In the current month the selected day
     * is today's; in any other month it is day 1, so an offset of -1 shows the previous month with
     * day 1 selected.
     */
    fun syncCalendarMonth() {
        val offset = viewModel.monthOffset.value
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, offset)
        val day = if (offset == 0) calendar.get(Calendar.DAY_OF_MONTH) else 1
        // This assumes the view exists; it is reached from observers and collectors tied to
        // viewLifecycleOwner.
        val b = binding!!
        val calendarView = b.calendarView
        calendarView.year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so displayMonth receives 0 for January.
        calendarView.month = calendar.get(Calendar.MONTH)
        calendarView.day = day
        calendarView.invalidate()
    }

    /**
     * Reads the flag again on every call. When it is on, all totals become asterisks and the bill
     * rows are told to hide amounts; the whole list is redrawn because any row may change.
     */
    fun refreshAmountVisibility() {
        val b = binding ?: return
        val prefs = requireContext().applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        val isHidden = prefs.getBoolean("home_amount_hidden", false)
        b.amountToggleButton?.text = if (isHidden) "显示金额" else "隐藏金额"
        b.amountView.text = if (isHidden) "¥ ****" else amountText
        b.rateView.text = if (isHidden) "****" else rateText
        b.remainingView.text = if (isHidden) "****" else remainingText
        // Budget text is only written once the budget observer has delivered a bar.
        budgetInfo?.let { info ->
            b.budgetText.text = if (isHidden) "预算已用 ***" else info.text
        }
        billAdapter.hideAmounts = isHidden
        billAdapter.notifyDataSetChanged()
    }

    /**
     * A selected chip gets white text and the first background; an unselected one gets gray
     * #666666 text and the second.
     */
    private fun styleFilterChip(view: TextView, selected: Boolean) {
        view.setBackgroundResource(if (selected) 2131230886 else 2131230887)
        view.setTextColor(if (selected) Color.WHITE else Color.parseColor("#666666"))
    }

    fun runOcrOnImage(uri: Uri) {
        // Does nothing if the fragment is no longer attached.
        val ctx = context ?: return
        // The progress dialog cannot be cancelled and is dismissed in the finally block on every
        // exit path, including the early returns.
        val progress = AlertDialog.Builder(ctx)
            .setMessage("正在识别小票文字…")
            .setCancelable(false)
            .create()
        progress.show()

        // Uses the fragment's lifecycle scope, not the view's, so the job runs until the fragment
        // itself is destroyed.
        lifecycleScope.launch {
            try {
                // Decoding runs on the IO dispatcher; the bitmap is null when the stream cannot be
                // opened or the data is not an image.
                val bitmap = withContext(Dispatchers.IO) {
                    ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                }
                if (bitmap == null) {
                    Toast.makeText(ctx, "解码图片失败，请重试", Toast.LENGTH_LONG).show()
                    return@launch
                }
                val extractedText = recognizeText(bitmap)
                val bill = parseReceiptText(extractedText)
                if (bill == null) {
                    Toast.makeText(ctx, "未能识别到金额，请确认小票清晰可见", Toast.LENGTH_LONG).show()
                    return@launch
                }
                // The receipt result is wrapped as an OK response with an empty voice text.
                // handleParseResponse then keeps the receipt total as it is and does not override
                // it from text.
                handleParseResponse(
                    CloudVoiceParseResponse(code = "OK", text = extractedText, bill = bill, bills = listOf(bill)),
                    ""
                )
            } catch (e: Exception) {
                Toast.makeText(ctx, "图片处理失败，请重试", Toast.LENGTH_LONG).show()
            } finally {
                progress.dismiss()
            }
        }
    }

    /**
     * Turns the ML Kit task into a suspend call. The recognizer is created for each call and
     * closed when the task completes, whether it succeeded or failed; the image is treated as
     * upright (rotation 0).
     */
    private suspend fun recognizeText(bitmap: Bitmap): String = suspendCancellableCoroutine { cont ->
        val recognizer = TextRecognition.getClient(ChineseTextRecognizerOptions.Builder().build())
        recognizer.process(InputImage.fromBitmap(bitmap, 0))
            .addOnSuccessListener { result -> cont.resume(result.text) }
            .addOnFailureListener { e -> cont.resumeWithException(e) }
            .addOnCompleteListener { recognizer.close() }
    }

    /**
     * Parses OCR receipt text into one expense. It normalizes the text, takes the total from a
     * line with a total keyword or else the largest plausible amount, reads the first date, uses
     * the first line without digits as the note, and guesses a category from keywords. It returns
     * null when no lines or no amount are found.
     */
    private fun parseReceiptText(text: String): CloudVoiceBill? {
        // Fold full-width digits and punctuation to their ASCII forms
        val folded = StringBuilder(text.length)
        for (ch in text) {
            val mapped = when {
                // Full-width digits U+FF10 to U+FF19 are 65248 (0xFEE0) above ASCII, so the
                // subtraction gives '0' to '9'; for example ５ becomes 5.
                ch in '\uFF10'..'\uFF19' -> (ch - 65248)
                // Several dot-like characters that OCR reports between digits are all treated as a
                // decimal point.
                ch == '\uFF0E' || ch == '\u3002' || ch == '\u00B7' || ch == '\uFE50' || ch == '\uFF61' -> '.'
                ch == '\uFF0C' -> ','
                ch == '\uFF1A' -> ':'
                ch == '\u3000' -> ' '
                else -> ch
            }
            folded.append(mapped)
        }
        // Rejoins decimals that OCR split with spaces, so "12 . 50" becomes "12.50".
        val joinedDecimals = Regex("(\\d)[ \\t\\u00A0]*\\.[ \\t\\u00A0]*(\\d)").replace(folded.toString(), "\$1.\$2")
        // A comma followed by one or two digits and no more digits is a decimal comma ("12,5"
        // becomes "12.5"); every other comma is a thousands separator and is removed, so "1,234"
        // becomes "1234".
        val normalized = Regex("(\\d),(\\d{1,2})(?!\\d)").replace(joinedDecimals, "\$1.\$2")
            .replace(",", "")
            .replace('\u00A0', ' ')
        // Lines are trimmed and blank lines dropped; text with nothing left yields no bill.
        val lines = normalized.lineSequence().toList().map { it.trim() }.filter { it.isNotEmpty() }
        if (lines.isEmpty()) return null

        // Up to six whole digits and two decimals. The pattern is not anchored, so a longer run of
        // digits is split into several matches rather than read as one large number.
        val amountRegex = Regex("\\d{1,6}(?:\\.\\d{1,2})?")
        // Matches a year starting with 20, with -, /, . or 年 and 月 as separators.
        val dateRegex = Regex("(20\\d{2})[-/.年](\\d{1,2})[-/.月](\\d{1,2})")
        val timeRegex = Regex("\\d{1,2}:\\d{2}")
        // Quantities and discounts such as "3件" or "20%" are removed before amounts are read, so
        // counts are not taken for money.
        val quantityRegex = Regex("\\d+(?:\\.\\d+)?[ \\t]*(?:件|个|份|只|瓶|盒|袋|折|%)")
        val totalKeywords = listOf("合计", "总计", "实付", "实收", "应付", "应收", "小计", "消费金额", "金额")

        var total: Double? = null
        // Keyword lines are tried top to bottom; the first one that has any amount gives the
        // total, and the largest number on that line wins, so "合计 2件 58.50" gives 58.5.
        for (line in lines) {
            if (totalKeywords.none { line.contains(it) }) continue
            val amounts = extractAmounts(amountRegex, quantityRegex, line)
            if (amounts.isNotEmpty()) {
                total = amounts.maxOrNull()
                break
            }
        }
        // Without a keyword line, the total is the largest amount between 0.01 and 99999 on lines
        // that do not hold a date, a time, an order number or a phone number.
        if (total == null) {
            total = lines
                .filter { !dateRegex.containsMatchIn(it) && !timeRegex.containsMatchIn(it) }
                .filter { !it.contains("单号") && !it.contains("订单") && !it.contains("电话") && !it.contains("手机") }
                .flatMap { extractAmounts(amountRegex, quantityRegex, it) }
                .filter { it in 0.01..99999.0 }
                .maxOrNull()
        }
        if (total == null) return null

        // The first date in the whole text becomes yyyy-MM-dd, with month and day zero-padded, so
        // 3 and 5 become 03 and 05.
        val date = dateRegex.find(normalized)?.let { match ->
            String.format(
                Locale.US,
                "%04d-%02d-%02d",
                match.groupValues[1].toInt(),
                match.groupValues[2].toInt(),
                match.groupValues[3].toInt()
            )
        }
        // amountRegex matches any digit, so this picks the first line with no digits at all; its
        // first 16 characters become the note.
        val merchantLine = lines.firstOrNull {
            !dateRegex.containsMatchIn(it) && !timeRegex.containsMatchIn(it) && amountRegex.find(it) == null
        }
        val note = merchantLine?.take(16)
        // Keywords are searched in the whole text and the first matching group wins, so a receipt
        // mentioning both 咖啡 and 超市 is filed as 餐饮.
        val category = when {
            listOf("餐", "饭", "面", "粉", "早餐", "包子", "豆浆", "咖啡", "奶茶", "饮", "烧烤", "火锅", "小吃")
                .any { normalized.contains(it) } -> "餐饮"
            listOf("超市", "便利店", "购物", "商场", "百货").any { normalized.contains(it) } -> "购物"
            listOf("打车", "出租", "地铁", "公交", "加油", "停车", "高铁", "机票")
                .any { normalized.contains(it) } -> "交通"
            listOf("药", "医院", "诊所", "体检").any { normalized.contains(it) } -> "医疗"
            else -> "其他"
        }
        // Receipts always become expenses; a receipt with no digit-free line gets the note 小票.
        return CloudVoiceBill(total, "expense", category, note ?: "小票", date)
    }

    fun showLoginExpiredDialog() {
        // Cannot be dismissed without choosing; the only button signs out through authStore.
        AlertDialog.Builder(requireContext())
            .setTitle("登录已过期")
            .setMessage("你的登录状态已失效，请重新登录后再使用语音记账")
            .setCancelable(false)
            .setPositiveButton("重新登录") { _, _ -> lifecycleScope.launch { authStore.logoutAndClearLocalData() } }
            .show()
    }

    fun showScreenshotOptions() {
        val options = arrayOf("拍照识别小票", "选择账单截图 / 小票图片")
        AlertDialog.Builder(requireContext()).apply {
            setTitle("截图记账")
            // The first option opens the camera and the second the image picker; both end in
            // runOcrOnImage.
            setItems(options) { _, which ->
                when (which) {
                    0 -> launchOcrCamera()
                    else -> galleryLauncher?.launch("image/*")
                }
            }
            setNegativeButton(R.string.action_cancel, null)
            show()
        }
    }

    /**
     * Saves confirmed bills. Bills with zero or negative amounts are dropped first, and nothing is
     * saved if none remain. In collaborative mode a blank ledger id stops the whole batch. The
     * category arrives as its display name and is stored as the id it names ("other" if none).
     */
    fun saveVoiceBills(bills: List<CloudVoiceBill>) {
        val ctx = context ?: return
        val validBills = bills.filter { it.amount > 0 }
        if (validBills.isEmpty()) {
            Toast.makeText(ctx, "没有可保存的有效金额", Toast.LENGTH_SHORT).show()
            return
        }
        // Mode and ledger are read once before the coroutine starts, so every bill in the batch
        // goes to the same destination.
        val isCollabMode = LedgerModeStore.isCollaborative()
        val ledgerId = LedgerModeStore.ledgerIdFlow.value
        if (isCollabMode && ledgerId.isBlank()) {
            Toast.makeText(ctx, "当前协同账本已失效，请重新选择账本", Toast.LENGTH_LONG).show()
            return
        }
        // Bills with no date of their own are stored under today's date in yyyy-MM-dd form.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

        // Bills are added one at a time in order; the count toast appears only after every add
        // call has returned.
        viewLifecycleOwner.lifecycleScope.launch {
            for (bill in validBills) {
                val billDate = bill.date ?: today
                if (isCollabMode) {
                    collabRepository.addBill(
                        ledgerId = ledgerId,
                        type = bill.type,
                        category = CategoryCatalog.findByName(bill.category)?.id ?: "other",
                        amount = bill.amount,
                        note = bill.note ?: "",
                        date = billDate
                    )
                } else {
                    repository.addTransaction(Transaction(
                        type = bill.type,
                        category = CategoryCatalog.findByName(bill.category)?.id ?: "other",
                        amount = bill.amount,
                        note = bill.note ?: "",
                        date = billDate
                    ))
                }
            }
            Toast.makeText(ctx, "已保存 ${validBills.size} 笔账单", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads the members each time the filter is opened; an empty list shows no dialog. Choosing a
     * member sets selectedUserId and then redraws the chip text.
     */
    suspend fun showCreatorFilterDialog() {
        val ledgerId = LedgerModeStore.ledgerIdFlow.value
        val members = collabRepository.observeMembers(ledgerId).first()
        if (members.isEmpty()) return
        AlertDialog.Builder(requireContext())
            .setItems(members.map { collabRepository.resolveDisplayName(ledgerId, it.userId, it.userName) }.toTypedArray()) { _, which ->
                viewModel.selectedUserId.value = members[which].userId
                updateCreatorFilterChip()
            }
            .show()
    }

    /**
     * With no member selected the chip shows the current user's name; otherwise the name is looked
     * up by uid. A blank result falls back to the string resource.
     */
    fun updateCreatorFilterChip() {
        viewLifecycleOwner.lifecycleScope.launch {
            val selectedUserId = viewModel.selectedUserId.value
            val name = if (selectedUserId.isNullOrBlank()) {
                LedgerModeStore.userAccount
            } else {
                collabRepository.resolveDisplayName(LedgerModeStore.ledgerIdFlow.value, selectedUserId, "")
            }
            binding?.creatorFilterText?.text = name.ifBlank { getString(2131951949) }
        }
    }

    /**
     * Scales the view up from its centre and back over the given duration, then starts again
     * through the end action while recordingActive is true, so it loops for the whole session.
     */
    fun animateScale(view: View, scale: Float, duration: Long) {
        view.pivotX = view.width / 2f
        view.pivotY = view.height / 2f
        view.animate()
            .scaleX(scale).scaleY(scale)
            .setDuration(duration)
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f).setDuration(duration).withEndAction {
                    if (recordingActive) animateScale(view, scale, duration)
                }.start()
            }.start()
    }

    /**
     * Opens a voice session. It checks the permission, resets the flags, shows the non-cancellable
     * recording sheet with its animations, starts an AMR recorder and a polling thread that ends
     * the session after speech followed by silence. A failure at start tears everything down and
     * shows the error sheet.
     */
    fun startVoiceRecording() {
        voiceInputDismissed = false
        // Without the RECORD_AUDIO permission it asks through ActivityCompat with request code
        // 1001 and returns, so the user taps the mic again once permission is granted.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.RECORD_AUDIO), 1001)
            Toast.makeText(requireContext(), "请允许录音权限后重试", Toast.LENGTH_SHORT).show()
            return
        }
        // Flags left over from an earlier session are reset before anything starts, so a stale
        // stopped or speechDetected value cannot end the new session at once.
        recordingActive = true
        silenceStartTime = 0L
        speechDetected = false
        stopped = false
        recording = false
        val dialog = BottomSheetDialog(requireContext())
        val sheet = layoutInflater.inflate(R.layout.sheet_voice, null)
        dialog.setContentView(sheet)
        // Not cancellable, so a session only ends through the sheet buttons, the silence detector,
        // or a failure.
        dialog.setCancelable(false)
        recordingDialog = dialog
        pulseView = sheet.findViewById(R.id.voicePulse)
        listeningText = sheet.findViewById(R.id.voiceTitle)
        timerText = sheet.findViewById(R.id.voiceTimer)
        waveViews = listOf(
            sheet.findViewById(R.id.voiceWave1),
            sheet.findViewById(R.id.voiceWave2),
            sheet.findViewById(R.id.voiceWave3),
            sheet.findViewById(R.id.voiceWave4),
            sheet.findViewById(R.id.voiceWave5)
        )
        // Opens the sheet fully expanded instead of at the peek height.
        dialog.setOnShowListener {
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        val col1 = sheet.findViewById<View>(R.id.voiceCol1)
        val col2 = sheet.findViewById<View>(R.id.voiceCol2)
        col1?.post { animateScale(col1, 1.12f, 900L) }
        col2?.post { animateScale(col2, 1.2f, 1200L) }
        // Confirm uploads what was recorded; cancel, retry and dismiss all throw the recording
        // away.
        sheet.findViewById<View>(R.id.voiceConfirm).setOnClickListener { stopRecordingAndParse() }
        sheet.findViewById<View>(R.id.voiceCancel).setOnClickListener { cancelVoiceRecording() }
        sheet.findViewById<View>(R.id.voiceRetry).setOnClickListener { cancelVoiceRecording() }
        sheet.findViewById<View>(R.id.voiceDismiss).setOnClickListener { cancelVoiceRecording() }
        val density = resources.displayMetrics.density
        // The sheet starts transparent and 28 dp lower, then slides and fades in over 280 ms.
        sheet.alpha = 0f
        sheet.translationY = density * 28f
        dialog.show()
        // The login check runs on the IO dispatcher after the sheet is shown; when logged out, the
        // session is cancelled and the login dialog opens on the main thread.
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            if (!TokenStore.isSignedIn(ctx)) {
                withContext(Dispatchers.Main) {
                    cancelVoiceRecording()
                    showLoginExpiredDialog()
                }
            }
        }
        sheet.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(280)
            .setInterpolator(DecelerateInterpolator())
            .start()
        // Each part starts at 0.88 scale and settles at 1 with a slight overshoot over 320 ms; ids
        // that are not in the sheet are skipped.
        for (id in listOf(R.id.voiceCol2, R.id.voiceCol1, R.id.voicePulse, 2131297666)) {
            sheet.findViewById<View>(id)?.let { part ->
                part.scaleX = 0.88f
                part.scaleY = 0.88f
                part.animate()
                    .scaleX(1f).scaleY(1f)
                    .setDuration(320)
                    .setInterpolator(OvershootInterpolator(0.6f))
                    .start()
            }
        }
        pulseIndex = 0
        listeningText?.post(listeningAnimator)
        recordStartTime = System.currentTimeMillis()
        timerText?.text = "00:00"
        timerText?.post(timerTicker)

        try {
            // Each session gets its own timestamped file in cacheDir.
            recordingFile = File(requireContext().cacheDir, "voice_input_${System.currentTimeMillis()}.amr")
            val rec = MediaRecorder()
            recorder = rec
            // MediaRecorder needs this order: source, then output format, then encoder and
            // settings, then prepare and start. AMR narrowband is recorded at 8 kHz.
            rec.setAudioSource(MediaRecorder.AudioSource.MIC)
            rec.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            rec.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            rec.setAudioSamplingRate(8000)
            rec.setOutputFile(recordingFile!!.absolutePath)
            rec.prepare()
            rec.start()
            // Set only after start succeeds, because the polling loop reads the recorder while
            // this is true.
            recording = true
            listeningText?.text = "正在聆听…"
            val prefs = requireContext().applicationContext.getSharedPreferences(
                "app_settings", Context.MODE_PRIVATE)
            // The silence length is read from settings and defaults to 1200 ms.
            val silenceMs = prefs.getInt("voice_silence_timeout_ms", 1200)
            Log.d(logTag, "MediaRecorder AMR started, silence=${silenceMs}ms")

            // Stops automatically once speech was heard and the line stays quiet long enough
            recordingThread = Thread {
                while (recording && !stopped) {
                    // A recorder that was stopped or released meanwhile can throw here; that
                    // sample counts as silence.
                    val amp = try { recorder?.maxAmplitude ?: 0 } catch (_: Exception) { 0 }
                    val now = System.currentTimeMillis()
                    if (amp > speechThreshold) {
                        speechDetected = true
                        silenceStartTime = 0L
                    } else if (speechDetected && now - recordStartTime > debounceMs) {
                        if (silenceStartTime == 0L) {
                            silenceStartTime = now
                        } else if (now - silenceStartTime >= silenceMs) {
                            // The stop runs on the main thread through listeningText, and the loop
                            // ends right after posting so the stop is requested only once.
                            listeningText?.post { stopRecordingAndParse() }
                            break
                        }
                    }
                    // Interrupting the thread ends the loop.
                    try { Thread.sleep(150) } catch (_: InterruptedException) { break }
                }
            }.apply { start() }
        } catch (e: Exception) {
            // On a start failure the flags are cleared before the recorder is released; the error
            // sheet is skipped if the user has already dismissed the session.
            recordingActive = false
            recording = false
            recordingDialog?.dismiss()
            recordingDialog = null
            releaseRecorder()
            showErrorDialog("录音启动失败：${e.message}")
        }
    }

    /**
     * Reached from the confirm button and from the silence detector. The two guards make sure only
     * the first call runs and that nothing runs after a cancel. It stops the recorder, shows the
     * processing text, and then transcribes and parses.
     */
    fun stopRecordingAndParse() {
        if (!recordingActive) return
        if (voiceInputDismissed) return
        recordingActive = false
        recording = false
        // stop throws when the recorder has no valid data, for example when it is stopped right
        // after start; that case still goes on to transcription.
        try { recorder?.stop() } catch (_: Exception) {}
        listeningText?.removeCallbacks(listeningAnimator)
        listeningText?.text = "正在整理账单…"
        listeningText?.setTextColor(0xFF9A7343.toInt())
        // The file reference is copied because releaseRecorder clears the field and deletes the
        // file.
        val amrFile = recordingFile
        if (amrFile == null) {
            timerText?.removeCallbacks(timerTicker)
            recordingDialog?.dismiss()
            recordingDialog = null
            releaseRecorder()
            showErrorDialog("录音文件不存在，请重试")
            return
        }
        // Transcription runs on the IO dispatcher and any exception counts as no text. The sheet
        // is closed and the recorder released, which deletes the file, only after the upload
        // returns; a blank result shows the error sheet.
        viewLifecycleOwner.lifecycleScope.launch { handleRecordedAudio(amrFile) }
    }

    /**
     * Ends a session without parsing. The flags are set first so the polling loop and any pending
     * stop see the cancel; the thread gets up to 500 ms to finish its current sample before the
     * recorder is released.
     */
    fun cancelVoiceRecording() {
        voiceInputDismissed = true
        stopped = true
        speechDetected = false
        silenceStartTime = 0L
        recordingActive = false
        recording = false
        listeningText?.removeCallbacks(listeningAnimator)
        timerText?.removeCallbacks(timerTicker)
        recordingDialog?.dismiss()
        recordingDialog = null
        try { recorder?.stop() } catch (_: Exception) {}
        recordingThread?.join(500)
        releaseRecorder()
    }

    /**
     * A cached result younger than five minutes is reused without any network call. Offline, the
     * local parser's result is cached too, so the same text keeps its local result for five
     * minutes even after the connection returns.
     */
    fun parseText(text: String) {
        val cached = parseCache[text]
        if (cached != null && System.currentTimeMillis() - cached.second < cacheTtlMs) {
            handleParseResponse(cached.first, text)
            return
        }
        if (!isNetworkAvailable()) {
            Toast.makeText(requireContext(), "网络未连接，使用本地解析", Toast.LENGTH_SHORT).show()
            val fallback = buildLocalResponse(text)
            parseCache[text] = Pair(fallback, System.currentTimeMillis())
            handleParseResponse(fallback, text)
            return
        }
        val progressDialog = AlertDialog.Builder(requireContext())
            .setMessage("AI 正在解析「$text」…")
            .setCancelable(false)
            .show()

        parseText(text, progressDialog)
    }

    private fun parseText(text: String, loadingDialog: Dialog) {
        lifecycleScope.launch {
            // Any failure of the cloud path, including handling its result, falls back to local parsing.
            try {
                authStore.ensureValidAccessToken()
                // After 8 seconds this throws TimeoutCancellationException. Its catch must come
                // before the general Exception catch, or the timeout-specific toast would never
                // show.
                val response = withTimeout(8_000) {
                    cloudApiService.parseVoice(
                        CloudVoiceParseRequest(text = text)
                    )
                }
                // Every branch dismisses the loading dialog before handling the response.
                loadingDialog.dismiss()
                parseCache[text] = Pair(response, System.currentTimeMillis())
                handleParseResponse(response, text)
            } catch (e: TimeoutCancellationException) {
                loadingDialog.dismiss()
                Toast.makeText(requireContext(), "云端响应超时，使用本地解析", Toast.LENGTH_SHORT).show()
                val response = buildLocalResponse(text)
                parseCache[text] = Pair(response, System.currentTimeMillis())
                handleParseResponse(response, text)
            } catch (e: Exception) {
                loadingDialog.dismiss()
                Toast.makeText(requireContext(), "云端解析失败，使用本地解析", Toast.LENGTH_SHORT).show()
                val response = buildLocalResponse(text)
                parseCache[text] = Pair(response, System.currentTimeMillis())
                handleParseResponse(response, text)
            }
        }
    }

    /**
     * Returns false only when there is no active network or no capabilities for it; any exception
     * returns true so the cloud parser is still tried.
     */
    fun isNetworkAvailable(): Boolean {
        return try {
            val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.activeNetwork ?: return false
            val capabilities = cm.getNetworkCapabilities(network) ?: return false
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } catch (_: Exception) { true }
    }

    /**
     * Offline parsing: the text is split into one segment per bill, a single date is worked out
     * for the whole phrase, and each segment is parsed by parseLocalBill. Segments without a
     * positive amount are dropped, and if none remain a NEED_CONFIRM response is returned.
     */
    private fun buildLocalResponse(text: String): CloudVoiceParseResponse {
        val segments = splitVoiceText(text)
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val pad: (Int) -> String = { it.toString().padStart(2, '0') }
        val formatDate: (Calendar) -> String = {
            "${it.get(Calendar.YEAR)}-${pad(it.get(Calendar.MONTH) + 1)}-${pad(it.get(Calendar.DAY_OF_MONTH))}"
        }
        // Adds days to a copy of now, so the base date used for other fields is not changed.
        val shifted: (Int) -> String = { days ->
            val calendar = now.clone() as Calendar
            calendar.add(Calendar.DAY_OF_MONTH, days)
            formatDate(calendar)
        }
        val date: String? = run {
            when {
                // Checks run in order and the first match wins. 大前天 is tested before 前天 because it
                // contains it, and text with both 今天 and 昨天 resolves to today.
                TextPatterns.containsAny("今天|今日", text) -> return@run formatDate(now)
                TextPatterns.containsAny("昨天|昨日", text) -> return@run shifted(-1)
                TextPatterns.containsAny("大前天", text) -> return@run shifted(-3)
                TextPatterns.containsAny("前天", text) -> return@run shifted(-2)
                TextPatterns.containsAny("明天|明日", text) -> return@run shifted(1)
            }
            // A month and day with no year use the current year; values outside 1-12 or 1-31 are
            // ignored.
            val monthDay = Regex("(\\d{1,2})月(\\d{1,2})[日号]").find(text)
            if (monthDay != null) {
                val month = monthDay.groupValues[1].toInt()
                val day = monthDay.groupValues[2].toInt()
                if (month in 1..12 && day in 1..31) {
                    return@run "$year-${pad(month)}-${pad(day)}"
                }
            }
            // Weekdays map to 1 (Monday) to 7 (Sunday), and today's DAY_OF_WEEK is converted to
            // the same scale. A later weekday is moved back a week, so the result is always today
            // or earlier: on a Wednesday, 周五 gives 2, then -5, last Friday, while 周一 gives 2 days
            // ago.
            val weekdayMatch = Regex("(?:周|星期)([一二三四五六日天])").find(text) ?: return@run null
            val weekdays = mapOf('一' to 1, '二' to 2, '三' to 3, '四' to 4, '五' to 5, '六' to 6, '日' to 7, '天' to 7)
            val target = weekdays[weekdayMatch.groupValues[1][0]] ?: return@run null
            val today = if (now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) 7 else now.get(Calendar.DAY_OF_WEEK) - 1
            val diff = target - today
            shifted(if (diff > 0) diff - 7 else diff)
        }
        // Every bill from one phrase gets the same date; a null date is passed on as null.
        val bills: List<CloudVoiceBill> = segments.mapNotNull { seg ->
            val parsed = parseLocalBill(seg)
            if (parsed.amount > 0) parsed.copy(date = date) else null
        }
        // The placeholder carries amount 0 and the whole phrase as its note, so the user can still
        // enter the bill by hand.
        if (bills.isEmpty()) {
            return CloudVoiceParseResponse(
                code = "NEED_CONFIRM",
                message = "未能识别到金额，请手动输入",
                text = text,
                bill = CloudVoiceBill(0.0, "expense", "其他", text, date)
            )
        }
        val primary = bills.first()
        // useFallback marks the result as keyword-parsed; the multi-bill preview then shows a tag.
        return CloudVoiceParseResponse(
            code = "OK",
            text = text,
            bill = primary,
            bills = bills,
            useFallback = true
        )
    }

    /**
     * Turns a parse response into UI. For OK, amounts found in the spoken text take priority over
     * the parser's amounts, categories are re-matched against the notes, and one bill goes to the
     * confirm dialog (or straight to i3.a in quick mode) while several go to the preview.
     * NEED_CONFIRM first tries the local parser; any other code shows its message.
     */
    fun handleParseResponse(response: CloudVoiceParseResponse, cleanedVoiceText: String) {
        if (response.code == "OK") {
            val bills = (response.bills?.takeIf { it.isNotEmpty() } ?: listOfNotNull(response.bill))
            // An empty text, as with receipts, keeps the parser's amounts unchanged.
            val amountOverrode = if (cleanedVoiceText.isNotEmpty()) {
                // For zero or one bill, a positive amount parsed from the whole text replaces the
                // amount.
                if (bills.size <= 1) {
                    val amtFromText = AppUtils.parseAmount(cleanedVoiceText)
                    if (amtFromText > 0) {
                        bills.map { it.copy(amount = amtFromText) }
                    } else bills
                } else {
                    // For several bills, amounts are taken segment by segment when the counts
                    // match. Otherwise the local bills replace the cloud ones only if every
                    // segment parses with an amount, so cloud 2 bills against 3 amount-bearing
                    // segments gives the 3 local bills.
                    val segments = splitVoiceText(cleanedVoiceText)
                    if (segments.size == bills.size) {
                        bills.mapIndexed { i, bill ->
                            val amt = AppUtils.parseAmount(segments[i])
                            if (amt > 0) bill.copy(amount = amt) else bill
                        }
                    } else {
                        val allResults = segments.map { parseLocalBill(it) }.filter { it.amount > 0 }
                        if (allResults.isNotEmpty() && allResults.size == segments.size) allResults else bills
                    }
                }
            } else bills
            val validBills = amountOverrode.filter { it.amount > 0 }
            // When no positive amount is left, the local parser is tried. Recursion only happens
            // when it found a positive amount, and that response then has valid bills, so it does
            // not loop.
            if (validBills.isEmpty()) {
                val fallback = buildLocalResponse(cleanedVoiceText)
                if (fallback.bills?.any { it.amount > 0 } == true) {
                    handleParseResponse(fallback, cleanedVoiceText)
                    return
                }
                if ((fallback.bill?.amount ?: 0.0) > 0) {
                    handleParseResponse(fallback, cleanedVoiceText)
                    return
                }
                Toast.makeText(requireContext(), "未能识别到金额，请手动输入", Toast.LENGTH_LONG).show()
                return
            }
            // A keyword rule that matches a bill's note overrides the parser's category.
            val resolvedBills = validBills.map { bill ->
                val keywordMatch = AppUtils.matchKeywordCategory(requireContext(), bill.note ?: "")
                if (keywordMatch != null) bill.copy(category = CategoryCatalog.nameFor(keywordMatch)) else bill
            }
            val guessedTag = if (response.useFallback) "（关键词解析）" else ""
            if (resolvedBills.size == 1) {
                val bill = resolvedBills.first()
                val prefs = requireContext().applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                // In quick mode a single bill is handed to i3.a and no confirm dialog is shown.
                if (prefs.getBoolean("voice_quick_mode", false)) {
                    i3.a(requireContext(), bill.amount, bill.type, bill.category, bill.note, null)
                    return
                }
                showVoiceConfirmDialog(bill, response.text ?: "")
            } else {
                showVoiceBillsPreview(resolvedBills, response.text ?: "", guessedTag)
            }
        } else if (response.code == "NEED_CONFIRM") {
            // The local parser gets first try; only when it also finds no amount is the cloud's
            // bill passed to i3.a, followed by the toast.
            val fallback = buildLocalResponse(cleanedVoiceText)
            val fallbackBill = fallback.bill
            if (fallbackBill != null && fallbackBill.amount > 0) {
                handleParseResponse(fallback, cleanedVoiceText)
                return
            }
            val bill = response.bill
            if (bill != null) {
                i3.a(requireContext(), bill.amount, bill.type, bill.category, bill.note, null)
            }
            Toast.makeText(requireContext(), "未能识别到金额，请手动输入", Toast.LENGTH_LONG).show()
        } else {
            // Any other code shows the response message, or a generic failure text when there is
            // none.
            Toast.makeText(requireContext(), response.message ?: "解析失败，请重试", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Single-bill confirmation form. It shows a heuristic confidence, highlights the recognized
     * text, and lets the user edit amount, note, type, category and date or re-parse edited text
     * locally. Saving validates the amount and sends one bill to saveVoiceBills; a spoken
     * announcement is optional.
     */
    private fun showVoiceConfirmDialog(bill: CloudVoiceBill, voiceText: String) {
        val dialog = Dialog(requireContext())
        val confirmSheet = layoutInflater.inflate(R.layout.sheet_voice_confirm, null)
        dialog.setContentView(confirmSheet)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val voiceSpokenText = confirmSheet.findViewById<TextView>(R.id.voiceSpokenText)
        val amountEdit = confirmSheet.findViewById<TextInputEditText>(2131296641)
        val noteEdit = confirmSheet.findViewById<TextInputEditText>(2131296642)
        val categoryRow = confirmSheet.findViewById<LinearLayout>(2131296422)
        val categoryIcon = confirmSheet.findViewById<ImageView>(2131296737)
        val categoryName = confirmSheet.findViewById<TextView>(2131297276)
        val expenseOption = confirmSheet.findViewById<View>(2131296436)
        val incomeOption = confirmSheet.findViewById<View>(2131296437)
        val editToggle = confirmSheet.findViewById<TextView>(2131296393)
        val rawTextEdit = confirmSheet.findViewById<EditText>(2131296648)
        val reparseButton = confirmSheet.findViewById<View>(2131296413)
        val largeAmountWarning = confirmSheet.findViewById<LinearLayout>(2131296785)
        val progressBar = confirmSheet.findViewById<ProgressBar>(R.id.confidenceProgress)
        val confidenceLabel = confirmSheet.findViewById<TextView>(R.id.confidenceLabel)
        val dateRow = confirmSheet.findViewById<LinearLayout>(2131296423)
        val dateText = confirmSheet.findViewById<TextView>(2131297284)

        // Not a model score: 92 when there is an amount and a category other than 其他, 65 with an
        // amount only, 35 otherwise.
        val confidenceScore = when {
            bill.amount > 0 && bill.category != "其他" -> 92
            bill.amount > 0 -> 65
            else -> 35
        }
        progressBar.progress = confidenceScore
        // 80 and above is high, 50 to 79 medium, below 50 low, each with its own colour for the
        // label and the bar.
        val (confLabel, confColor) = when {
            confidenceScore >= 80 -> Pair("高置信度", 0xFF64C28C.toInt())
            confidenceScore >= 50 -> Pair("中置信度", 0xFFFFC200.toInt())
            else -> Pair("低置信度", 0xFFFF684F.toInt())
        }
        confidenceLabel.text = "$confLabel $confidenceScore%"
        confidenceLabel.setTextColor(confColor)
        progressBar.progressTintList = ColorStateList.valueOf(confColor)
        voiceSpokenText.text = highlightAmounts(bill.amount, voiceText, bill.category)
        amountEdit.setText(formatAmount(bill.amount))
        noteEdit.setText(bill.note ?: "")
        rawTextEdit.setText(voiceText)
        // Amounts above 5000 show a warning row.
        largeAmountWarning.visibility = if (bill.amount > 5000.0) View.VISIBLE else View.GONE

        var type = bill.type
        var category = bill.category
        // A date is kept only if it has the exact yyyy-MM-dd shape; anything else becomes today.
        var date = bill.date?.takeIf { Regex("\\d{4}-\\d{2}-\\d{2}").matches(it) } ?: dateFormat.format(Date())
        dateText.text = date
        dateRow.setOnClickListener {
            showDatePicker(date) { picked ->
                date = picked
                dateText.text = picked
            }
        }

        // The raw text editor and the re-parse button appear together; typing re-parses only while
        // the editor is shown.
        var editingText = false
        editToggle.setOnClickListener {
            editingText = !editingText
            rawTextEdit.visibility = if (editingText) View.VISIBLE else View.GONE
            reparseButton.visibility = if (editingText) View.VISIBLE else View.GONE
        }

        // Re-runs the local parser on edited text and refreshes the form
        fun refill(source: String) {
            val parsed = parseLocalBill(source)
            if (parsed.amount > 0) amountEdit.setText(formatAmount(parsed.amount))
            noteEdit.setText(parsed.note ?: "")
            type = parsed.type
            category = parsed.category
            setTypeSelected(expenseOption, incomeOption, type)
            bindCategory(categoryName, categoryIcon, category)
            applyTypeColor(amountEdit, type)
            voiceSpokenText.text = highlightAmounts(parsed.amount, source, category)
            largeAmountWarning.visibility = if (parsed.amount > 5000.0) View.VISIBLE else View.GONE
        }
        rawTextEdit.doAfterTextChanged { editable ->
            if (editingText) refill(editable?.toString().orEmpty())
        }
        reparseButton.setOnClickListener { refill(rawTextEdit.text?.toString().orEmpty()) }

        setTypeSelected(expenseOption, incomeOption, type)
        bindCategory(categoryName, categoryIcon, category)
        applyTypeColor(amountEdit, type)
        categoryRow.setOnClickListener {
            showCategoryPicker(type, category) { picked ->
                category = picked
                bindCategory(categoryName, categoryIcon, picked)
            }
        }
        // Switching type resets the category to 其他, because expense and income use different
        // category lists; choosing the current type only restyles the form.
        val selectType: (String) -> Unit = { newType ->
            if (newType != type) {
                type = newType
                category = "其他"
                bindCategory(categoryName, categoryIcon, category)
            }
            setTypeSelected(expenseOption, incomeOption, type)
            applyTypeColor(amountEdit, type)
        }
        expenseOption.setOnClickListener { selectType("expense") }
        incomeOption.setOnClickListener { selectType("income") }
        confirmSheet.findViewById<View>(2131296381).setOnClickListener { dialog.dismiss() }
        confirmSheet.findViewById<View>(2131296414).setOnClickListener {
            // Retry closes this form and starts a fresh recording session.
            dialog.dismiss()
            startVoiceRecording()
        }
        // The amount field is parsed again on save; a value of zero or less keeps the dialog open
        // with a toast.
        confirmSheet.findViewById<View>(2131296382).setOnClickListener {
            val amount = AppUtils.parseAmount(amountEdit.text?.toString() ?: "")
            if (amount <= 0.0) {
                Toast.makeText(requireContext(), "请输入有效金额", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            dialog.dismiss()
            saveVoiceBills(listOf(CloudVoiceBill(amount, type, category, noteEdit.text?.toString() ?: "", date)))
        }
        dialog.show()
        resizeDialog(dialog)

        val typeLabel = if (bill.type == "income") "收入" else "支出"
        // Whole amounts are spoken without a decimal, so 25.0 becomes 25 and 3.5 stays 3.5.
        val amountLabel = if (bill.amount % 1.0 == 0.0) bill.amount.toInt().toString() else bill.amount.toString()
        val announcement = "识别到" + typeLabel + bill.category + "，" + amountLabel + "元"
        val ctx = requireContext()
        val broadcastPrefs = ctx.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // Announcements only play when voice_broadcast_enabled is on.
        if (!broadcastPrefs.getBoolean("voice_broadcast_enabled", false)) {
            return
        }
        // The engine is created on first use; it only speaks once initialization has finished
        if (!AppUtils.ttsReady) {
            if (AppUtils.tts != null) {
                return
            }
            AppUtils.tts = TextToSpeech(ctx.applicationContext, TtsInitListener())
            return
        }
        AppUtils.tts?.speak(announcement, TextToSpeech.QUEUE_FLUSH, null, "voice_broadcast")
    }

    /**
     * Multi-bill preview. items is one mutable list shared by the adapter, the edit dialog and the
     * save button, so edits, removals and additions all change what gets saved. Title, total and
     * empty state are recomputed from it after each change.
     */
    private fun showVoiceBillsPreview(bills: List<CloudVoiceBill>, voiceText: String, guessedTag: String) {
        val dialog = Dialog(requireContext())
        val previewSheet = layoutInflater.inflate(R.layout.sheet_voice_bills_preview, null)
        dialog.setContentView(previewSheet)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val recyclerView = previewSheet.findViewById<RecyclerView>(2131297085)
        val subtitleView = previewSheet.findViewById<TextView>(2131297313)
        val titleView = previewSheet.findViewById<TextView>(2131297314)
        val emptyView = previewSheet.findViewById<TextView>(2131297312)
        val summaryView = previewSheet.findViewById<TextView>(2131297315)
        titleView.text = "识别到 ${bills.size} 笔账"
        subtitleView.text = if (guessedTag.isNotEmpty()) "$voiceText $guessedTag" else voiceText

        // A copy, so changes in the preview do not touch the caller's list.
        val items = ArrayList(bills)
        val updateSummary: () -> Unit = {
            val total = items.sumOf { it.amount }
            summaryView.text = "合计 ¥${formatAmount(total)}"
        }
        // Declared before the callbacks and assigned afterwards, so the lambdas can refer to the
        // adapter that receives them.
        var adapter: BillAdapter? = null
        // Removes the row's bill from items, then refreshes the count, the total and the empty
        // state.
        val onRemoved: (Int) -> Unit = {
            items.removeAt(it)
            titleView.text = "识别到 ${items.size} 笔账"
            updateSummary()
            adapter?.notifyDataSetChanged()
            emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            recyclerView.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        }
        val onEdit: (Int) -> Unit = { index ->
            showEditBillDialog(items, index) {
                titleView.text = "识别到 ${items.size} 笔账"
                updateSummary()
                adapter?.notifyItemChanged(index)
            }
        }
        adapter = BillAdapter(this, items, onRemoved, onEdit)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter
        updateSummary()
        previewSheet.findViewById<View>(2131296419).setOnClickListener {
            dialog.dismiss()
            saveVoiceBills(items)
        }
        previewSheet.findViewById<View>(2131296374).setOnClickListener { dialog.dismiss() }
        // Adds a blank bill and opens it for editing. If the edit is cancelled the zero-amount row
        // stays in the list, and saveVoiceBills later drops it.
        previewSheet.findViewById<View>(2131296370).setOnClickListener {
            items.add(CloudVoiceBill(0.0, "expense", "其他", "", null))
            adapter.notifyItemInserted(items.lastIndex)
            titleView.text = "识别到 ${items.size} 笔账"
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            updateSummary()
            val index = items.lastIndex
            showEditBillDialog(items, index) {
                updateSummary()
                adapter.notifyItemChanged(index)
            }
        }
        dialog.show()
        resizeDialog(dialog)
    }

    /**
     * Parses one spoken segment into a bill. The amount comes from the original text; common
     * speech-to-text mistakes are corrected before classifying; after a "不是A是B" correction only B
     * is classified. Income keywords decide the type, then ordered keyword groups pick the
     * category; filler verbs are stripped for the note.
     */
    fun parseLocalBill(text: String): CloudVoiceBill {
        val amount = AppUtils.parseAmount(text)
        var t = text
        // The corrections map known mis-transcriptions to the intended words. For example, 卖当劳
        // becomes 麦当劳, so its 卖 no longer matches the income keyword 卖.
        t = t.replace("搭车", "打车")
        t = t.replace(Regex("地[忒贴体铁]"), "地铁")
        t = t.replace("攻交", "公交")
        t = t.replace("高体", "高铁")
        t = t.replace("火侧", "火车")
        t = t.replace("游西", "游戏")
        t = t.replace("店影", "电影")
        t = t.replace("卖当劳", "麦当劳")
        t = t.replace("肯得基", "肯德基")
        t = t.replace("星巴客", "星巴克")
        t = t.replace("瑞幸幸", "瑞幸")
        // "不是A是B" style corrections: only the part after the correction counts
        val negIdx = Regex("不是(.+?)(?:是|但|却)(.+)").find(t)?.groupValues?.get(2)
        val txtForClassification = negIdx ?: t
        // Any of these words makes the segment income, and the check runs before the expense
        // categories.
        val incomes = TextPatterns.containsAny("工资|薪水|薪资|发钱|奖金|红包|兼职|外快|收入|到账|理财收益|利息|二手|卖", txtForClassification.replace("外卖", ""))
        val type: String
        val category: String
        if (incomes) {
            type = "income"
            category = when {
                TextPatterns.containsAny("工资|薪水|薪资", txtForClassification) -> "工资"
                // 奖金 is filed under 兼职 together with part-time work.
                TextPatterns.containsAny("奖金", txtForClassification) ||
                TextPatterns.containsAny("兼职|外快", txtForClassification) -> "兼职"
                TextPatterns.containsAny("红包", txtForClassification) -> "红包"
                TextPatterns.containsAny("理财|利息|收益", txtForClassification) -> "理财"
                TextPatterns.containsAny("二手|卖(了|出)", txtForClassification) -> "二手"
                else -> "其他"
            }
        } else {
            type = "expense"
            // User keyword rules are checked before the built-in lists.
            val matched = AppUtils.matchKeywordCategory(requireContext(), txtForClassification)
            category = when {
                matched != null -> CategoryCatalog.nameFor(matched)
                // Brand and platform names come before generic words, so "外卖买饭" is 餐饮 even though
                // 买 would otherwise match shopping.
                TextPatterns.containsAny("星巴克|瑞幸|luckin|麦当劳|肯德基|kfc|海底捞|喜茶|奈雪|蜜雪|奶茶|咖啡", txtForClassification) ||
                    TextPatterns.containsAny("美团|饿了么|外卖", txtForClassification) -> "餐饮"
                TextPatterns.containsAny("打车|滴滴|高德|高德打车|曹操|t3|出行", txtForClassification) ||
                    TextPatterns.containsAny("地铁|公交|高铁|火车|机票|加油|油费|停车|中石化|中石油", txtForClassification) -> "交通"
                TextPatterns.containsAny("淘宝|京东|拼多多|天猫|苏宁|唯品会|电商|快递", txtForClassification) ||
                    TextPatterns.containsAny("万达|万象城|商场|超市|便利店|711|全家|罗森", txtForClassification) -> "购物"
                TextPatterns.containsAny("吃饭|面|饭|餐|吃|喝|早餐|午餐|晚餐|零食|水果", txtForClassification) -> "餐饮"
                TextPatterns.containsAny("买|购物|衣服|鞋|包", txtForClassification) -> "购物"
                TextPatterns.containsAny("电影|游戏|唱歌|KTV|演出|门票|玩乐|剧本杀|密室", txtForClassification) -> "娱乐"
                TextPatterns.containsAny("房租|水电|物业|燃气|网费|住宿|房贷", txtForClassification) -> "住房"
                TextPatterns.containsAny("话费|流量|宽带|充值", txtForClassification) -> "通讯"
                TextPatterns.containsAny("医院|看病|药|体检|挂号|诊所", txtForClassification) -> "医疗"
                TextPatterns.containsAny("学费|培训|买书|课程|书|网课", txtForClassification) -> "教育"
                TextPatterns.containsAny("份子|随礼|送礼", txtForClassification) -> "人情"
                TextPatterns.containsAny("旅游|酒店|景点|民宿", txtForClassification) -> "旅行"
                TextPatterns.containsAny("宠物|狗粮|猫粮|宠物医院", txtForClassification) -> "宠物"
                TextPatterns.containsAny("日常|生活用品|纸巾|洗衣液|牙膏|洗发水|拖把", txtForClassification) -> "日常"
                else -> "其他"
            }
        }
        // Filler verbs are removed for the note ("打车花了25元" becomes "打车25元"), and a leading 了 is
        // dropped; if nothing is left, the full text is used.
        val noteText = Regex("花了|用了|消费了?|买了|吃了|喝了|点了|叫了|订了|坐了|乘了|去了|来一份|来个|来碗").replace(text, "")
        val cleanNote = Regex("^了").replace(noteText, "").trim()
        val finalNote = if (cleanNote.isEmpty()) text else cleanNote
        return CloudVoiceBill(amount, type, category, finalNote)
    }

    /**
     * Splits a phrase into one segment per bill. Connecting words become commas and the text is
     * split on punctuation, a part with several currency amounts is cut after each one, and parts
     * without an amount are joined to the next part that has one. The result is never empty.
     */
    private fun splitVoiceText(text: String): List<String> {
        // The lookahead keeps 再次 whole, so only a standalone 再 splits the phrase.
        val joined = Regex("然后|还有|另外|再(?!次)|以及|和|跟").replace(text, "，")
        val parts = Regex("[、，,；;。]").split(joined).map { it.trim() }.filter { it.isNotEmpty() }
        // Matches Arabic or Chinese numerals with optional 块/元/毛/角/分 units, including mixed forms
        // such as "3块5毛" or "两块五".
        val amountPattern = Regex(
            "(\\d+(?:\\.\\d+)?(?:\\s*(?:块(?:钱)?|元|块钱|rmb|￥|RMB)(?:\\s*(?:零\\s*)?\\d\\s*(?:毛|角))?(?:\\s*(?:零\\s*)?\\d\\s*分?)?)?" +
                "|\\s*\\d+(?:\\.\\d+)?\\s*(?:毛|角)\\s*(?:\\d\\s*分?)?" +
                "|[零一二两三四五六七八九十百千万]+(?:\\s*(?:块(?:钱)?|元|块钱)(?:\\s*(?:零\\s*)?[零一二两三四五六七八九]\\s*(?:毛|角))?(?:\\s*(?:零\\s*)?[零一二两三四五六七八九]\\s*分?)?)?" +
                "|\\s*[零一二两三四五六七八九十]+\\s*(?:毛|角)\\s*(?:[零一二两三四五六七八九]\\s*分?)?)"
        )
        val unitPattern = Regex("块|元|毛|角|分|rmb|￥|RMB")
        val pieces = ArrayList<String>()
        for (part in parts) {
            var matches = amountPattern.findAll(part).toList()
            // Matches with a unit are preferred, so a bare count does not cause a split: in
            // "买了2杯奶茶30元" only "30元" has a unit, and the part stays whole.
            val withUnit = matches.filter { unitPattern.containsMatchIn(it.value) }
            if (withUnit.isNotEmpty()) matches = withUnit
            if (matches.size <= 1) {
                pieces.add(part)
            } else {
                // Cut after each amount; the last piece takes the rest of the phrase
                var start = 0
                for (i in matches.indices) {
                    val end = if (i + 1 < matches.size) matches[i].range.last + 1 else part.length
                    val piece = part.substring(start, end).trim()
                    if (piece.isNotEmpty()) pieces.add(piece)
                    start = end
                }
            }
        }
        // Pieces without an amount are glued onto the next piece that has one
        val result = ArrayList<String>()
        var pending = ""
        for (piece in pieces) {
            if (AppUtils.parseAmount(piece) > 0.0) {
                result.add((pending + piece).trim())
                pending = ""
            } else {
                pending += piece
            }
        }
        if (pending.isNotBlank()) {
            if (result.isNotEmpty()) {
                result[result.lastIndex] = result.last() + pending
            } else {
                result.add(pending)
            }
        }
        // A phrase with no amounts at all comes back as one segment.
        return if (result.isEmpty()) listOf(text) else result
    }

    /**
     * Edits one preview item in place. An out-of-range index does nothing; confirming writes a
     * copy with the new fields into items, runs onSaved, then closes. A non-positive amount keeps
     * the dialog open.
     */
    fun showEditBillDialog(items: ArrayList<CloudVoiceBill>, index: Int, onSaved: () -> Unit) {
        if (index < 0 || index >= items.size) return
        val bill = items[index]
        val dialog = Dialog(requireContext())
        val editSheet = layoutInflater.inflate(R.layout.sheet_voice_bill_edit, null)
        dialog.setContentView(editSheet)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val editAmount = editSheet.findViewById<TextInputEditText>(R.id.editAmount)
        val editNote = editSheet.findViewById<TextInputEditText>(R.id.editNote)
        val editCategory = editSheet.findViewById<TextView>(R.id.editCategory)
        val editDate = editSheet.findViewById<TextView>(R.id.editDate)
        val typeExpense = editSheet.findViewById<View>(R.id.typeExpense)
        val typeIncome = editSheet.findViewById<View>(R.id.typeIncome)
        editAmount.setText(formatAmount(bill.amount))
        editNote.setText(bill.note ?: "")
        var type = bill.type
        var category = bill.category
        var date = bill.date?.takeIf { Regex("\\d{4}-\\d{2}-\\d{2}").matches(it) } ?: dateFormat.format(Date())
        editDate.text = date
        setTypeSelected(typeExpense, typeIncome, type)
        editCategory.text = category
        editCategory.setOnClickListener {
            showCategoryPicker(type, category) { picked ->
                category = picked
                editCategory.text = picked
            }
        }
        editDate.setOnClickListener {
            showDatePicker(date) { picked ->
                date = picked
                editDate.text = picked
            }
        }
        // Changing type resets the category to 其他; the same type only restyles the toggle.
        val selectType: (String) -> Unit = { newType ->
            if (newType != type) {
                type = newType
                category = "其他"
                editCategory.text = category
            }
            setTypeSelected(typeExpense, typeIncome, type)
        }
        typeExpense.setOnClickListener { selectType("expense") }
        typeIncome.setOnClickListener { selectType("income") }
        editSheet.findViewById<View>(R.id.editCancel).setOnClickListener { dialog.dismiss() }
        editSheet.findViewById<View>(R.id.editConfirm).setOnClickListener {
            val amount = AppUtils.parseAmount(editAmount.text?.toString() ?: "")
            if (amount <= 0.0) {
                Toast.makeText(requireContext(), "请输入有效金额", Toast.LENGTH_SHORT).show()
            } else {
                items[index] = bill.copy(
                    amount = amount,
                    type = type,
                    category = category,
                    note = editNote.text?.toString() ?: "",
                    date = date
                )
                onSaved()
                dialog.dismiss()
            }
        }
        dialog.show()
        resizeDialog(dialog)
    }

    /**
     * Shows the categories for the given type in a 4-column grid; the selection is reported
     * through onPicked.
     */
    fun showCategoryPicker(type: String, selectedCategory: String?, onPicked: (String) -> Any?) {
        val d = Dialog(requireContext()).apply {
            val catSheet = layoutInflater.inflate(R.layout.sheet_category_full, null)
            setContentView(catSheet)
            setCancelable(true)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            val title = catSheet.findViewById<TextView>(R.id.catSheetTitle)
            title.text = if (type == "income") "收入分类" else "支出分类"
            val recyclerView = catSheet.findViewById<RecyclerView>(R.id.catSheetGrid)
            val categorys = CategoryCatalog.listFor(type)
            recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
            val adapter = CategoryGridAdapter(this@HomeFragment, categorys, selectedCategory, this, onPicked)
            recyclerView.adapter = adapter
            catSheet.findViewById<View>(R.id.catSheetClose).setOnClickListener { dismiss() }
        }
        d.show()
        resizeDialog(d)
    }

    companion object {
        /**
         * Colours the parts of the spoken text that match the bill: numbers equal to the amount in
         * red, and the category's keywords in blue. A tenfold match also counts, so "5毛" is
         * highlighted for 0.5, and "5" for 50.
         */
        fun highlightAmounts(amount: Double, text: String, category: String): SpannableString {
            val ss = SpannableString(text)
            val amountStr = if (amount % 1.0 == 0.0) amount.toInt().toString() else amount.toString()
            val amountPattern = Regex("(\\d+(?:\\.\\d+)?|[零一二两三四五六七八九十百千万]+)(?:\\s*(?:块(?:钱)?|元|块钱|毛|角|rmb|￥|RMB))?")
            for (match in amountPattern.findAll(text)) {
                val number = match.groupValues[1]
                val value: Double? = if (Regex("\\d+(?:\\.\\d+)?").matches(number)) {
                    number.toDoubleOrNull()
                } else {
                    // Chinese numerals such as 三 or 十五 are converted by AppUtils.chineseToNumber
                    // before comparing.
                    AppUtils.chineseToNumber(number).toDouble()
                }
                if (value != null &&
                    (value == amount || value * 10 == amount || value / 10.0 == amount)
                ) {
                    // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the colour does not spread to text
                    // inserted at either edge.
                    ss.setSpan(ForegroundColorSpan(0xFFFF684F.toInt()), match.range.first, match.range.last + 1, 33)
                }
            }
            val categoryKeywords = mapOf(
                "餐饮" to "吃饭|面|饭|餐|吃|喝|奶茶|咖啡|早餐|午餐|晚餐|外卖|零食|水果|星巴克|瑞幸|麦当劳|肯德基|海底捞|喜茶|奈雪|蜜雪|美团|饿了么",
                "交通" to "打车|地铁|公交|高铁|火车|机票|加油|油费|停车|滴滴|出行|高德|曹操|中石化|中石油",
                "购物" to "买|购物|衣服|鞋|包|电商|淘宝|京东|拼多多|天猫|苏宁|万达|万象城|商场|超市|便利店",
                "娱乐" to "电影|游戏|唱歌|KTV|演出|门票|玩乐|剧本杀|密室",
                "住房" to "房租|水电|物业|燃气|网费|住宿|房贷",
                "通讯" to "话费|流量|宽带|充值",
                "医疗" to "医院|看病|药|体检|挂号|诊所",
                "教育" to "学费|培训|买书|课程|书|网课",
                "旅行" to "旅游|酒店|景点|民宿",
                "宠物" to "宠物|狗粮|猫粮"
            )
            // Categories missing from the map, such as 其他, 人情 or 日常, get no keyword highlighting.
            val keywords = categoryKeywords[category]
            if (keywords != null) {
                for (match in Regex(keywords).findAll(text)) {
                    ss.setSpan(ForegroundColorSpan(0xFF42A5F5.toInt()), match.range.first, match.range.last + 1, 33)
                }
            }
            return ss
        }

        /**
         * Quantities are replaced with a space rather than removed, so their digits cannot merge with
         * a neighbouring number; only positive values are returned.
         */
        private fun extractAmounts(amountRegex: Regex, quantityRegex: Regex, text: String): List<Double> {
            val normalized = quantityRegex.replace(text, " ")
            return amountRegex.findAll(normalized).map { it.value.toDouble() }.filter { it > 0.0 }.toList()
        }

        /**
         * Zero or negative amounts give an empty field instead of "0.00". Locale.US keeps the dot as
         * the decimal separator, so 3.5 becomes "3.50".
         */
        fun formatAmount(amount: Double): String =
            if (amount <= 0.0) "" else String.format(Locale.US, "%.2f", amount)

        fun setTypeSelected(expenseView: View, incomeView: View, type: String) {
            // Any type other than income counts as expense.
            expenseView.isSelected = type != "income"
            incomeView.isSelected = type == "income"
        }

        fun applyTypeColor(amountEdit: TextInputEditText, type: String) {
            amountEdit.setTextColor(if (type == "income") 0xFF64C28C.toInt() else 0xFFFF684F.toInt())
        }

        /**
         * A category not in the catalog gets a gray circle and a fallback icon resource.
         */
        fun bindCategory(nameView: TextView, iconView: ImageView, category: String) {
            nameView.text = category
            val item = CategoryCatalog.find(category)
            val color = if (item != null) CategoryCatalog.colorOf(item.id) else 0xFF757575.toInt()
            iconView.setImageResource(item?.iconRes ?: 2131231141)
            val background = GradientDrawable()
            background.shape = GradientDrawable.OVAL
            background.setColor(color)
            iconView.background = background
        }
    }

    /**
     * Ends a session's resources: releases the recorder, deletes the recording file, and clears
     * the thread and view references. It does not wait for the thread; cancelVoiceRecording does
     * that before calling here.
     */
    fun releaseRecorder() {
        try { recorder?.release() } catch (_: Exception) {}
        recorder = null
        recordingThread = null
        recordingFile?.delete()
        recordingFile = null
        pulseView = null
        listeningText = null
    }

    /**
     * Skipped after a user cancel. Tapping an example phrase sends it straight to parseText with
     * no recording; retry starts a new session.
     */
    fun showErrorDialog(msg: String) {
        if (voiceInputDismissed) return
        val dialog = Dialog(requireContext()).apply {
            val errSheet = layoutInflater.inflate(R.layout.sheet_voice_error, null)
            setContentView(errSheet)
            setCancelable(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            errSheet.findViewById<TextView>(R.id.voiceErrorMsg).text = msg
            val examples = listOf("早餐包子三块五", "打车25元", "工资五千")
            val exampleViews = listOf(R.id.voiceExample1, R.id.voiceExample2, R.id.voiceExample3)
            for ((index, text) in examples.withIndex()) {
                errSheet.findViewById<TextView>(exampleViews[index]).apply {
                    this.text = text
                    setOnClickListener { dismiss(); parseText(text) }
                }
            }
            errSheet.findViewById<View>(R.id.voiceRetryBtn).setOnClickListener {
                dismiss()
                startVoiceRecording()
            }
            errSheet.findViewById<View>(R.id.voiceCancelBtn).setOnClickListener { dismiss() }
        }
        dialog.show()
        resizeDialog(dialog)
    }

    /**
     * Width is the smaller of 88% of the screen and 360 dp, so a 1080 px screen at density 3 gets
     * 950 px; height wraps the content.
     */
    fun resizeDialog(dialog: Dialog) {
        val window = dialog.window ?: return
        val dm = resources.displayMetrics
        window.setLayout(
            minOf((dm.widthPixels * 0.88f).toInt(), (360 * dm.density).toInt()),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * An unparseable or null date starts the picker at today. DatePicker months are zero-based,
     * hence month + 1 in the result.
     */
    fun showDatePicker(currentDate: String?, onPicked: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        if (currentDate != null) {
            runCatching { dateFormat.parse(currentDate) }.getOrNull()?.let { calendar.time = it }
        }
        DatePickerDialog(
            requireContext(),
            { _, year, month, day ->
                onPicked(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day))
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        ).show()
    }

    /**
     * Sets the status bar to the background colour and uses dark icons only in light mode, so the
     * icons stay visible on that colour.
     */
    private fun setupStatusBar() {
        val activity = activity ?: return
        activity.window.statusBarColor = AppUtils.resolveColor(activity, R.color.xg_bg)
        val controller = WindowCompat.getInsetsController(
            activity.window,
            activity.window.decorView
        )
        controller.isAppearanceLightStatusBars = !ThemeManager.isDarkMode(activity)
    }
}
