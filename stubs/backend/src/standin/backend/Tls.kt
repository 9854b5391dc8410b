/*
 * Stand-in for the publisher's backend (compiled with the tests, not part of the app): the certificate of its HTTPS
 * port. The identity provider's endpoints are served there, since AppAuth talks to them over HTTPS only. The key is
 * made once per run with the JDK's keytool (CN and subject alternative name localhost); clients of a test trust it
 * through BackendStandIn.trustTls().
 */
package standin.backend

import java.io.File
import java.security.KeyStore
import java.security.cert.Certificate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

internal object Tls {

    private const val PASSWORD = "stand-in"
    private const val ALIAS = "standin"

    private val keyStore: KeyStore by lazy {
        val file = File.createTempFile("standin-tls", ".p12").apply { delete(); deleteOnExit() }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(
            keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
            "-storetype", "PKCS12", "-keystore", file.path, "-storepass", PASSWORD, "-keypass", PASSWORD
        ).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "keytool failed: $output" }
        KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, PASSWORD.toCharArray()) } }
    }

    val certificate: Certificate get() = keyStore.getCertificate(ALIAS)

    val serverContext: SSLContext by lazy {
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keyStore, PASSWORD.toCharArray())
        SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
    }

    /** A client context that trusts the stand-in's certificate (and nothing else). */
    val clientContext: SSLContext by lazy {
        val trust = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null); setCertificateEntry(ALIAS, certificate) }
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(trust)
        SSLContext.getInstance("TLS").apply { init(null, tmf.trustManagers, null) }
    }
}
