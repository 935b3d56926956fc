/*
 * Turns connection state changes into dialogs shown to the user on the event dispatch thread. A
 * declined state is rewritten as a terminated state with a matching code and text, then passed to
 * processConnectionState. A terminated state is mapped through getConnectionCode and shown by
 * showConnectionDialog after switching to the EDT. Message keys and the client id prefix come from
 * decode, which reads string data that the companion object unpacks once at class load and decodes
 * per entry on first use.
 */
package com.intellij.cwm.connection.state

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.connection.ConnectionCode
import com.jetbrains.thinclient.connection.decline.DeclineReasonMessage
import com.jetbrains.thinclient.connection.state.ConnectionStateProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectionStateHandler(scope: CoroutineScope) : ConnectionStateProcessor(scope) {
  /**
   * Built once at construction from a decoded prefix and the current session's client id, so a
   * client session must already be current when the handler is created.
   */
  private val clientId: String =
    decode(-1665689296, -1665676860, 1665676713) + ClientSessionsUtil.getCurrentSession(application).clientId.value

  fun getClientId(): String = clientId

  /**
   * Only Declined and Terminated states lead to any action; every other state kind is ignored.
   */
  suspend fun onConnectionStateChanged(state: ConnectionStateKind) {
    when (state) {
      is ConnectionStateKind.Declined -> processConnectionState(state.toTerminated())
      is ConnectionStateKind.Terminated -> handleTerminated(state.exitCode, state.message)
      else -> {
      }
    }
  }

  /**
   * The exit code is turned into a ConnectionCode before the dialog is chosen. The empty lambda
   * passed as onClose means the close branches invoke a callback that does nothing.
   */
  suspend fun handleTerminated(exitCode: Int, message: String?) {
    // ModalityState.any() lets the dialog run even while another modal dialog is open;
    // showConnectionDialog asserts it is on the EDT, so this switch must come first.
    withContext(
      context = Dispatchers.EDT + ModalityState.any().asContextElement()
    ) { showConnectionDialog(getConnectionCode(exitCode), message) {} }
  }

  /**
   * Chooses a dialog per code; onClose goes to every dialog that accepts a callback and is invoked
   * directly for the exit and closed-by-user codes.
   */
  private fun showConnectionDialog(connectionCode: ConnectionCode, message: String?, onClose: (() -> Unit)? = null) {
    ThreadingAssertions.assertEventDispatchThread()
    when (connectionCode) {
      // A successful or restarting session shows nothing and does not call onClose.
      ConnectionCode.SUCCESS, ConnectionCode.RESTART -> {
      }
      ConnectionCode.CLIENT_EXIT, ConnectionCode.CLOSED_BY_USER -> onClose?.invoke()
      ConnectionCode.GUEST_LIMIT_REACHED -> GuestNotifications.showGuestLimitReachedDialog(callback = onClose)
      // This branch shows both its title and text from bundle keys, ignores message, and never
      // calls onClose.
      ConnectionCode.PROTOCOL_MISMATCH -> Messages.showErrorDialog(
        PlatformFrontendSplitBundle.message(decode(-1240681924, -1240671952, 1240669863)),
        PlatformFrontendSplitBundle.message(decode(-1240681925, -1240666080, 1240669863))
      )
      ConnectionCode.NO_RETRIES_LEFT -> GuestNotifications.showNoRetriesLeftDialog(callback = onClose)
      // A null message here throws IllegalArgumentException instead of showing the dialog.
      ConnectionCode.SESSION_NOT_FOUND -> GuestNotifications.showSessionNotFoundDialog(
        requireNotNull(message) { decode(-1240681926, 1240664956, 1240669863) },
        onClose
      )
      ConnectionCode.CONNECTION_DECLINED -> GuestNotifications.showCwmConnectionDeclinedDialog(message, callback = onClose)
      ConnectionCode.FREE_SESSION_ENDED -> GuestNotifications.showFreeSessionEndedDialog(callback = onClose)
      ConnectionCode.KICKED_BY_HOST -> GuestNotifications.showKickedByHostDialog(callback = onClose)
      ConnectionCode.OTHER_CONTROLLER_LAUNCHED -> GuestNotifications.showSessionEndedByHostDialog(message, callback = onClose)
      ConnectionCode.HOST_EXIT -> GuestNotifications.showCwmHostExitingDialog(message, callback = onClose)
      // When no message is given, a text from CodeWithMeCommonBundle is shown instead.
      ConnectionCode.CONNECTION_ERROR, ConnectionCode.INTERNAL_ERROR -> GuestNotifications.showCwmErrorDialog(
        message ?: CodeWithMeCommonBundle.message(decode(-1240681927, 1240668555, 1240669863)),
        callback = onClose
      )
      else -> error(getClientId() + decode(-1240681928, 1240662103, 1240669863) + connectionCode)
    }
  }

  // A declined connection is reported further as a termination with the matching code and text
  private fun ConnectionStateKind.Declined.toTerminated(): ConnectionStateKind.Terminated {
    // Each known decline reason is paired with the code to report and the text from
    // DeclineReasonMessage; any other reason throws IllegalStateException with the reason
    // appended.
    val (connectionCode, message) = when (reason) {
      ConnectionDeclineReason.UserDeclined ->
        ConnectionCode.CONNECTION_DECLINED to DeclineReasonMessage(ConnectionDeclineReason.UserDeclined).getText()
      ConnectionDeclineReason.GuestLimitReached ->
        ConnectionCode.GUEST_LIMIT_REACHED to DeclineReasonMessage(ConnectionDeclineReason.GuestLimitReached).getText()
      ConnectionDeclineReason.OtherControllerLaunched ->
        ConnectionCode.OTHER_CONTROLLER_LAUNCHED to DeclineReasonMessage(ConnectionDeclineReason.OtherControllerLaunched).getText()
      ConnectionDeclineReason.HostExit ->
        ConnectionCode.HOST_EXIT to DeclineReasonMessage(ConnectionDeclineReason.HostExit).getText()
      else -> error(decode(-81898883, -81917826, 81919725) + reason)
    }
    // Only the integer form of the code is stored in the terminated state, next to the text.
    return ConnectionStateKind.Terminated(connectionCode.code, message)
  }

  private companion object {
    /**
     * Holds the unpacked but still masked strings, indexed by the value decode derives from its
     * arguments.
     */
    private val encodedStrings: Array<String?>
    /**
     * Cache of results, all null until decode fills an entry on first request.
     */
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(9)
      var count = 0

      // Each block holds masked chunks; every chunk after the first is preceded by its length
      fun unpack(data: String, firstLength: Int, key: Int) {
        // position walks through data; length is the size of the current chunk, starting with
        // firstLength.
        var position = 0
        var length = firstLength
        while (true) {
          val chars = data.substring(position, position + length).toCharArray()
          var index = 0
          do {
            // Each character is masked with key combined with one of seven values chosen by its
            // index within the chunk, so the mask pattern repeats every seven characters.
            chars[index] = (chars[index].code xor (key xor chunkMask(index % 7))).toChar()
            index++
          } while (index < chars.size)
          // count advances across both unpack calls, so the second block fills the slots after the
          // first.
          strings[count++] = String(chars).intern()
          position += length
          if (position >= data.length) break
          // The character after a chunk is read as the next chunk's length by its code, then
          // skipped.
          length = data[position].code
          position++
        }
      }

      unpack("Yp\u0007\u0095#ßñbî\u0097", 2, 30)
      unpack("[fn'Q`gM#x,Wd{\u0005#s'Usp\u0009qx#G6,\u0007-\u0016\u0009ñ\u0008TlM\u0006!/\u0090E!ß>¤ª>VV\u001a.\u0015\u0017\u000fÌÈót¹\u0005¿OCI[^q\u0094C8k\u0096±:õ\u009b+¬vçV\u0008æM\u0095'Á\u0011\u001aàn(b\u0082á\u0018ª/\u0097%LÍ\u008a\u0008vY7o¾E\"pê§\u0008¬Ì6Þû\u001d(N\u0086¸\u001eåúÓ}®K\u0095\u008a²/?q\u0002 \u0090Ê&;S\u008ad\u0081hf(@\u0006q½\u0002\u008f\u0099;¬¶>\u001cô3?\u009b\u0004è\u0012^\u0099Jî\u0098tØ±\u0091\u001b±ærÉ:ýl·Þ3\u0093\u001bf\u0010nûô3å0\u0095\u00a0y\u00180îHø¾\u001cÔf½zNU\u0098\u0092Î", 30, 15)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(9)
    }

    private fun chunkMask(position: Int) = when (position) {
      0 -> 38
      1 -> 12
      2 -> 18
      3 -> 77
      4 -> 44
      5 -> 25
      else -> 13
    }

    // Decodes one of the packed string constants on first use and caches it
    fun decode(seed: Int, keySeed: Int, salt: Int): String {
      // The low 16 bits of seed xor salt xor a fixed constant give the slot; the same seed and
      // salt always reach the same entry.
      val index = (seed xor salt xor 0xffffac98.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The first character's low byte selects a shift through substitution that is subtracted
        // from both per-byte keys.
        val shift = substitution(chars[0].code and 0xff)
        val key = keySeed xor salt
        var evenKey = (key and 0xff) - shift
        // Wraps the difference back into a byte, e.g. low key byte 10 with shift 200 gives -190,
        // then 66.
        if (evenKey < 0) evenKey += 256
        var oddKey = ((key and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        // Even and odd positions use separate running keys, so the two byte halves of keySeed xor
        // salt each drive one of them.
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // The key rotates right by three bits within a byte and is mixed with the just-decoded
            // character; for key 1 the rotation gives 32. Each later key therefore depends on
            // earlier output, and the chars must be decoded front to back.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          } else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        // Storing the interned result means later calls for the same slot skip decoding.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }

    /**
     * Maps each byte value 0 to 254 to one listed value; every other input, including 255 after
     * masking, gives 107.
     */
    private fun substitution(value: Int) = when (value) {
      0 -> 3; 1 -> 200; 2 -> 170; 3 -> 162; 4 -> 222; 5 -> 23; 6 -> 166; 7 -> 33
      8 -> 114; 9 -> 13; 10 -> 137; 11 -> 211; 12 -> 213; 13 -> 229; 14 -> 127; 15 -> 254
      16 -> 233; 17 -> 188; 18 -> 250; 19 -> 135; 20 -> 248; 21 -> 171; 22 -> 42; 23 -> 227
      24 -> 214; 25 -> 210; 26 -> 87; 27 -> 117; 28 -> 236; 29 -> 11; 30 -> 132; 31 -> 57
      32 -> 71; 33 -> 172; 34 -> 181; 35 -> 26; 36 -> 79; 37 -> 186; 38 -> 49; 39 -> 160
      40 -> 103; 41 -> 98; 42 -> 219; 43 -> 75; 44 -> 72; 45 -> 128; 46 -> 240; 47 -> 221
      48 -> 44; 49 -> 46; 50 -> 136; 51 -> 30; 52 -> 198; 53 -> 215; 54 -> 27; 55 -> 115
      56 -> 100; 57 -> 205; 58 -> 2; 59 -> 54; 60 -> 40; 61 -> 157; 62 -> 48; 63 -> 139
      64 -> 217; 65 -> 141; 66 -> 150; 67 -> 143; 68 -> 252; 69 -> 123; 70 -> 105; 71 -> 239
      72 -> 77; 73 -> 202; 74 -> 90; 75 -> 20; 76 -> 189; 77 -> 14; 78 -> 110; 79 -> 121
      80 -> 76; 81 -> 225; 82 -> 43; 83 -> 119; 84 -> 17; 85 -> 19; 86 -> 185; 87 -> 84
      88 -> 24; 89 -> 195; 90 -> 36; 91 -> 176; 92 -> 234; 93 -> 223; 94 -> 230; 95 -> 9
      96 -> 218; 97 -> 1; 98 -> 193; 99 -> 168; 100 -> 10; 101 -> 51; 102 -> 255; 103 -> 138
      104 -> 216; 105 -> 167; 106 -> 158; 107 -> 74; 108 -> 55; 109 -> 15; 110 -> 251; 111 -> 108
      112 -> 58; 113 -> 50; 114 -> 22; 115 -> 21; 116 -> 208; 117 -> 187; 118 -> 39; 119 -> 109
      120 -> 124; 121 -> 104; 122 -> 190; 123 -> 25; 124 -> 207; 125 -> 64; 126 -> 96; 127 -> 37
      128 -> 149; 129 -> 28; 130 -> 126; 131 -> 228; 132 -> 102; 133 -> 5; 134 -> 247; 135 -> 73
      136 -> 232; 137 -> 88; 138 -> 184; 139 -> 82; 140 -> 67; 141 -> 106; 142 -> 142; 143 -> 68
      144 -> 89; 145 -> 59; 146 -> 70; 147 -> 243; 148 -> 0; 149 -> 192; 150 -> 4; 151 -> 235
      152 -> 6; 153 -> 153; 154 -> 130; 155 -> 83; 156 -> 175; 157 -> 163; 158 -> 81; 159 -> 241
      160 -> 122; 161 -> 80; 162 -> 41; 163 -> 45; 164 -> 34; 165 -> 201; 166 -> 191; 167 -> 245
      168 -> 7; 169 -> 131; 170 -> 253; 171 -> 178; 172 -> 169; 173 -> 159; 174 -> 152; 175 -> 116
      176 -> 203; 177 -> 32; 178 -> 101; 179 -> 86; 180 -> 146; 181 -> 18; 182 -> 246; 183 -> 56
      184 -> 112; 185 -> 183; 186 -> 174; 187 -> 133; 188 -> 148; 189 -> 16; 190 -> 47; 191 -> 65
      192 -> 220; 193 -> 85; 194 -> 249; 195 -> 180; 196 -> 197; 197 -> 61; 198 -> 92; 199 -> 194
      200 -> 60; 201 -> 140; 202 -> 134; 203 -> 204; 204 -> 242; 205 -> 161; 206 -> 212; 207 -> 8
      208 -> 199; 209 -> 118; 210 -> 93; 211 -> 177; 212 -> 91; 213 -> 164; 214 -> 69; 215 -> 129
      216 -> 31; 217 -> 99; 218 -> 66; 219 -> 120; 220 -> 206; 221 -> 35; 222 -> 97; 223 -> 151
      224 -> 113; 225 -> 156; 226 -> 63; 227 -> 182; 228 -> 95; 229 -> 224; 230 -> 209; 231 -> 52
      232 -> 111; 233 -> 196; 234 -> 147; 235 -> 125; 236 -> 154; 237 -> 78; 238 -> 29; 239 -> 12
      240 -> 179; 241 -> 231; 242 -> 94; 243 -> 53; 244 -> 145; 245 -> 165; 246 -> 62; 247 -> 38
      248 -> 237; 249 -> 173; 250 -> 238; 251 -> 155; 252 -> 244; 253 -> 144; 254 -> 226
      else -> 107
    }
  }
}
