// Stand-in for the host's logger: a named category, nothing is logged through it here.
package com.intellij.openapi.diagnostic

class Logger private constructor(val category: String) {
  companion object {
    fun getInstance(type: Class<*>): Logger = Logger(type.name)
  }
}
