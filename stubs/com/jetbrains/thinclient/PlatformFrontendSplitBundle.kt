// Stand-in for the host's message bundle: the few host texts that the plugin shows.
package com.jetbrains.thinclient

object PlatformFrontendSplitBundle {
  private val texts = mapOf(
    "protocol.mismatch.title" to "Incompatible Versions",
    "protocol.mismatch.text" to "The host and this client speak different protocol versions.",
    "decline.reason.UserDeclined" to "The host declined your request to join.",
    "decline.reason.GuestLimitReached" to "The session has no room for another guest.",
    "decline.reason.OtherControllerLaunched" to "Another controller took over the session.",
    "decline.reason.HostExit" to "The host is shutting down."
  )

  fun message(key: String): String = texts[key] ?: error("No host text for $key")
}
