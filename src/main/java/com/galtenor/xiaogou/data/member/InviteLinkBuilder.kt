/*
 * Builds the invite URL, adding URL-encoded code and ledger query parameters only when they are
 * non-blank. For example, code AB with a null ledger gives the base URL plus ?code=AB.
 */
package com.galtenor.xiaogou.data.member

import java.net.URLEncoder

object InviteLinkBuilder {
    private const val INVITE_URL = "https://app-invite.example/invite.html"

    fun buildInviteUrl(code: String, ledger: String?): String {
        val params = mutableListOf<String>()
        if (code.isNotBlank()) {
            params.add("code=" + URLEncoder.encode(code, "UTF-8"))
        }
        if (!ledger.isNullOrBlank()) {
            params.add("ledger=" + URLEncoder.encode(ledger, "UTF-8"))
        }
        if (params.isEmpty()) return INVITE_URL
        return INVITE_URL + "?" + params.joinToString("&")
    }
}
