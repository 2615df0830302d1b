// Stand-in for the ADB client classes of the Shizuku manager app (not served here): only the
// members this project calls. It talks to the adbd stand-in (standin.Adbd), not to a real adbd.
package moe.shizuku.manager.adb

import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.Socket
import javax.net.ssl.SSLHandshakeException

/** Pairs a key with the adbd stand-in's pairing port using the code it shows. */
class AdbPairingClient(private val host: String, private val port: Int, private val pairCode: String, private val key: AdbKey) :
    Closeable {
    private var socket: Socket? = null

    fun start(): Boolean {
        val socket = Socket(host, port).also { socket = it }
        val output = DataOutputStream(socket.getOutputStream())
        output.writeUTF("PAIR")
        output.writeUTF(pairCode)
        output.writeInt(key.publicKey.encoded.size)
        output.write(key.publicKey.encoded)
        output.flush()
        return DataInputStream(socket.getInputStream()).readBoolean()
    }

    override fun close() {
        socket?.close()
    }
}

/** Connects with a paired key to the adbd stand-in's connect port and runs shell commands there. */
class AdbClient(private val host: String, private val port: Int, private val key: AdbKey) : Closeable {
    private lateinit var socket: Socket
    private lateinit var input: DataInputStream
    private lateinit var output: DataOutputStream

    fun connect() {
        socket = Socket(host, port)
        input = DataInputStream(socket.getInputStream())
        output = DataOutputStream(socket.getOutputStream())
        output.writeUTF("CONNECT")
        output.writeInt(key.publicKey.encoded.size)
        output.write(key.publicKey.encoded)
        output.flush()
        // The key proves itself by signing the token the server sends, as in ADB's AUTH.
        if (input.readBoolean()) {
            val token = ByteArray(input.readInt()).also { input.readFully(it) }
            val signature = key.sign(token)
            output.writeInt(signature.size)
            output.write(signature)
            output.flush()
            if (input.readBoolean()) return
        }
        throw SSLHandshakeException("SSL handshake failed: key not paired with this device")
    }

    fun shellCommand(command: String, listener: ((ByteArray) -> Unit)?) {
        output.writeUTF(command)
        output.flush()
        while (true) {
            val size = input.readInt()
            if (size == 0) return
            val chunk = ByteArray(size).also { input.readFully(it) }
            listener?.invoke(chunk)
        }
    }

    override fun close() {
        if (::socket.isInitialized) socket.close()
    }
}
