// Stand-in for the host's client session lookup: the session that the host set on the application.
package com.intellij.openapi.client

import com.intellij.openapi.application.Application

object ClientSessionsUtil {
  fun getCurrentSession(application: Application): ClientSession =
    checkNotNull(application.currentSession) { "No client session is set" }
}
