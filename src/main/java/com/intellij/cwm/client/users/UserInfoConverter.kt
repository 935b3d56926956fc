/*
 * Converts a user descriptor into a UserInfo that keeps only the descriptor's name.
 */
package com.intellij.cwm.client.users

import com.jetbrains.codeWithMe.model.UserDescriptor

object UserInfoConverter {
  fun toUserInfo(descriptor: UserDescriptor): UserInfo = UserInfo(descriptor.name)
}

class UserInfo(val name: String)
