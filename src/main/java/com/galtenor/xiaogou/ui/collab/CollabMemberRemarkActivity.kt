package com.galtenor.xiaogou.ui.collab

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.asLiveData
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.XiaogouAppComponent
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ThemeManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Local remark names for the members of one ledger ("ledger_id"), kept in prefs:member_remarks. */
@AndroidEntryPoint
class CollabMemberRemarkActivity : AppCompatActivity() {

    @Inject lateinit var collabRepository: CollabRepository

    private var members: List<CollabMember> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        collabRepository = ((application as XiaogouApp).generatedComponent() as XiaogouAppComponent).collabRepositoryProvider.get()
        val ledgerId = intent.getStringExtra("ledger_id") ?: run { finish(); return }
        val list = ListView(this)
        setContentView(list)
        setTitle("成员备注")
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        list.adapter = adapter
        collabRepository.observeMembers(ledgerId).asLiveData().observe(this) { ms ->
            members = ms
            adapter.clear()
            adapter.addAll(ms.map { AppUtils.getMemberDisplayName(this, ledgerId, it.userId, it.userName) })
        }
        list.setOnItemClickListener { _, _, position, _ ->
            val m = members[position]
            val key = "remark_${ledgerId}_${m.userId}"
            val prefs = getSharedPreferences("member_remarks", MODE_PRIVATE)
            val input = EditText(this).apply { setText(prefs.getString(key, "")) }
            MaterialAlertDialogBuilder(this)
                .setTitle(m.userName)
                .setView(input)
                .setPositiveButton("确定") { _, _ ->
                    val remark = input.text.toString().trim()
                    prefs.edit().apply { if (remark.isEmpty()) remove(key) else putString(key, remark) }.apply()
                    adapter.clear()
                    adapter.addAll(members.map { AppUtils.getMemberDisplayName(this, ledgerId, it.userId, it.userName) })
                    Toast.makeText(this, if (remark.isEmpty()) "已清除备注名" else "备注名已设为「$remark」", Toast.LENGTH_SHORT).show()
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }
}
