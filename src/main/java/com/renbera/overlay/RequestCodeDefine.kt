package com.renbera.overlay

/**
 * Request codes that OverlayModule sends and matches in onActivityResult.
 */
object RequestCodeDefine {
    const val DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE = 1001
    const val REQUEST_ID_BECOME_CALL_SCREENER = 1002
}
