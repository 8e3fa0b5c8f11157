/*
 * Names the kinds of user actions as a fixed set of enum values.
 */
package com.dravolin.base.core.enums

enum class Actions {
    SELECT,
    VIEW,
    REFRESH,
    ADD,
    EDIT,
    UPDATE,
    DELETE,
    MIGRATE,
    AD_FREE,
    RESUME,
    CARD
}
