/*
 * Room DAO over EcgDatabase's tables: it stores device rows, reads one by name, watches the newest
 * device and looks up a report by its record id.
 */
package com.evvelor.lpble.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvelor.lpble.data.entity.DeviceEntity
import com.evvelor.lpble.data.entity.ReportEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DeviceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDevice(device: DeviceEntity)

    @Query("SELECT * FROM devices WHERE deviceName=:deviceName")
    fun getDevice(deviceName: String?): DeviceEntity?

    @Query("SELECT * FROM devices ORDER BY currentTime DESC LIMIT 1")
    fun getCurrentDevices(): Flow<DeviceEntity?>

    /**
     * Suspends, and returns null when no report row has this recordId.
     */
    @Query("SELECT * FROM REPORT WHERE recordId= :recordId")
    suspend fun getReport(recordId: Long): ReportEntity?
}
