package com.evvelor.lpble.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.evvelor.lpble.data.entity.DeviceEntity
import com.evvelor.lpble.data.entity.RecordEntity
import com.evvelor.lpble.data.entity.ReportEntity

/**
 * The module's database: devices, records, reports and the users that records belong to.
 * Its implementation, EcgDatabase_Impl, is found by Room by name.
 */
@Database(entities = [DeviceEntity::class, RecordEntity::class, ReportEntity::class], version = 1, exportSchema = false)
@TypeConverters(LocalTypeConverter::class)
abstract class EcgDatabase : RoomDatabase() {
    /**
     * One DAO serves both the devices and REPORT tables; the implementation builds it once and
     * hands out the same instance.
     */
    abstract fun deviceDao(): DeviceDao
}
