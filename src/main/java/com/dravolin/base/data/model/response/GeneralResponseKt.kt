@file:JvmName("GeneralResponseKt")

package com.dravolin.base.data.model.response

import com.dravolin.base.core.enums.HTTPStatusCode

/**
 * A null response fails, and only status exactly 200 passes, so 201 fails.
 */
fun GeneralResponse?.isSuccess() : Boolean{
    if (this == null) return false
    //Check by code
    return status == HTTPStatusCode.Success
}
