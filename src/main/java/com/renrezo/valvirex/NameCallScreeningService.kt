/*
 * Screens each call by formatting its number, asking a remote lookup whether it is spam, then
 * answering the call on the main thread. onScreenCall parses the number and makes the request in a
 * Default coroutine. It then posts either afterGetSpamFunc or a plain accept to the main looper.
 * afterGetSpamFunc gathers contact and organization details through ReceiveUtil, starts
 * CallingService when a token is stored, and picks one of the two responses built at the bottom.
 * CallReceiver.serviceIntent is shared state that each screened call with a token overwrites.
 */
package com.renrezo.valvirex

import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.telecom.Call
import android.telecom.CallScreeningService
import android.telephony.PhoneNumberUtils
import android.widget.Toast
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.valvirex.ReceiveUtil
import com.renrezo.valvirex.data.pref.SharedPreferenceKey
import com.renrezo.valvirex.data.pref.SharedPreferenceUtil
import com.renrezo.valvirex.network.salesking.RetrofitDataUtil
import com.renrezo.valvirex.network.salesking.RetrofitManager
import com.renrezo.valvirex.network.salesking.data.ResultAPI
import com.renrezo.valvirex.network.salesking.data.safeApiCall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NameCallScreeningService : CallScreeningService() {
    override fun onScreenCall(callDetails: Call.Details) {
        // The lookup runs off the main thread. A failed lookup accepts the call.
        CoroutineScope(Dispatchers.Default).launch {
            val retrofitManager = RetrofitManager()

            val callSummeryApi = retrofitManager.getCallSummeryApi(baseContext)
            val storeId = SharedPreferenceUtil.getString(baseContext, SharedPreferenceKey.store_id)
            // The scheme-specific part is the raw number without its scheme prefix; a call with no
            // handle gives an empty string.
            var strIn = callDetails.handle?.schemeSpecificPart ?: ""
            val phoneUtil = PhoneNumberUtil.getInstance()
            val defaultLocale = Resources.getSystem().configuration.locales[0]
            // This stays empty if parsing or formatting throws, and that empty value is then what
            // the lookup sends.
            var screenPhoneNumber = ""

            // Normalize to E164 first, then format for the device's country
            try {
                val phoneNumber = phoneUtil.parse(strIn, defaultLocale.country)
                strIn = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
                screenPhoneNumber = PhoneNumberUtils.formatNumber(strIn, defaultLocale.country)
            } catch (e: Exception) {
            }
            val result = safeApiCall(
                {
                    // Hyphens from the formatted number are stripped before sending, so 555-0123
                    // is sent as 5550123.
                    callSummeryApi.getIsSpam(
                        RetrofitDataUtil.createCertHeader(baseContext),
                        storeId!!,
                        screenPhoneNumber.replace("-", "")
                    )
                },
                baseContext
            )

            // Both branches hop to the main looper with a zero delay, so the response and any UI
            // work run on the main thread.
            if (result is ResultAPI.Success) {
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        afterGetSpamFunc(
                            callDetails,
                            screenPhoneNumber,
                            result.data.response.spam
                        )
                    },
                    0
                )
            } else if (result is ResultAPI.Error) {
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        // The error's exception value is shown as a toast, and then the call is
                        // accepted unchanged.
                        Toast.makeText(baseContext, result.exception, Toast.LENGTH_SHORT).show()
                        respondToCall(callDetails, buildAcceptResponse())
                    },
                    0
                )
            }
        }
    }

    private fun afterGetSpamFunc(
        callDetails: Call.Details,
        screenPhoneNumber: String,
        isSpam: Boolean
    ) {
        // Accept is the default; only the incoming branch below can switch it to a denial.
        var response = buildAcceptResponse()

        // Each value is assigned once below; a null handle gives empty strings and a photo id of
        // 0.
        val contact_name: String
        val org_company: String
        val org_title: String
        val photo_id: Long
        val info: String

        //Query database to search unknown number's name

        contact_name = callDetails.handle?.let {
            ReceiveUtil.getContactName(baseContext, it.schemeSpecificPart)
        } ?: ""
        org_company = callDetails.handle?.let {
            ReceiveUtil.getOrgCompany(baseContext, it.schemeSpecificPart)
        } ?: ""
        org_title = callDetails.handle?.let {
            ReceiveUtil.getOrgCompanyTitle(baseContext, it.schemeSpecificPart)
        } ?: ""
        photo_id = callDetails.handle?.let {
            ReceiveUtil.getPhotoId(baseContext, it.schemeSpecificPart)
        } ?: 0L

        // Joins whichever organization fields exist. Company North and title Lead give "North,
        // Lead", a title alone gives just "Lead", and neither gives an empty string.
        if (org_company.isNotEmpty() && org_title.isNotEmpty()) {
            info = "$org_company, $org_title"
        } else if (org_company.isNotEmpty() && org_title.isEmpty()) {
            info = org_company
        } else if (org_company.isEmpty() && org_title.isNotEmpty()) {
            info = org_title
        } else {
            info = ""
        }

        // Directions other than outgoing and incoming start no service and fall through to the
        // default accept.
        when (callDetails.callDirection) {
            Call.Details.DIRECTION_OUTGOING -> {
                // The service is started only while a token value is stored; without one, the call
                // is still answered.
                if (SharedPreferenceUtil.getString(baseContext, SharedPreferenceKey.token) != null) {
                    CallReceiver.serviceIntent =
                        Intent(
                            baseContext,
                            CallingService::class.java
                        )
                    // This method already runs on the main looper, so this post runs only after
                    // respondToCall below has returned.
                    CallReceiver.serviceIntent?.let {
                        Handler(Looper.getMainLooper()).post {
                            it.putExtra(CallExtra.EXTRA_CALL_NUMBER, screenPhoneNumber)
                            it.putExtra(CallExtra.EXTRA_COMPANY, info)
                            it.putExtra(CallExtra.EXTRA_CALL_NAME, contact_name)
                            it.putExtra(CallExtra.EXTRA_PROFILE, photo_id)
                            it.putExtra(CallExtra.EXTRA_SPAM_BLOCK, isSpam)
                            it.action = Actions.OUTGOING_CALL
                            startForegroundService(it)
                        }
                    }
                }
            }
            Call.Details.DIRECTION_INCOMING -> {
                if (SharedPreferenceUtil.getString(baseContext, SharedPreferenceKey.token) != null) {
                    // A spam result leads to a denial only for incoming calls with a stored token;
                    // outgoing calls are always accepted here.
                    if (isSpam) {
                        response = buildDeniedResponse()
                    }
                    CallReceiver.serviceIntent = Intent(baseContext, CallingService::class.java)
                    CallReceiver.serviceIntent?.let {
                        Handler(Looper.getMainLooper()).post {
                            it.putExtra(CallExtra.EXTRA_CALL_NUMBER, screenPhoneNumber)
                            it.putExtra(CallExtra.EXTRA_COMPANY, info)
                            it.putExtra(CallExtra.EXTRA_CALL_NAME, contact_name)
                            it.putExtra(CallExtra.EXTRA_PROFILE, photo_id)
                            it.putExtra(CallExtra.EXTRA_SPAM_BLOCK, isSpam)
                            it.action = Actions.START_FOREGROUND
                            startForegroundService(it)
                        }
                    }
                }
            }
        }
        // Each path through this method responds once, with whichever response was chosen above.
        respondToCall(callDetails, response)
    }

    private fun buildAcceptResponse(): CallResponse {
        // An empty builder leaves every flag unset, so the call goes through normally.
        return CallResponse.Builder().build()
    }

    private fun buildDeniedResponse(): CallResponse {
        // Rejects and disallows the call but keeps it in the call log, because skipping the log is
        // set to false.
        val builder = CallResponse.Builder()
        builder.setRejectCall(true)
        builder.setDisallowCall(true)
        builder.setSkipCallLog(false)
        return builder.build()
    }
}
