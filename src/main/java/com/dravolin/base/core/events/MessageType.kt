/*
 * Lists the ways a Message can be shown: alert, snackbar, toast or log.
 */
package com.dravolin.base.core.events

enum class MessageType {
    ALERT,
    SNACKBAR,
    TOAST,
    LOG
}
