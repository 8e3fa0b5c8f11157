/*
 * Holds two string labels for consumable and non-consumable billing products.
 */
package com.dravolin.base.payment.google.model

object GoogleBillTypes {
    val CONSUMABLE = "consumable"
    val NON_CONSUMABLE = "non_consumable"
}
