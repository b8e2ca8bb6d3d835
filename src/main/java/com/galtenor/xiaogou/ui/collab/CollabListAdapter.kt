package com.galtenor.xiaogou.ui.collab

/** The name the row listeners give the four-mode SettlementAdapter. */
typealias CollabListAdapter = SettlementAdapter
