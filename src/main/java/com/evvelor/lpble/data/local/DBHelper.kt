/*
 * Opens the Room database lpble.db and provides reads and writes for devices, users, records and
 * reports. Device calls go to DeviceDao. The other tables are written by insert and update, which
 * run ContentValues writes inside a Room transaction, and read through SimpleSQLiteQuery with
 * bound ? values. once wraps single steps in a Flow that runs on Dispatchers.IO and emits one
 * Success or one Failure. RecordPagingSource pages a user's records, attaches each report through
 * DeviceDao.getReport, and reloads when RECORD or REPORT changes.
 */
package com.evvelor.lpble.data.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.map
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.sqlite.db.SimpleSQLiteQuery
import com.evvelor.lpble.data.entity.DeviceEntity
import com.evvelor.lpble.data.entity.RecordAndReport
import com.evvelor.lpble.data.entity.RecordEntity
import com.evvelor.lpble.data.entity.ReportEntity
import com.evvelor.lpble.data.entity.UserEntity
import com.evvelor.lpble.mapper.Entity2ItemModelMapper
import com.evvelor.lpble.model.ReportItemModel
import com.evvelor.lpble.util.LpResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * The module's data access: devices through DeviceDao, records, reports and users through SQL
 * with bound values. Steps of a collection answer with a Flow of one LpResult.
 */
class DBHelper private constructor(private val context: Context) {

    /**
     * Built when the helper is constructed. getInstance reuses the helper for the same application
     * context, so callers share one database object.
     */
    val database: EcgDatabase =
        Room.databaseBuilder(context, EcgDatabase::class.java, "lpble.db").build()

    private val converter = LocalTypeConverter()

    fun deviceDao(): DeviceDao = database.deviceDao()

    /**
     * block runs each time the flow is collected, not when once is called. Any exception it throws
     * becomes a Failure emission instead of reaching the collector.
     */
    private fun <T> once(block: suspend () -> T): Flow<LpResult<T>> =
        flow<LpResult<T>> { emit(LpResult.Success(block())) }
            .catch { emit(LpResult.Failure(it)) }
            .flowOn(Dispatchers.IO)

    /**
     * CONFLICT_REPLACE makes a row with the same key replace the old one instead of failing. The
     * write runs through runInTransaction so Room's invalidation tracker sees the change when the
     * transaction ends, which RecordPagingSource depends on.
     */
    private fun insert(table: String, values: ContentValues): Long {
        var id = -1L
        database.runInTransaction {
            id = database.openHelper.writableDatabase.insert(table, SQLiteDatabase.CONFLICT_REPLACE, values)
        }
        return id
    }

    /**
     * The where clause takes args as bound values; for example, "id = ?" with 5 touches only row
     * 5. The count is 0 when no row matches.
     */
    private fun update(table: String, values: ContentValues, where: String, vararg args: Any): Int {
        var count = 0
        database.runInTransaction {
            count = database.openHelper.writableDatabase.update(table, SQLiteDatabase.CONFLICT_NONE, values, where, arrayOf(*args))
        }
        return count
    }

    suspend fun insertDevice(device: DeviceEntity) = deviceDao().insertDevice(device)

    /**
     * Unlike the Flow steps, this returns the new row id directly and lets exceptions reach the
     * caller.
     */
    suspend fun insertUser(user: UserEntity) = withContext(Dispatchers.IO) {
        insert("USER", ContentValues().apply {
            put("userId", user.userId)
            put("name", user.name)
            put("phone", user.phone)
            put("gender", user.gender)
            put("birthday", user.birthday)
            put("id_number", user.id_number)
        })
    }

    fun queryUser(userId: Long): Flow<LpResult<UserEntity?>> = once {
        // Only the first matching row is read. No match gives Success(null), not a Failure.
        database.query(SimpleSQLiteQuery("SELECT * FROM USER WHERE userId = ?", arrayOf(userId))).use {
            if (!it.moveToFirst()) null else UserEntity(
                it.getLong(it.getColumnIndexOrThrow("userId")),
                it.getString(it.getColumnIndexOrThrow("name")),
                it.getString(it.getColumnIndexOrThrow("phone")),
                it.getString(it.getColumnIndexOrThrow("gender")),
                it.getString(it.getColumnIndexOrThrow("birthday")),
                it.getString(it.getColumnIndexOrThrow("id_number"))
            )
        }
    }

    /**
     * The new row id is also written back into the passed record, so the caller's object has its
     * id afterwards.
     */
    fun insertRecord(record: RecordEntity): Flow<LpResult<Long>> = once {
        insert("RECORD", ContentValues().apply {
            put("userId", record.userId)
            put("type", record.type)
            put("filePath", record.filePath)
            put("createTime", record.createTime)
            put("measureTime", record.measureTime)
            put("duration", record.duration)
            put("analysisId", record.analysisId)
            put("aiState", record.aiState)
        }).also { record.id = it }
    }

    fun insertReport(report: ReportEntity): Flow<LpResult<Long>> = once {
        insert("REPORT", ContentValues().apply {
            put("recordId", report.recordId)
            // List fields are stored as JSON text through the converter.
            put("fragmentList", converter.fragmentEntity2Json(report.fragmentList))
            put("hr", report.hr)
            put("sendTime", report.sendTime)
            put("aiResult", report.aiResult)
            put("aiResultList", converter.aiResultEntity2Json(report.aiResultList))
            put("aiDiagnosis", report.aiDiagnosis)
            put("pdfName", report.pdfName)
            put("analysisId", report.analysisId)
        }).also { report.id = it }
    }

    /** Marks the record as analysed, with the analysis it got. */
    suspend fun updateRecordWithAi(recordId: Long, analysisId: String): Int = withContext(Dispatchers.IO) {
        update("RECORD", ContentValues().apply {
            put("analysisId", analysisId)
            put("aiState", RecordEntity.AI_DONE)
        }, "id = ?", recordId)
    }

    suspend fun updateReportWithPdf(reportId: Long, pdfName: String): Int = withContext(Dispatchers.IO) {
        update("REPORT", ContentValues().apply { put("pdfName", pdfName) }, "id = ?", reportId)
    }

    private fun readRecord(c: Cursor) = RecordEntity(
        c.getLong(c.getColumnIndexOrThrow("id")),
        c.getLong(c.getColumnIndexOrThrow("userId")),
        c.getInt(c.getColumnIndexOrThrow("type")),
        c.getString(c.getColumnIndexOrThrow("filePath")),
        c.getString(c.getColumnIndexOrThrow("createTime")),
        c.getLong(c.getColumnIndexOrThrow("measureTime")),
        c.getInt(c.getColumnIndexOrThrow("duration")),
        c.getString(c.getColumnIndexOrThrow("analysisId")),
        c.getInt(c.getColumnIndexOrThrow("aiState"))
    )

    /**
     * Reads the matching RECORD rows first, then fetches each report with its own DAO call, so a
     * page of 20 records takes 21 queries.
     */
    private suspend fun queryRecords(sql: String, vararg args: Any): List<RecordAndReport> {
        val records = database.query(SimpleSQLiteQuery(sql, arrayOf(*args))).use {
            val list = ArrayList<RecordEntity>()
            while (it.moveToNext()) list.add(readRecord(it))
            list
        }
        return records.map { RecordAndReport(it, deviceDao().getReport(it.id)) }
    }

    /**
     * A missing record throws inside once, so it arrives as a Failure carrying
     * NoSuchElementException.
     */
    fun queryRecordAndReport(recordId: Long): Flow<LpResult<RecordAndReport>> = once {
        queryRecords("SELECT * FROM RECORD WHERE id = ?", recordId).firstOrNull()
            ?: throw NoSuchElementException("no record $recordId")
    }

    /** The user's records with their reports, newest first, a page at a time. */
    fun queryRecordAndReportList(
        userId: Long,
        mapper: Entity2ItemModelMapper,
        config: PagingConfig
    ): Flow<PagingData<ReportItemModel>> =
        Pager(config) { RecordPagingSource(userId) }.flow.map { data -> data.map { mapper.map(it) } }

    /** Pages by offset; a change to the records or reports invalidates it. */
    private inner class RecordPagingSource(private val userId: Long) : PagingSource<Int, RecordAndReport>() {
        private val observer = object : InvalidationTracker.Observer(arrayOf("RECORD", "REPORT")) {
            override fun onInvalidated(tables: Set<String>) = invalidate()
        }
        private var observing = false

        /**
         * No refresh key, so after an invalidation the Pager's new source starts again from offset
         * 0.
         */
        override fun getRefreshKey(state: PagingState<Int, RecordAndReport>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RecordAndReport> =
            withContext(Dispatchers.IO) {
                // The observer is added on the first load only and removed when this source is
                // invalidated, so each source holds at most one registration.
                if (!observing) {
                    observing = true
                    database.invalidationTracker.addObserver(observer)
                    registerInvalidatedCallback { database.invalidationTracker.removeObserver(observer) }
                }
                // The first load has no key and starts at offset 0.
                val offset = params.key ?: 0
                val page = queryRecords(
                    "SELECT * FROM RECORD WHERE userId = ? ORDER BY measureTime DESC, id DESC LIMIT ? OFFSET ?",
                    userId, params.loadSize, offset
                )
                // There is no previous key, so pages extend only forward. A page shorter than
                // loadSize ends the list; otherwise the next key is offset plus rows read, for
                // example offset 40 with 20 rows gives 60.
                LoadResult.Page(page, null, if (page.size < params.loadSize) null else offset + page.size)
            }
    }

    companion object {
        private var instance: DBHelper? = null

        /** One helper per application. */
        @Synchronized
        fun getInstance(context: Context): DBHelper {
            val app = context.applicationContext
            // The stored helper is reused only if it was built for this same application context;
            // otherwise a new one replaces it.
            instance?.let { if (it.context === app) return it }
            return DBHelper(app).also { instance = it }
        }
    }
}
