/*
 * Checks that the listener from listenerFor passes both users' names into the progress dialog's
 * text.
 */
package com.intellij.cwm.frontend.connection

import com.intellij.cwm.frontend.ui.CWMConnectionProgressDialog
import com.jetbrains.codeWithMe.model.UserDescriptor
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DialogConnectionListenerTest {
  @Test
  fun onUserInfosGivesTheDialogBothUsers() = runBlocking {
    val dialog = CWMConnectionProgressDialog(this)
    listenerFor(dialog).onUserInfos(UserDescriptor("ann"), UserDescriptor("bob"))
    // Joins this scope's children, so any update the listener launched has finished before the
    // text is read.
    coroutineContext.job.children.toList().joinAll()
    assertEquals("Connecting ann to bob", dialog.text)
  }
}
