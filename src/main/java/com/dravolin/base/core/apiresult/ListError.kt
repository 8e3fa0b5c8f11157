/*
 * Names a plain list of strings as one error body shape.
 */
package com.dravolin.base.core.apiresult

typealias ListError = List<String>
