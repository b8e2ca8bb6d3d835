package com.galtenor.xiaogou.ui.member

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.AppRun.context
import com.galtenor.xiaogou.MainActivity
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.util.InviteMetrics
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.CloudStubServer

/** The member centre of a signed-in free user against the stub cloud; buying ends unpaid. */
@RunWith(RobolectricTestRunner::class)
class MemberCenterTest {
    private lateinit var server: CloudStubServer
    private lateinit var main: MainActivity

    @Before fun setUp() {
        server = AppRun.startServer()
        main = AppRun.signIn("member_u1")
    }

    @After fun tearDown() = server.close()

    private fun center(): MemberCenterActivity {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_mine
        AppRun.idle(300)
        AppRun.tap(main.findViewById(R.id.layout_member_center))
        return AppRun.follow(main, MemberCenterActivity::class.java).also { c -> AppRun.waitFor { c.payConfig != null } }
    }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test fun freeStatusAndBenefitsFromTheServer() {
        val c = center()
        AppRun.waitFor { c.binding.expiryText.text == "开通会员解锁全部会员权益" }
        assertTrue(AppRun.texts(c.binding.benefitsContainer).contains("云备份：未解锁"))
    }

    @Test fun buyingAPlan_createsAnOrder_endsUnpaid_orderListedAndClosable() {
        val c = center()
        AppRun.tap(c.binding.btnBuy)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<android.widget.RadioButton>(R.id.rbAlipay).isChecked = true
        AppRun.tap(sheet.findViewById(R.id.btnConfirm))
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() == "已取消支付" }
        AppRun.tap(c.binding.btnHistory)
        val history = AppRun.follow(c, PaymentHistoryActivity::class.java)
        val rows = { AppRun.texts(history.window.decorView) }
        AppRun.waitFor { rows().contains("待支付") }
        AppRun.tap(history.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler).getChildAt(0))
        AppRun.waitFor { ShadowDialog.getLatestDialog() !== sheet && ShadowDialog.getLatestDialog().isShowing }
        AppRun.tap(dialog().getButton(DialogInterface.BUTTON_NEGATIVE))
        AppRun.waitFor { rows().contains("已关闭") }
    }

    private fun redeem(c: MemberCenterActivity, code: String) {
        AppRun.tap(c.binding.btnRedeem)
        AppRun.idle()
        val input = generateSequence(listOf(dialog().window!!.decorView)) { l -> l.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }
            .flatten().filterIsInstance<EditText>().first()
        input.setText(code)
        AppRun.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
    }

    @Test fun unknownRedeemCode_isRefusedByTheServer_theTrialCodeGivesALocalDay() {
        val c = center()
        redeem(c, "NOPE-0000")
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() == "兑换码无效：NOPE-0000" }
        assertEquals("free", c.memberRepo.currentStatus()?.plan)
        redeem(c, "xg-1day-test-2026")
        AppRun.waitFor { ShadowToast.getTextOfLatestToast().startsWith("1日体验会员已生效") }
        val trial = c.memberRepo.currentStatus()!!
        assertEquals("trial_1day", trial.plan)
        assertEquals(24 * 3600_000.0, (trial.expiresAt - System.currentTimeMillis()).toDouble(), 60_000.0)
        assertFalse(c.benefitGate.shouldShowGate("smart_suggestion"))
    }

    @Test fun referralCard_showsMyCode_copyPutsItOnTheClipboard_theEventsAreUploaded() {
        val c = center()
        AppRun.waitFor { c.binding.inviteCodeText.text.length == 6 }
        AppRun.tap(c.binding.btnCopyCode)
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(c.binding.inviteCodeText.text.toString(), clip.getItemAt(0).text.toString())
        val queue = { context.getSharedPreferences("invite_metrics", 0).getString("track_queue", "") }
        AppRun.waitFor { InviteMetrics.flush(context, 0); queue() == "[]" }
    }

    @Test fun gatedFeaturePromo_showsOnceADayPerFeature_atMostThreeADay() {
        val c = center()
        assertTrue(c.benefitGate.shouldShowGate("smart_suggestion"))
        MemberDialogs.showPromoDialog(c, GateBlock("smart_suggestion", "智能记账建议", "会员专享"))
        assertTrue(AppRun.texts(dialog().window!!.decorView).any { it.contains("会员专享") })
        assertFalse(c.benefitGate.shouldShowGate("smart_suggestion"))
        assertTrue(c.benefitGate.shouldShowGate("cloud_backup") && c.benefitGate.shouldShowGate("theme_skin"))
        assertFalse(c.benefitGate.shouldShowGate("custom_chart"))
    }
}
