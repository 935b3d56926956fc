/*
 * Provides a logger named after ConnectionManager, and a public factory that turns a progress
 * dialog into a connection state listener.
 */
package com.intellij.cwm.frontend.connection

import com.intellij.cwm.client.frontend.connection.ConnectionStateListener
import com.intellij.cwm.frontend.ui.CWMConnectionProgressDialog
import com.intellij.openapi.diagnostic.Logger

val LOG: Logger = Logger.getInstance(ConnectionManager::class.java)

private fun newListener(connectionDialog: CWMConnectionProgressDialog): ConnectionStateListener = DialogConnectionListener(connectionDialog)

/**
 * Each call builds a new DialogConnectionListener around the given dialog.
 */
fun listenerFor(dialog: CWMConnectionProgressDialog): ConnectionStateListener = newListener(dialog)
