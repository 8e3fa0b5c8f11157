/*
 * An IOException type that getText reports as a connection error.
 */
package com.dravolin.base.core.apiresult

import java.io.IOException

class NoInternetException : IOException("Not internet connection")
