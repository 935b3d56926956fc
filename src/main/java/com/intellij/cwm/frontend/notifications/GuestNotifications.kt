/*
 * Shows guest-side error dialogs, with one public method per situation, each handing a bundle key
 * prefix to show. show always takes the title from key.title, and takes the body from the caller's
 * message or, when that is null, from key.text. showSessionNotFoundDialog and showCwmErrorDialog
 * take a non-null message, so their .text keys are never read.
 */
package com.intellij.cwm.frontend.notifications

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.ui.Messages

object GuestNotifications {
  fun showGuestLimitReachedDialog(callback: (() -> Unit)? = null) = show("guest.limit.reached", null, callback)

  fun showNoRetriesLeftDialog(callback: (() -> Unit)? = null) = show("no.retries.left", null, callback)

  fun showSessionNotFoundDialog(message: String, callback: (() -> Unit)? = null) = show("session.not.found", message, callback)

  fun showCwmConnectionDeclinedDialog(message: String?, callback: (() -> Unit)? = null) =
    show("connection.declined", message, callback)

  fun showFreeSessionEndedDialog(callback: (() -> Unit)? = null) = show("free.session.ended", null, callback)

  fun showKickedByHostDialog(callback: (() -> Unit)? = null) = show("kicked.by.host", null, callback)

  fun showSessionEndedByHostDialog(message: String?, callback: (() -> Unit)? = null) =
    show("session.ended.by.host", message, callback)

  fun showCwmHostExitingDialog(message: String?, callback: (() -> Unit)? = null) = show("host.exiting", message, callback)

  fun showCwmErrorDialog(message: String, callback: (() -> Unit)? = null) = show("error", message, callback)

  // Shows the dialog of a key: its title, and the given message or else the key's own text
  private fun show(key: String, message: String?, callback: (() -> Unit)?) {
    Messages.showErrorDialog(
      message ?: CodeWithMeCommonBundle.message("$key.text"),
      CodeWithMeCommonBundle.message("$key.title")
    )
    // The callback runs only after showErrorDialog has returned, and a null callback is skipped.
    callback?.invoke()
  }
}
