package com.galtenor.xiaogou.data.backup

/**
 * 个人账本备份失败，[code] 为错误码，[message] 为错误文案。
 */
class PersonalBackupException(val code: String, message: String) : Exception(message)
