// Stand-in for the host's client session and its id.
package com.intellij.openapi.client

class ClientSession(val clientId: ClientId)

class ClientId(val value: String)
