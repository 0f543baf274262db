package com.renrezo.valvirex

object Actions {

    const val STOP_FOREGROUND = prefix + "stopforeground"
    const val START_FOREGROUND = prefix + "startforeground"
    const val MAIN = prefix + "main"
    const val PREV = prefix + "prev"
    const val PLAY = prefix + "play"
    const val NEXT = prefix + "next"
    const val OUTGOING_CALL = prefix + "OUTGOING_CALL"

    const val OFFHOOK_CALL = prefix + "OFFHOOK_CALL"
    const val IDLE_CALL = prefix + "idlecall"

    /**
     * These are const vals, so the constants above may reference prefix even though it is declared
     * later. For example, MAIN is "com.salesKing.main".
     */
    private const val prefix = "com.salesKing."

}
