/*
 * Forwards connection events to a progress dialog. Responses are ignored, while local and remote
 * user descriptors are converted and passed to the dialog in a coroutine.
 */
package com.intellij.cwm.frontend.connection

import com.intellij.cwm.client.frontend.connection.ConnectionStateListener
import com.intellij.cwm.client.users.UserInfoConverter
import com.intellij.cwm.frontend.ui.CWMConnectionProgressDialog
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.jetbrains.codeWithMe.model.ConnectionResponse
import com.jetbrains.codeWithMe.model.UserDescriptor
import kotlinx.coroutines.launch

/**
 * The internal constructor keeps creation within this module, for example through listenerFor.
 */
class DialogConnectionListener internal constructor(private val dialog: CWMConnectionProgressDialog) : ConnectionStateListener {
    /**
     * A connection response causes no dialog update.
     */
    override fun onResponse(response: ConnectionResponse) = Unit
    override fun onUserInfos(local: UserDescriptor?, remote: UserDescriptor?) {
        // Hand the converted user infos to the dialog on its own scope, whatever modal state is active
        dialog.cs.launch(ModalityState.any().asContextElement()) {
            // Either descriptor may be null; a null one is passed on as null instead of being
            // converted.
            dialog.consumeUserInfos(local?.let { UserInfoConverter.toUserInfo(it) }, remote?.let { UserInfoConverter.toUserInfo(it) })
        }
    }
}
