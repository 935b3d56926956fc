// Stand-in for the host's connection exit codes.
package com.jetbrains.thinclient.connection

enum class ConnectionCode(val code: Int) {
  SUCCESS(0),
  RESTART(1),
  CLIENT_EXIT(2),
  CLOSED_BY_USER(3),
  GUEST_LIMIT_REACHED(4),
  PROTOCOL_MISMATCH(5),
  NO_RETRIES_LEFT(6),
  SESSION_NOT_FOUND(7),
  CONNECTION_DECLINED(8),
  FREE_SESSION_ENDED(9),
  KICKED_BY_HOST(10),
  OTHER_CONTROLLER_LAUNCHED(11),
  HOST_EXIT(12),
  CONNECTION_ERROR(13),
  INTERNAL_ERROR(14)
}
