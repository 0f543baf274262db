/*
 * Server root address, the shared base for network requests.
 */
package com.renrezo.valvirex.network

const val BASE_URL = "https://api.example"
