/*
 * The outcome of an API call: either the parsed body, or an error message and code.
 */
package com.renrezo.valvirex.network.salesking.data

sealed class ResultAPI<out T : Any> {
    data class Success<out T : Any>(val data: T) : ResultAPI<T>()
    data class Error(val exception: String, val errorCode: String) : ResultAPI<Nothing>()
}
