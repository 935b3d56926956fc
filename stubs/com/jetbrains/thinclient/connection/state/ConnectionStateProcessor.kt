// Stand-in for the host's connection state processor: it hands each state on to the host's listener in its scope.
package com.jetbrains.thinclient.connection.state

import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.connection.ConnectionCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class ConnectionStateProcessor(private val scope: CoroutineScope) {
  var stateListener: (suspend (ConnectionStateKind) -> Unit)? = null

  fun processConnectionState(state: ConnectionStateKind) {
    val listener = stateListener ?: return
    scope.launch { listener(state) }
  }

  fun getConnectionCode(exitCode: Int): ConnectionCode =
    requireNotNull(ConnectionCode.entries.find { it.code == exitCode }) { "Unknown exit code $exitCode" }
}
