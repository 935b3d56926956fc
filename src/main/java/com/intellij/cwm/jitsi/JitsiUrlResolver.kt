package com.intellij.cwm.jitsi

import com.intellij.cwm.frontend.telephony.JitsiUrlProvider
import com.jetbrains.thinclient.config.ClientConfig

class JitsiUrlResolver : JitsiUrlProvider {
  /**
   * Returns null when the telephony settings carry no Jitsi URL; the value is read from client
   * config on every call, not cached.
   */
  override fun getJitsiUrl(): String? = ClientConfig.instance.telephonySettings().jitsiUrl()

  companion object {
    private var flagStore: IntArray? = null

    init {
      // Creates the shared flag array on first load if none was set yet
      if (getFlags() == null) {
        setFlags(IntArray(5))
      }
    }

    @JvmStatic
    fun setFlags(flags: IntArray?) {
      // Accepts null, which makes getFlags return null until another array is set.
      flagStore = flags
    }

    @JvmStatic
    fun getFlags(): IntArray? = flagStore
  }
}
