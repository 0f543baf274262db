/*
 * Extends IOException, so callers see it as an ordinary I/O failure.
 */
package com.renrezo.valvirex.network.data.interceptor.exception

import java.io.IOException

class NoConnectivityException : IOException()
