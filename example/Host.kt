// Example host: plays the host's part for the plugin, one event a line of standard input.
//   terminated <code> [message]   declined <reason>   users <local> <remote>   jitsi <url>|none   flags [<int>...|none]
package example

import com.intellij.cwm.connection.state.ConnectionStateHandler
import com.intellij.cwm.frontend.connection.listenerFor
import com.intellij.cwm.frontend.telephony.JitsiUrlProvider
import com.intellij.cwm.frontend.ui.CWMConnectionProgressDialog
import com.intellij.cwm.jitsi.JitsiUrlResolver
import com.intellij.openapi.client.ClientId
import com.intellij.openapi.client.ClientSession
import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.UserDescriptor
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.config.ClientConfig
import java.util.UUID
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking

fun main() = runBlocking {
  // Sets a session whose id is the first 8 characters of a random UUID, before building the
  // handler. getClientId below prints "client-" followed by that id.
  application.currentSession = ClientSession(ClientId(UUID.randomUUID().toString().take(8)))
  val handler = ConnectionStateHandler(this)
  // Wires the handler's own callback in as its state listener, the same wiring
  // ConnectionStateHandlerTest uses.
  handler.stateListener = handler::onConnectionStateChanged
  println("client id: " + handler.getClientId())
  val dialog = CWMConnectionProgressDialog(this)
  val listener = listenerFor(dialog)
  val provider: JitsiUrlProvider = JitsiUrlResolver()
  // Reads lines until input ends, which is when readlnOrNull gives null.
  for (line in generateSequence(::readlnOrNull)) {
    // Splits on single spaces, so a blank line gives one empty word and falls to the unknown-event
    // branch.
    val words = line.trim().split(" ")
    try {
      // For terminated, the words after the code form the message, or null if there are none. A
      // bare flags line leaves the flags as they are, and "flags none" clears them.
      when (words[0]) {
        "terminated" -> handler.onConnectionStateChanged(ConnectionStateKind.Terminated(words[1].toInt(), words.drop(2).joinToString(" ").ifEmpty { null }))
        "declined" -> handler.onConnectionStateChanged(ConnectionStateKind.Declined(ConnectionDeclineReason.valueOf(words[1])))
        "users" -> listener.onUserInfos(UserDescriptor(words[1]), UserDescriptor(words[2]))
        "jitsi" -> ClientConfig.instance.telephonySettings().setJitsiUrl(words[1].takeIf { it != "none" })
        "flags" -> if (words.size > 1) JitsiUrlResolver.setFlags(words.drop(1).takeIf { it[0] != "none" }?.map(String::toInt)?.toIntArray())
        else -> error("unknown event: $line")
      }
      // Waits for the coroutines launched so far in this scope, so the values printed below
      // reflect the event just handled.
      coroutineContext.job.children.toList().joinAll()
      when (words[0]) {
        "users" -> println("progress: " + dialog.text)
        "jitsi" -> println("jitsi url: " + provider.getJitsiUrl())
        "flags" -> println("flags: " + JitsiUrlResolver.getFlags()?.contentToString())
      }
    } catch (e: RuntimeException) {
      // A missing word, a non-number or an unknown decline reason prints its message, and reading
      // continues.
      println("error: " + e.message)
    }
  }
}
