/*
 * Tests ConnectionStateHandler by feeding it connection states and reading back the dialogs it
 * shows, each of which arrives as one line on standard output. dialogsFor swaps System.out for an
 * in-memory stream and runs the states inside runBlocking. It then restores the stream and splits
 * what it captured into non-empty lines. The init block sets the session that getClientId reads.
 */
package com.intellij.cwm.connection.state

import com.intellij.openapi.client.ClientId
import com.intellij.openapi.client.ClientSession
import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ConnectionStateHandlerTest {
  init {
    // application is a single process-wide object, so this session stays set for every test in the
    // process.
    application.currentSession = ClientSession(ClientId("s42"))
  }

  // Runs the states through a handler joined as the example host joins it; returns the dialogs shown
  private fun dialogsFor(vararg states: ConnectionStateKind): List<String> {
    val out = ByteArrayOutputStream()
    val stdout = System.out
    System.setOut(PrintStream(out, true))
    try {
      // runBlocking returns only after every coroutine the handler launched in its scope has
      // finished, so all dialogs are printed before the stream is swapped back.
      runBlocking {
        val handler = ConnectionStateHandler(this)
        handler.stateListener = handler::onConnectionStateChanged
        states.forEach { handler.onConnectionStateChanged(it) }
      }
    } finally {
      // Restoring in finally keeps System.out intact when a state throws, as in
      // sessionNotFoundWithoutMessageFails.
      System.setOut(stdout)
    }
    return out.toString().lines().filter { it.isNotEmpty() }
  }

  @Test
  fun terminatedShowsTheDialogOfItsCode() {
    // Six states give four dialogs. Codes 0 and 1 show nothing, and code 13 without a message gets
    // the default text. Code 14 shows its message "socket closed" under the same Connection Error
    // title.
    val dialogs = dialogsFor(
      ConnectionStateKind.Terminated(5, null),
      ConnectionStateKind.Terminated(13, null),
      ConnectionStateKind.Terminated(14, "socket closed"),
      ConnectionStateKind.Terminated(0, null),
      ConnectionStateKind.Terminated(1, null),
      ConnectionStateKind.Terminated(10, null)
    )
    assertEquals(
      listOf(
        "Incompatible Versions: The host and this client speak different protocol versions.",
        "Connection Error: The connection failed.",
        "Connection Error: socket closed",
        "Removed from Session: The host removed you from the session."
      ),
      dialogs
    )
  }

  @Test
  fun declinedShowsTheDialogOfItsCodeWithTheReason() {
    // The host's text for each decline reason becomes the dialog body.
    val dialogs = dialogsFor(
      ConnectionStateKind.Declined(ConnectionDeclineReason.UserDeclined),
      ConnectionStateKind.Declined(ConnectionDeclineReason.HostExit)
    )
    assertEquals(
      listOf("Connection Declined: The host declined your request to join.", "Host Exiting: The host is shutting down."),
      dialogs
    )
  }

  @Test
  fun clientIdIsThePrefixAndTheSessionId() {
    assertEquals("client-s42", runBlocking { ConnectionStateHandler(this).getClientId() })
  }

  @Test
  fun sessionNotFoundWithoutMessageFails() {
    // Code 7 with a null message throws, and the exception surfaces through runBlocking.
    val error = assertThrows<IllegalArgumentException> { dialogsFor(ConnectionStateKind.Terminated(7, null)) }
    assertEquals("Session not found, and no message was given", error.message)
  }
}
