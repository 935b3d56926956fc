// Stand-in for the host's client config: telephony settings whose Jitsi URL the host sets.
package com.jetbrains.thinclient.config

class ClientConfig private constructor() {
  private val telephony = TelephonySettings()

  fun telephonySettings(): TelephonySettings = telephony

  companion object {
    val instance = ClientConfig()
  }
}

class TelephonySettings {
  @Volatile
  private var url: String? = null

  fun jitsiUrl(): String? = url

  fun setJitsiUrl(url: String?) {
    this.url = url
  }
}
