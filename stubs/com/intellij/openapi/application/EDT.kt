// Stand-in for the host's EDT dispatcher: it hands on to the Swing event dispatch thread.
package com.intellij.openapi.application

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing

val Dispatchers.EDT: CoroutineDispatcher
  get() = Dispatchers.Swing
