/*
 * Keeps a volatile progress text naming both users, for example "Connecting ? to bob" when local
 * is null.
 */
package com.intellij.cwm.frontend.ui

import com.intellij.cwm.client.users.UserInfo
import kotlinx.coroutines.CoroutineScope

class CWMConnectionProgressDialog(val cs: CoroutineScope) {
  @Volatile
  var text: String = ""
    private set

  fun consumeUserInfos(local: UserInfo?, remote: UserInfo?) {
    text = "Connecting ${local?.name ?: "?"} to ${remote?.name ?: "?"}"
  }
}
