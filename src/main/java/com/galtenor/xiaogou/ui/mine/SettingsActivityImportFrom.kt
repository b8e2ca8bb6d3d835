/*
 * Imports bills from a user-picked file, which holds either plain CSV text or an encrypted backup.
 * `importFrom` reads the content and checks for the `XGBK1` header. Plain data goes straight to
 * `importCsvText` as UTF-8. Otherwise a password is asked for, and `decryptAndImport` derives an
 * AES key with PBKDF2 and decrypts with AES-GCM before running the same CSV import. Read failures
 * and decrypt failures each end in a toast, not an exception.
 */
package com.galtenor.xiaogou.ui.mine

import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.R
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.launch

internal suspend fun SettingsActivity.importFrom(uri: Uri, replace: Boolean) {
    val bytes = try {
        // A null stream becomes an empty array, which later takes the plain-text path as empty
        // CSV.
        contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
    } catch (e: Exception) {
        Toast.makeText(this, R.string.import_bills_failed, Toast.LENGTH_SHORT).show()
        return
    }
    try {
        // More than 33 bytes are needed because the header, salt and IV take exactly 33 bytes, so
        // at least one payload byte must follow.
        val isCipher = bytes.size > 33 &&
            String(bytes, 0, 5, Charsets.ISO_8859_1) == "XGBK1"
        if (isCipher.not()) {
            importCsvText(bytes.toString(Charsets.UTF_8), replace)
            return
        }
        // The import continues inside the dialog callback, so decryption happens only after a
        // password is entered.
        showEditDialog(getString(R.string.backup_encryption_required)) { password ->
            decryptAndImport(bytes, replace, password)
        }
    } catch (e: Exception) {
        Toast.makeText(this, R.string.import_bills_failed, Toast.LENGTH_SHORT).show()
    }
}

fun SettingsActivity.decryptAndImport(bytes: ByteArray, replace: Boolean, password: String) {
    val chars = password.toCharArray()
    val plain = runCatching {
        // Layout: magic(5) | salt(16) | iv(12) | ciphertext
        if (bytes.size > 33 && String(bytes, 0, 5, Charsets.ISO_8859_1) == "XGBK1") {
            val salt = bytes.copyOfRange(5, 21)
            val iv = bytes.copyOfRange(21, 33)
            val payload = bytes.copyOfRange(33, bytes.size)
            // 12000 PBKDF2 iterations, 256-bit key length.
            val spec = PBEKeySpec(chars, salt, 12000, 256)
            val key = try {
                SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
            } finally {
                // In `finally`, the spec's password copy is cleared even if key derivation throws.
                spec.clearPassword()
            }
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
            // A wrong password or altered data fails the GCM tag check and throws, which
            // `getOrElse` turns into null.
            cipher.doFinal(payload)
        } else {
            null
        }
    }.getOrElse { null }
    if (plain == null) {
        Toast.makeText(this, R.string.backup_decrypt_failed, Toast.LENGTH_SHORT).show()
        return
    }
    lifecycleScope.launch { importCsvText(plain.toString(Charsets.UTF_8), replace) }
}
