/*
 * Names a map of strings to strings as one error body shape.
 */
package com.dravolin.base.core.apiresult

typealias ObjectError = Map<String, String>
