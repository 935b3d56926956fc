// Stand-in for the host's application: it holds the current client session, which the host sets.
package com.intellij.openapi.application

import com.intellij.openapi.client.ClientSession

class Application {
  @Volatile
  var currentSession: ClientSession? = null
}
