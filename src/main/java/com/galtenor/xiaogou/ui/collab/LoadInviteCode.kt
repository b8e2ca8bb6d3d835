/*
 * Fills referralCode from the member status or a newly generated code, then launches QR rendering
 * in the view lifecycle scope so the work ends when the view is destroyed.
 */
package com.galtenor.xiaogou.ui.collab

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** 读取 / 生成用户推荐码(`referralCode`),然后用它拼装可分享 QR。
 *
 *  优先用会员状态里已有的 `inviteCode`,为空或空白时向仓库生成一枚;
 *  任何失败都回落为空串。 */
internal suspend fun InviteCodeSheet.loadInviteCode() {
    referralCode = runCatching {
        memberRepository.currentStatus()?.inviteCode?.takeIf { it.isNotBlank() }
            ?: memberRepository.generateInviteCode(force = false)
    }.getOrNull().orEmpty()
    viewLifecycleOwner.lifecycleScope.launch {
        renderQr()
    }
}
