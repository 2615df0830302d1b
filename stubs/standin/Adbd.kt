// Stand-in for the phone's adbd with wireless debugging on (a device this machine lacks): on
// loopback it takes a pairing code on its pairing port and runs shell commands with sh for a paired
// key on its connect port, announcing both ports. The example and the tests start it.
package standin

import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

class Adbd(private val pairingCode: String) : Closeable {
    private val pairedKeys = ConcurrentHashMap.newKeySet<String>()
    private val pairing = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val connect = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val pairingPort: Int get() = pairing.localPort
    val connectPort: Int get() = connect.localPort

    fun start(): Adbd {
        serve(pairing, ::pair)
        serve(connect, ::session)
        announcements[PAIRING] = pairingPort
        announcements[CONNECT] = connectPort
        return this
    }

    override fun close() {
        announcements.remove(PAIRING, pairingPort)
        announcements.remove(CONNECT, connectPort)
        pairing.close()
        connect.close()
    }

    private fun serve(server: ServerSocket, handle: (DataInputStream, DataOutputStream) -> Unit) {
        thread(isDaemon = true) {
            while (!server.isClosed) {
                val socket: Socket = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) {
                    socket.use { runCatching { handle(DataInputStream(it.getInputStream()), DataOutputStream(it.getOutputStream())) } }
                }
            }
        }
    }

    private fun readKey(input: DataInputStream): ByteArray = ByteArray(input.readInt()).also { input.readFully(it) }

    private fun pair(input: DataInputStream, output: DataOutputStream) {
        check(input.readUTF() == "PAIR")
        val code = input.readUTF()
        val key = readKey(input)
        // The code is compared as plain text over an unencrypted socket, unlike a real adbd, which
        // pairs through SPAKE2 over TLS.
        val ok = code == pairingCode
        if (ok) pairedKeys.add(Base64.getEncoder().encodeToString(key))
        output.writeBoolean(ok)
        output.flush()
    }

    private fun session(input: DataInputStream, output: DataOutputStream) {
        check(input.readUTF() == "CONNECT")
        val key = readKey(input)
        if (!pairedKeys.contains(Base64.getEncoder().encodeToString(key))) {
            output.writeBoolean(false)
            output.flush()
            return
        }
        // A random 32-byte token signed with SHA256withRSA proves the key here, while a real adbd
        // with wireless debugging checks the key in the TLS handshake.
        val token = ByteArray(32).also { SecureRandom().nextBytes(it) }
        output.writeBoolean(true)
        output.writeInt(token.size)
        output.write(token)
        output.flush()
        val signature = ByteArray(input.readInt()).also { input.readFully(it) }
        val verified = Signature.getInstance("SHA256withRSA").run {
            initVerify(KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(key)))
            update(token)
            verify(signature)
        }
        output.writeBoolean(verified)
        output.flush()
        if (!verified) return
        while (true) {
            val command = input.readUTF()
            val process = ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start()
            process.outputStream.close()
            val buffer = ByteArray(8192)
            process.inputStream.use { stdout ->
                while (true) {
                    val n = stdout.read(buffer)
                    if (n < 0) break
                    output.writeInt(n)
                    output.write(buffer, 0, n)
                    output.flush()
                }
            }
            process.waitFor()
            output.writeInt(0)
            output.flush()
        }
    }

    companion object {
        private const val PAIRING = "_adb-tls-pairing._tcp"
        private const val CONNECT = "_adb-tls-connect._tcp"
        /**
         * Announcements sit in this process-wide map, so only code in the same JVM sees them,
         * unlike a real adbd, which broadcasts them over mDNS.
         */
        private val announcements = ConcurrentHashMap<String, Int>()

        /** The port announced for an mDNS service type, or null while none is. */
        fun announced(serviceType: String): Int? = announcements[serviceType]
    }
}
