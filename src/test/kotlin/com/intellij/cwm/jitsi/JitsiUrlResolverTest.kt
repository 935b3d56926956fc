/*
 * Checks that JitsiUrlResolver reads the URL from the client config's telephony settings on every
 * call, not just once. Also checks that its static flags start as five ints and can be cleared to
 * null.
 */
package com.intellij.cwm.jitsi

import com.intellij.cwm.frontend.telephony.JitsiUrlProvider
import com.jetbrains.thinclient.config.ClientConfig
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class JitsiUrlResolverTest {
  @Test
  fun urlIsReadFromTheConfigOnEachCall() {
    val provider: JitsiUrlProvider = JitsiUrlResolver()
    val settings = ClientConfig.instance.telephonySettings()
    settings.setJitsiUrl("https://meet.example.org/a")
    assertEquals("https://meet.example.org/a", provider.getJitsiUrl())
    settings.setJitsiUrl("https://meet.example.org/b")
    assertEquals("https://meet.example.org/b", provider.getJitsiUrl())
  }

  @Test
  fun flagsAreFiveIntsOnLoadAndMayBeCleared() {
    assertEquals(5, JitsiUrlResolver.getFlags()?.size)
    // This clears shared static state, so later readers in the same process see null.
    JitsiUrlResolver.setFlags(null)
    assertNull(JitsiUrlResolver.getFlags())
  }
}
