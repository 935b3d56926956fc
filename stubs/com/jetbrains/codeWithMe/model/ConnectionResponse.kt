// Stand-in for the host's answer to a connection request.
package com.jetbrains.codeWithMe.model

class ConnectionResponse
