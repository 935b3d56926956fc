// Stand-in for the host's dialogs: no window, each dialog is one line on standard output.
package com.intellij.openapi.ui

object Messages {
  fun showErrorDialog(message: String?, title: String) {
    println("$title: $message")
  }
}
