/*
 * Shows a bottom sheet for sharing a collaborative ledger's invite code. onCreateView looks up
 * each required child view and wraps them in a binding, and onStart expands the sheet.
 * onViewCreated reads the ledger id, name and code back from the arguments, fills the labels,
 * starts coroutines that draw the QR image and call loadUses and loadReferralCode, and attaches
 * one InviteCodeSheetClickListener per view. maxUses, usedCount and referralCode are shared state
 * read by refreshViews, shareInvite and the listener. binding is usable only between onCreateView
 * and onDestroyView.
 */
package com.galtenor.xiaogou.ui.collab

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.google.android.gms.internal.mlkit_vision_common.e4
import app.databinding.SheetInviteCodeBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galtenor.xiaogou.XiaogouAppComponent
import sheet.BaseSheetFragment
import com.google.android.material.button.MaterialButton

import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.member.InviteLinkBuilder
import com.galtenor.xiaogou.data.member.MemberRepository

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class InviteCodeSheet(
    var ledgerId: String,
    var ledgerName: String,
    var code: String,
    val onDismissCallback: () -> Unit
) : BaseSheetFragment() {

    /**
     * The system re-creates a shown sheet through this constructor after a rotation or a process
     * restore; onViewCreated reads the values back from the arguments, and the callback is gone.
     */
    constructor() : this("", "", "", {})

    /**
     * Copies the constructor values into the arguments bundle under the same keys that
     * onViewCreated reads back.
     */
    init {
        arguments = Bundle().apply { putString("ledgerId", ledgerId); putString("ledgerName", ledgerName); putString("code", code) }
    }

    @Inject
    lateinit var collabRepository: CollabRepository

    @Inject
    lateinit var memberRepository: MemberRepository

    /**
     * Fills both repositories from the app component's providers.
     */
    override fun inject(app: XiaogouAppComponent) {
        collabRepository = app.collabRepositoryProvider.get()
        memberRepository = app.memberRepositoryProvider.get()
    }

    /**
     * _binding is non-null only between onCreateView and onDestroyView, and binding's !! throws
     * outside that window, so refreshViews reads _binding directly and returns early.
     */
    private var _binding: SheetInviteCodeBinding? = null
    val binding: SheetInviteCodeBinding
        get() = _binding!!
    /**
     * Starts at 50; refreshViews, shareInvite and the click listener all treat 9999 or more as
     * unlimited.
     */
    var maxUses = 50
    var usedCount = 0
    /**
     * Stays blank until it is assigned, and while it is blank shareInvite picks the message
     * without the referral offer.
     */
    var referralCode = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131493070, container, false)
        // 逐个查找必需的子视图，缺失时报出其资源名
        var missingId = 2131296383
        run bind@{
            val button = e4.a(view, 2131296383) as MaterialButton? ?: return@bind
            missingId = 2131296402
            val button1 = e4.a(view, 2131296402) as MaterialButton? ?: return@bind
            missingId = 2131296404
            val button2 = e4.a(view, 2131296404) as MaterialButton? ?: return@bind
            missingId = 2131296407
            val button3 = e4.a(view, 2131296407) as MaterialButton? ?: return@bind
            missingId = 2131296412
            val button4 = e4.a(view, 2131296412) as MaterialButton? ?: return@bind
            missingId = 2131296429
            val button5 = e4.a(view, 2131296429) as MaterialButton? ?: return@bind
            missingId = 2131296741
            val image = e4.a(view, 2131296741) as ImageView? ?: return@bind
            missingId = 2131297294
            val text1 = e4.a(view, 2131297294) as TextView? ?: return@bind
            missingId = 2131297301
            val text2 = e4.a(view, 2131297301) as TextView? ?: return@bind
            missingId = 2131297304
            val text3 = e4.a(view, 2131297304) as TextView? ?: return@bind
            missingId = 2131297355
            val text4 = e4.a(view, 2131297355) as TextView? ?: return@bind
            missingId = 2131297357
            // This view is only checked for presence and is not passed to the binding.
            e4.a(view, 2131297357) as TextView? ?: return@bind
            // The root must be a LinearLayout, or this cast throws ClassCastException.
            val layout = view as LinearLayout
            _binding = SheetInviteCodeBinding(layout, button, button1, button2, button3, button4, button5, image, text1, text2, text3, text4)
            return layout
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference releases the destroyed views, and any later binding access throws
        // until the next onCreateView.
        _binding = null
    }

    override fun getTheme(): Int {
        return 2132017442
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), 2132017442)
    }

    override fun onStart() {
        super.onStart()
        // Returns without changes when there is no dialog or the view is not found.
        val sheet = dialog?.findViewById<View>(2131296596) ?: return
        val density = resources.displayMetrics.density
        BottomSheetBehavior.from(sheet).apply {
            isDraggable = false
            // 56 dp converted to pixels, e.g. 168 px at density 3.0.
            peekHeight = (56 * density).toInt()
            state = 3
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing key yields an empty string.
        arguments?.let { ledgerId = it.getString("ledgerId", ""); ledgerName = it.getString("ledgerName", ""); code = it.getString("code", "") }
        val b = binding
        (b.h as TextView).text = ledgerName
        (b.g as TextView).text = code

        renderQr()
        // The two loads are launched separately, so neither waits for the other, and both are
        // cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { loadUses() }
        viewLifecycleOwner.lifecycleScope.launch { loadReferralCode() }

        (b.d as MaterialButton).setOnClickListener(InviteCodeSheetClickListener(this, 0))
        (b.e as MaterialButton).setOnClickListener(InviteCodeSheetClickListener(this, 1))
        (b.i as TextView).setOnClickListener(InviteCodeSheetClickListener(this, 2))
        (b.a as MaterialButton).setOnClickListener(InviteCodeSheetClickListener(this, 3))
        (b.k as MaterialButton).setOnClickListener(InviteCodeSheetClickListener(this, 4))
        (b.b as MaterialButton).setOnClickListener(InviteCodeSheetClickListener(this, 5))
        (b.c as MaterialButton).setOnClickListener(InviteCodeSheetClickListener(this, 6))
    }

    fun renderQr() {
        // Builds the bitmap on Dispatchers.Default and returns to the main thread before touching
        // the view. Any exception yields null and leaves the image as it was.
        viewLifecycleOwner.lifecycleScope.launch {
            val qr = withContext(Dispatchers.Default) {
                try { buildQrBitmap() } catch (e: Exception) { null }
            }
            if (qr != null) (binding.f as ImageView).setImageBitmap(qr)
        }
    }

    private suspend fun loadReferralCode() {
        loadInviteCode()
    }

    private suspend fun loadUses() {
        loadInviteStats()
    }

    /**
     * Example: with maxUses 50 and usedCount 3 the views show 50 and 已用 3 次，剩余 47 次, and the
     * action 0 view is enabled because 50 > 4. With 9999, the number and the remaining part are
     * empty.
     */
    fun refreshViews() {
        val b = _binding ?: return
        // 9999 表示不限次数：上限显示留空
        val max = maxUses
        val limited = max < 9999
        (b.i as TextView).text = if (limited) max.toString() else ""
        val remainingTxt = if (limited) "，剩余 " + (max - usedCount) + " 次" else ""
        (b.j as TextView).text = "已用 " + usedCount + " 次" + remainingTxt + "　·　点击数字可自定义"
        // This is the same lower bound the step buttons clamp to, so the action 0 view is disabled
        // exactly when decrementing could not lower maxUses.
        val minAllowed = (usedCount + 1).coerceAtLeast(1)
        (b.d as MaterialButton).isEnabled = max > minAllowed
    }

    fun saveUses(newVal: Int) {
        // Must be called while the view exists, because viewLifecycleOwner throws otherwise.
        viewLifecycleOwner.lifecycleScope.launch { updateUses(newVal) }
    }

    fun shareInvite() {
        val usesTxt = if (maxUses >= 9999) "" else "${maxUses}"
        // A non-blank referralCode selects the message with the referral offer. Both branches
        // build the link from referralCode and code.
        val message = if (referralCode.isNotBlank()) {
            val link = InviteLinkBuilder.buildInviteUrl(referralCode, code)
            "邀请你加入「" + ledgerName + "」协同账本，一起记账！\n" +
                    "打开「小狗不记账」，账本邀请码：$code（24小时内有效，$usesTxt）\n" +
                    "用我的好友推荐码 $referralCode 注册，新人礼 7 天 + 好友礼 7 天，共 14 天会员。\n$link"
        } else {
            val link = InviteLinkBuilder.buildInviteUrl(referralCode, code)
            "邀请你加入「" + ledgerName + "」协同账本！\n" +
                    "打开「小狗不记账」App，在「加入协同账本」中扫码或输入邀请码：$code（24小时内有效，$usesTxt" + "" + link
        }
        // Sent as plain text through a system chooser titled 邀请好友一起记账.
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, message)
        }
        startActivity(Intent.createChooser(shareIntent, "邀请好友一起记账"))
    }
}
