/*
 * Callback interface for a connection's response and for the local and remote users it reports.
 */
package com.intellij.cwm.client.frontend.connection

import com.jetbrains.codeWithMe.model.ConnectionResponse
import com.jetbrains.codeWithMe.model.UserDescriptor

interface ConnectionStateListener {
  fun onResponse(response: ConnectionResponse)

  fun onUserInfos(local: UserDescriptor?, remote: UserDescriptor?)
}
