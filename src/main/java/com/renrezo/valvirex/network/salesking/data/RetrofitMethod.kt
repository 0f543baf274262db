/*
 * Enumerates four HTTP verbs: GET, POST, PUT and DELETE.
 */
package com.renrezo.valvirex.network.salesking.data

enum class RetrofitMethod {
    GET,
    POST,
    PUT,
    DELETE
}
