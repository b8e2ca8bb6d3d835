/*
 * Runs a four-step setup guide whose screen is rebuilt from the steps list by showCurrentStep,
 * keyed by currentStep. onCreate chooses the first step from two live checks. The primary button
 * sets awaitingReturn and opens a system settings screen, and onResume checks the first two steps
 * once on return and moves forward if the check passes. The next and later buttons both move
 * forward without checking. On the last step they save a done flag and close the activity.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.internal.mlkit_vision_common.t4
import com.galtenor.xiaogou.R
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat

/**
 * 自动记录引导。把"通知使用权→后台运行→自启动→最近任务锁定"四步串起来做成逐步向导，
 * 前两步从系统设置页返回后会检测是否配置成功。
 */
class AutoRecordSetupActivity : AppCompatActivity() {

    /**
     * List order matters because currentStep indexes it and the when branches in onResume and
     * openCurrentStep use the same indices; the last entry's blank secondary hides btnNext.
     */
    val steps = listOf(
        Step(
            title = "第 1 步：开启通知使用权",
            desc = "这是识别付款的关键权限。安卓系统只允许拿到「通知使用权」的应用读取微信、" +
                "支付宝、银行的付款通知。\n\n我们只在本机识别付款金额，不读取聊天内容，也不会上传任何数据。",
            path = "设置路径：\n设置 → 通知与控制中心 → 通知使用权 → 找到「小狗不记账」→ 打开右侧开关 → 弹窗点「允许」\n\n" +
                "部分版本：设置 → 应用设置 → 特殊权限 → 通知使用权",
            primary = "去开启通知使用权",
            secondary = "我已开启，下一步",
        ),
        Step(
            title = "第 2 步：允许后台运行",
            desc = "手机清理后台时会断开识别服务，导致付款不提醒。把本应用的省电策略设为「无限制」，系统才不会把它杀掉。",
            path = "小米 / Redmi：\n点下方按钮 → 进入「电量详情」→ 选择「无限制」\n\n" +
                "其他手机：在系统弹窗里选「允许」\n\n" +
                "如果跳到了应用详情页，请点「省电策略」→「无限制」",
            primary = "去设置「无限制」",
            secondary = "我已设置，下一步",
        ),
        Step(
            title = "第 3 步：打开自启动",
            desc = "打开自启动后，收到付款通知时系统才能自动拉起本应用完成识别，不需要你每天手动打开。",
            path = "点下方按钮 → 在列表中找到「小狗不记账」→ 打开自启动开关\n\n" +
                "找不到时：设置 → 应用设置 → 应用管理 → 小狗不记账 → 自启动",
            primary = "打开自启动设置",
            secondary = "我已打开，下一步",
        ),
        Step(
            title = "第 4 步：锁定后台（推荐）",
            desc = "这一步可以防止一键清理时把识别服务杀掉。设置一次即可长期有效。",
            path = "打开最近任务（多任务键或从屏幕底部上滑）→ 找到「小狗不记账」卡片 → 下拉卡片锁定\n\n" +
                "锁定成功后，卡片右上角会出现小锁图标。",
            primary = "完成设置",
            secondary = "",
        ),
    )

    lateinit var tvStep: TextView
    lateinit var pb: ProgressBar
    lateinit var tvTitle: TextView
    lateinit var tvDesc: TextView
    lateinit var tvPath: TextView
    lateinit var btnPrimary: TextView
    lateinit var btnNext: TextView
    lateinit var btnLater: TextView
    lateinit var btnClose: TextView

    /**
     * Stays within 0..steps.lastIndex because every increment is guarded by lastIndex, and
     * onCreate never starts past index 2.
     */
    var currentStep = 0
    /**
     * Set only by the primary button, so the first onResume after onCreate does no check, and
     * cleared before checking so each trip to settings is checked once.
     */
    var awaitingReturn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup_auto_record)

        tvStep = findViewById(R.id.tvStep)
        pb = findViewById(R.id.progressBar)
        tvTitle = findViewById(R.id.tvTitle)
        tvDesc = findViewById(R.id.tvDesc)
        tvPath = findViewById(R.id.tvPath)
        btnPrimary = findViewById(R.id.btnPrimary)
        btnNext = findViewById(R.id.btnNext)
        btnLater = findViewById(R.id.btnLater)
        btnClose = findViewById(R.id.btnClose)

        // 依据真实配置状态设定起始步，避免重复引导已完成的项。
        if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(packageName)) {
            // Example: if the first check fails, the guide starts at index 0 even when t4.a would
            // pass; if it passes and t4.a fails, index 1; if both pass, index 2.
            currentStep = 0
        } else if (!t4.a(this)) {
            currentStep = 1
        } else {
            // Starting at index 2 even when both checks pass, because steps 3 and 4 have no check
            // that could show they are done.
            currentStep = 2
        }

        btnPrimary.setOnClickListener {
            awaitingReturn = true
            openCurrentStep()
        }
        btnNext.setOnClickListener { nextStep() }
        btnLater.setOnClickListener { skipCurrent() }
        btnClose.setOnClickListener { finish() }

        showCurrentStep()
    }

    override fun onResume() {
        super.onResume()
        if (!awaitingReturn) return
        awaitingReturn = false
        // 从系统设置页返回后自动复检当前步，通过则前进。
        val passed = when (currentStep) {
            0 -> NotificationManagerCompat.getEnabledListenerPackages(this).contains(packageName)
            1 -> t4.a(this)
            // 第 3/4 步不做自动检测。
            else -> false
        }
        // The lastIndex guard keeps the index in range; for example, passing the check at index 1
        // moves to index 2 and shows a toast.
        if (passed && currentStep < steps.lastIndex) {
            currentStep += 1
            Toast.makeText(this, "已检测到设置成功", Toast.LENGTH_SHORT).show()
        }
        // Redraws even when the check failed, so the same step stays on screen for another try.
        showCurrentStep()
    }

    fun showCurrentStep() {
        val step = steps[currentStep]
        // The label and progress are 1-based, so index 2 shows "第 3 步 / 共 4 步" and progress 3.
        tvStep.text = "第 ${currentStep + 1} 步 / 共 ${steps.size} 步"
        pb.progress = currentStep + 1
        tvTitle.text = step.title
        tvDesc.text = step.desc
        tvPath.text = step.path
        btnPrimary.text = step.primary
        btnNext.text = step.secondary
        // Only the last step has a blank secondary, so there btnLater is the only button that
        // reaches markSetupDone.
        btnNext.visibility = if (step.secondary.isBlank()) View.GONE else View.VISIBLE
    }

    /**
     * Index 1 opens the app details screen rather than a battery screen, which is why that step's
     * path text explains what to tap there.
     */
    private fun openCurrentStep() {
        AutoRecordClickListener(this, 0).onClick(btnPrimary)
    }

    /**
     * Moves forward without checking the setting; at the last index it finishes setup instead.
     */
    private fun nextStep() {
        if (currentStep < steps.lastIndex) {
            currentStep += 1
            showCurrentStep()
        } else {
            markSetupDone()
        }
    }

    /**
     * Has the same body as nextStep: it moves forward unchecked and finishes setup at the last
     * index.
     */
    private fun skipCurrent() {
        if (currentStep < steps.lastIndex) {
            currentStep += 1
            showCurrentStep()
        } else {
            markSetupDone()
        }
    }

    /**
     * The done flag is written with apply, which is asynchronous, and then the activity closes.
     */
    fun markSetupDone() {
        getSharedPreferences("xiaogou_auto_setup", MODE_PRIVATE)
            .edit().putBoolean("done", true).apply()
        Toast.makeText(this, "设置完成，付款后桌面小组件会提醒你记账", Toast.LENGTH_LONG).show()
        finish()
    }
}
