// Stand-in for the ADB client classes of the Shizuku manager app (not served here): only the
// members this project calls. It talks to the adbd stand-in (standin.Adbd), not to a real adbd.
package moe.shizuku.manager.adb

import android.content.SharedPreferences
import android.util.Base64
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.Signature
import java.security.interfaces.RSAPrivateCrtKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPublicKeySpec

interface AdbKeyStore {
    fun put(bytes: ByteArray)
    fun get(): ByteArray?
}

class PreferenceAdbKeyStore(private val preferences: SharedPreferences) : AdbKeyStore {
    override fun put(bytes: ByteArray) {
        preferences.edit().putString(PREFERENCE_KEY, Base64.encodeToString(bytes, Base64.NO_WRAP)).commit()
    }

    override fun get(): ByteArray? =
        preferences.getString(PREFERENCE_KEY, null)?.let { Base64.decode(it, Base64.NO_WRAP) }

    private companion object {
        const val PREFERENCE_KEY = "adbkey"
    }
}

/** An RSA key pair, made once and kept in the store; the same one on every later call. */
class AdbKey(store: AdbKeyStore, name: String) {
    private val privateKey: PrivateKey
    val publicKey: RSAPublicKey

    init {
        val factory = KeyFactory.getInstance("RSA")
        val stored = store.get()
        privateKey = if (stored != null) {
            factory.generatePrivate(PKCS8EncodedKeySpec(stored))
        } else {
            KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().private
                .also { store.put(it.encoded) }
        }
        val crt = privateKey as RSAPrivateCrtKey
        publicKey = factory.generatePublic(RSAPublicKeySpec(crt.modulus, crt.publicExponent)) as RSAPublicKey
    }

    fun sign(data: ByteArray): ByteArray =
        Signature.getInstance("SHA256withRSA").run {
            initSign(privateKey)
            update(data)
            sign()
        }
}
