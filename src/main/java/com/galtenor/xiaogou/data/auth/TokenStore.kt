/*
 * Keeps cloud access and refresh tokens, their expiry time and the subject in private shared
 * preferences, encrypting each string with an AES-GCM key held in the Android Keystore. saveTokens
 * encrypts through encrypt. readToken reverses the enc1 format and re-encrypts any plaintext value
 * it finds. Both get the key from getOrCreateKey, which creates it on first use. isSignedIn checks
 * a decrypted access token against the stored expiry time.
 */
package com.galtenor.xiaogou.data.auth

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.galtenor.xiaogou.data.cloud.TokenResponse
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/** 云端令牌的加密存储。 */
object TokenStore {

    private const val PREFS = "cloud_tokens"
    private const val KEY_ACCESS = "access_token"
    private const val KEY_REFRESH = "refresh_token"
    private const val KEY_ALIAS = "xiaogou_cloud_token_key"
    /**
     * Sessions are treated as expired this many milliseconds before the stored expiry.
     */
    private const val EXPIRY_MARGIN_MS = 60_000L

    /** 以 Keystore 中的 AES/GCM 密钥加密，格式为 enc1:<iv>:<密文>；失败时返回空串。 */
    fun encrypt(json: String): String {
        // Empty input is stored as an empty string, which readToken reads back as blank.
        if (json.isEmpty()) return ""
        return try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
            val encrypted = cipher.doFinal(json.toByteArray(Charsets.UTF_8))
            // No parameter spec is passed, so the cipher generates the IV during init. It must be
            // stored with the ciphertext so decryption can reuse it.
            val iv = cipher.iv
            "enc1:${Base64.encodeToString(iv, Base64.NO_WRAP)}:" +
                Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }

    /** 当前是否持有可能仍有效的登录态。 */
    fun isSignedIn(ctx: Context): Boolean {
        val access = readToken(ctx, KEY_ACCESS)
        val expiresAt = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getLong("expires_at", 0L)
        // Example: expiresIn 3600 gives expiresAt of now plus 3,600,000, so this stays true for
        // 3,540,000 ms. A missing expires_at defaults to 0 and yields false.
        return access.isNotBlank() && System.currentTimeMillis() < expiresAt - EXPIRY_MARGIN_MS
    }

    /** 持久化一组令牌。 */
    @Synchronized
    fun saveTokens(ctx: Context, tokens: TokenResponse) {
        val now = System.currentTimeMillis()
        // A null expiresIn makes the expiry equal to now, so isSignedIn returns false at once.
        val newExpiresAt = now + (tokens.expiresIn ?: 0L) * 1000L
        val p = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        p.edit()
            .putString(KEY_ACCESS, encrypt(tokens.accessToken ?: ""))
            .putString(KEY_REFRESH, encrypt(tokens.refreshToken ?: ""))
            .putLong("expires_at", newExpiresAt)
            .putString("sub", encrypt(tokens.sub ?: ""))
            .apply()
    }

    /**
     * Returns the plaintext of the value stored under key. It returns an empty string when the
     * value is absent, blank, malformed or fails to decrypt.
     */
    fun readToken(ctx: Context, key: String): String {
        return ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(key, "").orEmpty()
            .let { value ->
                if (value.isBlank()) {
                    ""
                } else if (value.startsWith("enc1:")) {
                    try {
                        val ciphertextPart = value.substring("enc1:".length)
                        val sep = ciphertextPart.indexOf(':')
                        // Rejects a missing colon (-1), an empty IV part (0) and an empty
                        // ciphertext part.
                        if (sep <= 0 || sep >= ciphertextPart.length - 1) {
                            ""
                        } else {
                            val iv = Base64.decode(ciphertextPart.substring(0, sep), Base64.NO_WRAP)
                            val ciphertext =
                                Base64.decode(ciphertextPart.substring(sep + 1), Base64.NO_WRAP)
                            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                            // 128 is the GCM tag length in bits. If the tag does not verify,
                            // doFinal throws and the catch returns an empty string.
                            cipher.init(
                                Cipher.DECRYPT_MODE,
                                getOrCreateKey(),
                                GCMParameterSpec(128, iv),
                            )
                            String(cipher.doFinal(ciphertext), Charsets.UTF_8)
                        }
                    } catch (e: Exception) {
                        ""
                    }
                } else {
                    // Returns the plaintext as stored, and writes it back encrypted only when
                    // encrypt succeeded. If encrypt fails, the plaintext stays as it was.
                    value.also { encrypt(it).takeIf { enc -> enc.startsWith("enc1:") }?.let { enc ->
                        // 明文令牌改为加密存储。
                        ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                            .edit().putString(key, enc).apply()
                    } }
                }
            }
    }

    /**
     * Synchronized so that two first-time callers cannot both find no entry and each generate a
     * key.
     */
    @Synchronized
    fun getOrCreateKey(): SecretKey {
        // load(null) must be called before the keystore can be queried.
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val existing = keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.SecretKeyEntry
        if (existing != null) return existing.secretKey

        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        keyGenerator.init(
            KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build(),
        )
        // The generated key is kept under KEY_ALIAS, so later calls return it from the entry
        // lookup above.
        return keyGenerator.generateKey()
    }
}
