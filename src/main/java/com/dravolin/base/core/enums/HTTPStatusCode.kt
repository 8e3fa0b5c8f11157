package com.dravolin.base.core.enums

/**
 * Each name gives the meaning this app assigns to the code. For 404 through 407 that differs from
 * the standard HTTP reason phrase.
 */
object HTTPStatusCode {
    const val Success = 200 //When the request succeeds
    const val Created = 201 //When the resource is created successfully
    const val Error = 400 //When returned with message
    const val Unauthenticated = 401 //When the user is not logged in
    const val Unauthorized = 403 //When the user is not allowed to access the resource
    const val UserStatusError = 404 //When the user is inactive
    const val ValidatorError = 422 //When the input fields are invalid
    const val Exception = 500 //When returned with exception message
    const val CatchError = 405 //When catch error
    const val PaymentError = 406
    const val OtpError = 407
}
