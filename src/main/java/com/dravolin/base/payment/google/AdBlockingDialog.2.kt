package com.dravolin.base.payment.google

private const val TAG = "GooglePlayBilling"
