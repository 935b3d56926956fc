// Stand-in for the host's description of a user in the session.
package com.jetbrains.codeWithMe.model

class UserDescriptor(val name: String)
