/*
 * Registers a JCA provider named AndroidKeyStore whose KeyStore and AES KeyGenerator share one
 * in-memory map from alias to key. A key generated with a KeyGenParameterSpec is stored under that
 * spec's alias. The KeyStore side then finds it by the same alias, so a master key created through
 * the generator can be loaded from the store later. install adds the provider at most once per
 * JVM.
 */
package testsupport

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Robolectric has no Android keystore, so the app's encrypted preferences (EncryptedSharedPreferences on a
 * master key of the "AndroidKeyStore" provider) can't be created under it. Tests that need them call install():
 * a JCA provider of that name that keeps AES keys in memory (KeyStore and KeyGenerator only; the cipher work is
 * done by the JDK's own provider).
 */
object InMemoryAndroidKeyStore {
    /**
     * Shared by every Store and AesGenerator instance, so keys outlive the KeyStore object that
     * saw them.
     */
    private val keys = ConcurrentHashMap<String, SecretKey>()

    @Synchronized
    fun install() {
        // The provider is added only when none of that name is registered, and the method is
        // synchronized so two callers can't both add it.
        if (Security.getProvider(NAME) == null) Security.addProvider(KeystoreProvider())
    }

    private const val NAME = "AndroidKeyStore"

    private class KeystoreProvider : Provider(NAME, "1.0", "in-memory Android keystore for tests") {
        init {
            // Registered by class name: the JCA creates Store and AesGenerator by reflection,
            // which is why both are public classes with no-argument constructors.
            put("KeyStore.$NAME", Store::class.java.name)
            put("KeyGenerator.AES", AesGenerator::class.java.name)
        }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * No creation time is kept, so a present alias reports the current time.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * A snapshot of the aliases, so later changes to the map don't affect an enumeration in
         * progress.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Store and load do nothing, because there is no file behind the store.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        /**
         * 256 bits unless a spec or key size says otherwise.
         */
        private var bits = 256
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) { random?.let { this.random = it } }
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Any other parameter type throws ClassCastException, and a keySize of 0 or below
            // keeps the current size.
            val spec = params as KeyGenParameterSpec
            alias = spec.keystoreAlias
            if (spec.keySize > 0) bits = spec.keySize
            random?.let { this.random = it }
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) {
            bits = keysize
            random?.let { this.random = it }
        }
        override fun engineGenerateKey(): SecretKey {
            // The key length in bytes is bits / 8, so 256 gives 32 random bytes. A generator set
            // up without a spec has no alias and stores nothing.
            val key = SecretKeySpec(ByteArray(bits / 8).also { random.nextBytes(it) }, "AES")
            alias?.let { keys[it] = key }
            return key
        }
    }
}
