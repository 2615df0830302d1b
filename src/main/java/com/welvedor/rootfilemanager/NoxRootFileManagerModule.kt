/*
 * Exposes root file operations to React Native JavaScript by running each request as a shell
 * command through su. Each public bridge method checks its arguments on the calling thread, then
 * hands the work to a shared cached thread pool. There, runSu runs the command, and its exit code
 * and captured output are turned into a promise resolve or reject. Paths and commands are wrapped
 * with shQuote before being embedded in sh -c strings, and runSu can feed bytes to the process's
 * stdin, as writeBytes does for file contents. Nothing is shared between calls except the pool.
 */
package com.welvedor.rootfilemanager

import android.util.Base64
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class NoxRootFileManagerModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * Holds the exit code and the raw bytes captured from stdout and stderr; callers decode them as
   * UTF-8 or base64 themselves.
   */
  private data class ExecResult(
    val code: Int,
    val stdout: ByteArrayOutputStream,
    val stderr: ByteArrayOutputStream,
  )

  /**
   * The cached pool lets the bridge method return at once while slow su calls run, and idle
   * threads are reused across requests.
   */
  private val executor = Executors.newCachedThreadPool()

  override fun getName(): String = "NoxRootFileManager"

  @ReactMethod
  fun isRootAvailable(promise: Promise) {
    executor.execute {
      try {
        // Resolves true only when the command exits 0 and prints uid=0; a timeout or a failure to
        // start su throws and is reported as false rather than rejected.
        val r = runSu("sh -c ${shQuote("id")}", null, timeoutMs = 3500)
        val out = String(r.stdout.toByteArray(), Charsets.UTF_8)
        promise.resolve(r.code == 0 && out.contains("uid=0"))
      } catch (_: Throwable) {
        promise.resolve(false)
      }
    }
  }

  @ReactMethod
  fun exec(cmd: String, promise: Promise) {
    if (cmd.isBlank()) {
      promise.resolve("")
      return
    }

    executor.execute {
      try {
        val r = runSu("sh -c ${shQuote(cmd)}", null, timeoutMs = 20000)
        val out = String(r.stdout.toByteArray(), Charsets.UTF_8)
        val err = String(r.stderr.toByteArray(), Charsets.UTF_8)
        // Failures resolve rather than reject, as a string starting with "error: ". Stderr is
        // preferred, then stdout, then the exit code, so exit 1 with no output yields "error:
        // exit=1".
        if (r.code != 0) {
          val msg = (if (err.isNotBlank()) err else out).trim()
          promise.resolve("error: " + (if (msg.isNotBlank()) msg else "exit=${r.code}"))
        } else {
          promise.resolve(out)
        }
      } catch (e: Throwable) {
        promise.resolve("error: " + (e.message ?: "unknown"))
      }
    }
  }

  @ReactMethod
  fun readFileUTF8(path: String, promise: Promise) {
    if (path.isBlank()) {
      promise.reject("E_BAD_PATH", "Path is empty")
      return
    }

    executor.execute {
      try {
        // The path is quoted once for cat and the whole command quoted again for sh -c, so spaces
        // or quotes in a name stay one argument through both shell parses.
        val cmd = "sh -c ${shQuote("cat " + shQuote(path))}"
        val r = runSu(cmd, null, timeoutMs = 20000)
        if (r.code != 0) {
          val err = String(r.stderr.toByteArray(), Charsets.UTF_8).trim()
          promise.reject("E_READ", if (err.isNotBlank()) err else "Failed to read file")
          return@execute
        }
        promise.resolve(String(r.stdout.toByteArray(), Charsets.UTF_8))
      } catch (e: Throwable) {
        promise.reject("E_READ", e.message, e)
      }
    }
  }

  @ReactMethod
  fun readFileBase(path: String, promise: Promise) {
    if (path.isBlank()) {
      promise.reject("E_BAD_PATH", "Path is empty")
      return
    }

    executor.execute {
      try {
        val cmd = "sh -c ${shQuote("cat " + shQuote(path))}"
        val r = runSu(cmd, null, timeoutMs = 20000)
        if (r.code != 0) {
          val err = String(r.stderr.toByteArray(), Charsets.UTF_8).trim()
          promise.reject("E_READ", if (err.isNotBlank()) err else "Failed to read file")
          return@execute
        }

        // NO_WRAP leaves out the line breaks that the default flags insert into long output.
        val base64 = Base64.encodeToString(r.stdout.toByteArray(), Base64.NO_WRAP)
        promise.resolve(base64)
      } catch (e: Throwable) {
        promise.reject("E_READ", e.message, e)
      }
    }
  }

  @ReactMethod
  fun writeFile(path: String, str: String, promise: Promise) {
    if (path.isBlank()) {
      promise.reject("E_BAD_PATH", "Path is empty")
      return
    }
    writeBytes(path, str.toByteArray(Charsets.UTF_8), promise)
  }

  @ReactMethod
  fun writeFileBase(path: String, base64str: String, promise: Promise) {
    if (path.isBlank()) {
      promise.reject("E_BAD_PATH", "Path is empty")
      return
    }

    // Base64.decode throws IllegalArgumentException on malformed input; runCatching turns that
    // into null, which is rejected as E_BAD_BASE64.
    val bytes =
      runCatching { Base64.decode(base64str, Base64.DEFAULT) }
        .getOrNull()

    if (bytes == null) {
      promise.reject("E_BAD_BASE64", "Bad base64")
      return
    }

    writeBytes(path, bytes, promise)
  }

  private fun writeBytes(path: String, bytes: ByteArray, promise: Promise) {
    executor.execute {
      try {
        // For "/sdcard/a/b.txt" the parent "/sdcard/a" is created first, and the && means the file
        // is not written if mkdir fails; a root-level path or bare name gives "" and only cat
        // runs.
        val dir = parentDir(path)
        val cmd = if (dir.isNotBlank()) {
          "mkdir -p ${shQuote(dir)} && cat > ${shQuote(path)}"
        } else {
          "cat > ${shQuote(path)}"
        }
        // The bytes reach cat through stdin, so file content never passes through the shell's
        // argument parsing.
        val r = runSu("sh -c ${shQuote(cmd)}", bytes, timeoutMs = 25000)
        if (r.code != 0) {
          val err = String(r.stderr.toByteArray(), Charsets.UTF_8).trim()
          promise.reject("E_WRITE", if (err.isNotBlank()) err else "Failed to write file")
          return@execute
        }
        promise.resolve("done")
      } catch (e: Throwable) {
        promise.reject("E_WRITE", e.message, e)
      }
    }
  }

  @ReactMethod
  fun makeDir(path: String, promise: Promise) {
    if (path.isBlank()) {
      promise.reject("E_BAD_PATH", "Path is empty")
      return
    }

    executor.execute {
      try {
        val cmd = "sh -c ${shQuote("mkdir -p " + shQuote(path))}"
        val r = runSu(cmd, null, timeoutMs = 10000)
        if (r.code != 0) {
          promise.reject("E_MKDIR", String(r.stderr.toByteArray(), Charsets.UTF_8).trim().ifBlank { "Failed to mkdir" })
          return@execute
        }
        promise.resolve("done")
      } catch (e: Throwable) {
        promise.reject("E_MKDIR", e.message, e)
      }
    }
  }

  @ReactMethod
  fun deleteFile(path: String, promise: Promise) {
    if (path.isBlank()) {
      promise.reject("E_BAD_PATH", "Path is empty")
      return
    }

    executor.execute {
      try {
        // rm -rf removes directories recursively and exits 0 for a path that does not exist, so
        // deleting a missing path still resolves "done".
        val cmd = "sh -c ${shQuote("rm -rf " + shQuote(path))}"
        val r = runSu(cmd, null, timeoutMs = 15000)
        if (r.code != 0) {
          promise.reject("E_DELETE", String(r.stderr.toByteArray(), Charsets.UTF_8).trim().ifBlank { "Failed to delete" })
          return@execute
        }
        promise.resolve("done")
      } catch (e: Throwable) {
        promise.reject("E_DELETE", e.message, e)
      }
    }
  }

  private fun runSu(command: String, input: ByteArray?, timeoutMs: Long): ExecResult {
    // The whole command is a single argument to su -c, which runs it in a root shell.
    val pb = ProcessBuilder(listOf("su", "-c", command))
    val process = pb.start()

    val out = ByteArrayOutputStream()
    val err = ByteArrayOutputStream()
    val streamError = AtomicReference<Throwable?>(null)
    // Stdout and stderr are drained on separate threads, so a process that fills one pipe buffer
    // cannot stall while this thread writes input or waits in waitFor.
    val tOut =
      Thread {
        try {
          process.inputStream.use { it.copyTo(out) }
        } catch (_: InterruptedIOException) {
          // Interrupted while draining; ignored.
        } catch (t: IOException) {
          // compareAndSet keeps only the first read failure from either thread.
          streamError.compareAndSet(null, t)
        }
      }
    val tErr =
      Thread {
        try {
          process.errorStream.use { it.copyTo(err) }
        } catch (_: InterruptedIOException) {
          // Interrupted while draining; ignored.
        } catch (t: IOException) {
          streamError.compareAndSet(null, t)
        }
      }

    tOut.start()
    tErr.start()

    // Closing stdin after writing, or at once when there is no input, gives the command
    // end-of-file, so cat and similar readers finish instead of waiting.
    if (input != null) {
      process.outputStream.use {
        it.write(input)
        it.flush()
      }
    } else {
      runCatching { process.outputStream.close() }
    }

    val done = process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)
    // On timeout the process is killed, first with destroy and then forcibly. The RuntimeException
    // that follows becomes false, an "error: " string or a rejection, depending on the caller.
    if (!done) {
      process.destroy()
      runCatching { process.destroyForcibly() }
      throw RuntimeException("Timeout")
    }

    // Each join waits at most 500 ms for its reader to finish copying the remaining output.
    tOut.join(500)
    tErr.join(500)
    streamError.get()?.let { throw RuntimeException("Failed to read process output", it) }

    return ExecResult(
      code = process.exitValue(),
      stdout = out,
      stderr = err,
    )
  }

  /**
   * React Native's NativeEventEmitter calls addListener and removeListeners on a module, so these
   * stubs only accept those calls.
   */
  @ReactMethod
  fun addListener(eventName: String) {
    // No-op; this module emits no events.
  }

  @ReactMethod
  fun removeListeners(count: Int) {
    // No-op; this module emits no events.
  }

  /**
   * "/data/x.txt" gives "/data"; "/x" (index 0) and "x" (index -1) both give "".
   */
  private fun parentDir(path: String): String {
    val idx = path.lastIndexOf('/')
    if (idx <= 0) return ""
    return path.substring(0, idx)
  }

  private fun shQuote(raw: String): String {
    // Wraps the text in single quotes, inside which sh takes everything literally. Each embedded
    // quote becomes '\'' (close, escaped quote, reopen), so a'b becomes 'a'\''b'.
    return "'" + raw.replace("'", "'\\''") + "'"
  }
}
