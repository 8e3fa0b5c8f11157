/*
 * Declares generic insert, update and delete operations for one entity type as suspend functions,
 * plus a synchronous raw query.
 */
package com.dravolin.base.data.dao

import androidx.sqlite.db.SupportSQLiteQuery

interface BaseDao<T> {
    suspend fun insert(obj: T): Long

    suspend fun update(obj: T)

    suspend fun insert(vararg obj: T): List<Long>

    suspend fun insert2(vararg obj: T)

    suspend fun delete(obj: T)

    fun query(query: SupportSQLiteQuery): List<T>
}
