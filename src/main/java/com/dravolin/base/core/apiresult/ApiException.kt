/*
 * IOException that carries a numeric code, a message and lists of error messages keyed by string.
 */
package com.dravolin.base.core.apiresult

import java.io.IOException

class ApiException(
    val code: Int,
    val msg: String?,
    val errors: Map<String, List<String>>?
) : IOException()
