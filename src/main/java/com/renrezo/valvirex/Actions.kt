package com.renrezo.valvirex

/**
 * Intent action strings, each built on one shared prefix. CallReceiver sets OFFHOOK_CALL or
 * IDLE_CALL on the CallingService intent to say which call state began.
 */
object Actions {

    private const val prefix = "com.salesKing."

    const val STOP_FOREGROUND = prefix + "stopforeground"
    const val START_FOREGROUND = prefix + "startforeground"
    const val MAIN = prefix + "main"
    const val PREV = prefix + "prev"
    const val PLAY = prefix + "play"
    const val NEXT = prefix + "next"
    const val OUTGOING_CALL = prefix + "OUTGOING_CALL"

    const val OFFHOOK_CALL = prefix + "OFFHOOK_CALL"
    const val IDLE_CALL = prefix + "idlecall"

}
