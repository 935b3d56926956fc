// Stand-in for the host's text of a decline reason, from its bundle.
package com.jetbrains.thinclient.connection.decline

import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.jetbrains.thinclient.PlatformFrontendSplitBundle

class DeclineReasonMessage(private val reason: ConnectionDeclineReason) {
  fun getText(): String = PlatformFrontendSplitBundle.message("decline.reason." + reason.name)
}
