/*
 * Implements DeviceDao over a RoomDatabase, saving and loading rows of the devices table and
 * reading single rows of the REPORT table. Writes go through one insertion adapter built in the
 * constructor, which binds each DeviceEntity field to a numbered placeholder. Reads open a cursor,
 * look up every column index by name, and rebuild one entity from the first row, or give null when
 * there is no row. insertDevice and getReport suspend and run their work through CoroutinesRoom,
 * getDevice runs on the caller's thread, and getCurrentDevices hands back a Flow that repeats its
 * query whenever the devices table changes. All methods share the one database handle passed to
 * the constructor.
 */
package com.evvelor.lpble.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvelor.lpble.data.entity.DeviceEntity;
import com.evvelor.lpble.data.entity.ReportEntity;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Each method below acquires its own statement and cursor and frees them before it returns, except
 * the Flow query, whose statement lives as long as its callable.
 */
@SuppressWarnings("unchecked")
public final class DeviceDao_Impl implements DeviceDao {
  /**
   * Database that every query and transaction runs against; the insertion adapter is built on this
   * same instance, so writes and reads hit one database.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertDevice call, so the INSERT text and
   * its binding order are fixed for the life of this object.
   */
  private final EntityInsertionAdapter<DeviceEntity> __insertionAdapterOfDeviceEntity;

  /**
   * Used only by getReport, to turn the stored fragmentList and aiResultList text back into lists.
   */
  private final LocalTypeConverter __localTypeConverter = new LocalTypeConverter();

  /**
   * Needs the database before anything else, because the adapter created here captures it; no
   * query runs in the constructor.
   */
  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceEntity = new EntityInsertionAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a device whose key collides with a stored row replaces that row instead
        // of failing the insert. The fourteen columns are listed in the same order as the
        // placeholder numbers used by bind, so adding or moving a column must change both places
        // together.
        return "INSERT OR REPLACE INTO `devices` (`deviceName`,`deviceMacAddress`,`productTypeName`,`hwVersion`,`fwVersion`,`blVersion`,`branchCode`,`deviceType`,`protocolVersion`,`currentTime`,`protocolDataMaxLen`,`serialNum`,`snLength`,`data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 14 in the column order of the INSERT; every field is nullable, and
      // a null is written as SQL NULL rather than causing an exception.
      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        if (value.getDeviceName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceName());
        }
        if (value.getDeviceMacAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceMacAddress());
        }
        if (value.getProductTypeName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProductTypeName());
        }
        // The hardware version is held as a Character but stored as its numeric code, so 'A' is
        // written as 65; both readers cast the stored integer back to char.
        if (value.getHwVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getHwVersion());
        }
        if (value.getFwVersion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFwVersion());
        }
        if (value.getBlVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBlVersion());
        }
        if (value.getBranchCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBranchCode());
        }
        if (value.getDeviceType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDeviceType());
        }
        if (value.getProtocolVersion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProtocolVersion());
        }
        if (value.getCurrentTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getCurrentTime());
        }
        if (value.getProtocolDataMaxLen() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getProtocolDataMaxLen());
        }
        if (value.getSerialNum() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSerialNum());
        }
        if (value.getSnLength() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getSnLength());
        }
        // The data bytes are written unchanged as a BLOB, and a null array becomes SQL NULL like
        // every other field.
        if (value.getData() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindBlob(14, value.getData());
        }
      }
    };
  }

  /**
   * Suspending insert; the returned Object follows the Kotlin continuation convention, being
   * either the result or a marker that the call has suspended.
   */
  @Override
  public Object insertDevice(final DeviceEntity device,
      Continuation<? super Unit> $completion) {
    // The true argument asks CoroutinesRoom to run the callable as a transaction rather than as a
    // plain read.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Begin, mark successful, then end: if insert throws, setTransactionSuccessful is skipped
        // and endTransaction in finally rolls the insert back; without the finally the transaction
        // would stay open.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeviceEntity.insert(device);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Blocking lookup by name that returns the first matching row as a DeviceEntity, or null when no
   * row matches.
   */
  @Override
  public DeviceEntity getDevice(final String deviceName) {
    final String _sql = "SELECT * FROM devices WHERE deviceName=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as SQL NULL; since deviceName=NULL is never true in SQL, such a call
    // returns null instead of finding rows whose name is NULL.
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    // Fails with an exception when this blocking read is made on a thread that is inside a
    // suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // The false argument tells DBUtil not to copy the cursor; it is read and closed within this
    // method, so no copy is needed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name, so the table's column order does not matter, but a missing
      // column throws instead of silently reading the wrong field.
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfDeviceMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceMacAddress");
      final int _cursorIndexOfProductTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeName");
      final int _cursorIndexOfHwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hwVersion");
      final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
      final int _cursorIndexOfBlVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "blVersion");
      final int _cursorIndexOfBranchCode = CursorUtil.getColumnIndexOrThrow(_cursor, "branchCode");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "protocolVersion");
      final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
      final int _cursorIndexOfProtocolDataMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "protocolDataMaxLen");
      final int _cursorIndexOfSerialNum = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNum");
      final int _cursorIndexOfSnLength = CursorUtil.getColumnIndexOrThrow(_cursor, "snLength");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final DeviceEntity _result;
      // Only the first row is read; with no ORDER BY, if several devices share a name, which one
      // comes back depends on SQLite's row order.
      if(_cursor.moveToFirst()) {
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        final String _tmpDeviceMacAddress;
        if (_cursor.isNull(_cursorIndexOfDeviceMacAddress)) {
          _tmpDeviceMacAddress = null;
        } else {
          _tmpDeviceMacAddress = _cursor.getString(_cursorIndexOfDeviceMacAddress);
        }
        final String _tmpProductTypeName;
        if (_cursor.isNull(_cursorIndexOfProductTypeName)) {
          _tmpProductTypeName = null;
        } else {
          _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
        }
        // Reverses the numeric storage used in bind; the cast keeps only the low 16 bits, so a
        // stored 65 reads back as 'A', and so would a stored 65601, which is 65536 plus 65.
        final Character _tmpHwVersion;
        if (_cursor.isNull(_cursorIndexOfHwVersion)) {
          _tmpHwVersion = null;
        } else {
          _tmpHwVersion = (char) _cursor.getInt(_cursorIndexOfHwVersion);
        }
        final String _tmpFwVersion;
        if (_cursor.isNull(_cursorIndexOfFwVersion)) {
          _tmpFwVersion = null;
        } else {
          _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
        }
        final String _tmpBlVersion;
        if (_cursor.isNull(_cursorIndexOfBlVersion)) {
          _tmpBlVersion = null;
        } else {
          _tmpBlVersion = _cursor.getString(_cursorIndexOfBlVersion);
        }
        final String _tmpBranchCode;
        if (_cursor.isNull(_cursorIndexOfBranchCode)) {
          _tmpBranchCode = null;
        } else {
          _tmpBranchCode = _cursor.getString(_cursorIndexOfBranchCode);
        }
        final Integer _tmpDeviceType;
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _tmpDeviceType = null;
        } else {
          _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        }
        final String _tmpProtocolVersion;
        if (_cursor.isNull(_cursorIndexOfProtocolVersion)) {
          _tmpProtocolVersion = null;
        } else {
          _tmpProtocolVersion = _cursor.getString(_cursorIndexOfProtocolVersion);
        }
        final Long _tmpCurrentTime;
        if (_cursor.isNull(_cursorIndexOfCurrentTime)) {
          _tmpCurrentTime = null;
        } else {
          _tmpCurrentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        }
        final Integer _tmpProtocolDataMaxLen;
        if (_cursor.isNull(_cursorIndexOfProtocolDataMaxLen)) {
          _tmpProtocolDataMaxLen = null;
        } else {
          _tmpProtocolDataMaxLen = _cursor.getInt(_cursorIndexOfProtocolDataMaxLen);
        }
        final String _tmpSerialNum;
        if (_cursor.isNull(_cursorIndexOfSerialNum)) {
          _tmpSerialNum = null;
        } else {
          _tmpSerialNum = _cursor.getString(_cursorIndexOfSerialNum);
        }
        final Integer _tmpSnLength;
        if (_cursor.isNull(_cursorIndexOfSnLength)) {
          _tmpSnLength = null;
        } else {
          _tmpSnLength = _cursor.getInt(_cursorIndexOfSnLength);
        }
        final byte[] _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getBlob(_cursorIndexOfData);
        }
        // Arguments follow the positional order of the DeviceEntity constructor, not the cursor's
        // column order, so both must be kept in step with the entity.
        _result = new DeviceEntity(_tmpDeviceName,_tmpDeviceMacAddress,_tmpProductTypeName,_tmpHwVersion,_tmpFwVersion,_tmpBlVersion,_tmpBranchCode,_tmpDeviceType,_tmpProtocolVersion,_tmpCurrentTime,_tmpProtocolDataMaxLen,_tmpSerialNum,_tmpSnLength,_tmpData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement in finally keeps both from leaking
      // when a column lookup or conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits one DeviceEntity at a time: the stored row with the largest currentTime, or null while
   * the table is empty.
   */
  @Override
  public Flow<DeviceEntity> getCurrentDevices() {
    // SQLite sorts NULL below every value, so a row with a NULL currentTime is picked only when no
    // row has a time.
    final String _sql = "SELECT * FROM devices ORDER BY currentTime DESC LIMIT 1";
    // Acquired once and reused by every re-run of the query, which is why it is not released after
    // each call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Naming devices makes the Flow run call again and emit a fresh result after each change Room
    // records on that table; false means the query runs outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"devices"}, new Callable<DeviceEntity>() {
      @Override
      public DeviceEntity call() throws Exception {
        // Only the cursor is closed after each run; releasing _statement here would break the next
        // emission, which reuses it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfDeviceMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceMacAddress");
          final int _cursorIndexOfProductTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeName");
          final int _cursorIndexOfHwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hwVersion");
          final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
          final int _cursorIndexOfBlVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "blVersion");
          final int _cursorIndexOfBranchCode = CursorUtil.getColumnIndexOrThrow(_cursor, "branchCode");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "protocolVersion");
          final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
          final int _cursorIndexOfProtocolDataMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "protocolDataMaxLen");
          final int _cursorIndexOfSerialNum = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNum");
          final int _cursorIndexOfSnLength = CursorUtil.getColumnIndexOrThrow(_cursor, "snLength");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final DeviceEntity _result;
          if(_cursor.moveToFirst()) {
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            final String _tmpDeviceMacAddress;
            if (_cursor.isNull(_cursorIndexOfDeviceMacAddress)) {
              _tmpDeviceMacAddress = null;
            } else {
              _tmpDeviceMacAddress = _cursor.getString(_cursorIndexOfDeviceMacAddress);
            }
            final String _tmpProductTypeName;
            if (_cursor.isNull(_cursorIndexOfProductTypeName)) {
              _tmpProductTypeName = null;
            } else {
              _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
            }
            final Character _tmpHwVersion;
            if (_cursor.isNull(_cursorIndexOfHwVersion)) {
              _tmpHwVersion = null;
            } else {
              _tmpHwVersion = (char) _cursor.getInt(_cursorIndexOfHwVersion);
            }
            final String _tmpFwVersion;
            if (_cursor.isNull(_cursorIndexOfFwVersion)) {
              _tmpFwVersion = null;
            } else {
              _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
            }
            final String _tmpBlVersion;
            if (_cursor.isNull(_cursorIndexOfBlVersion)) {
              _tmpBlVersion = null;
            } else {
              _tmpBlVersion = _cursor.getString(_cursorIndexOfBlVersion);
            }
            final String _tmpBranchCode;
            if (_cursor.isNull(_cursorIndexOfBranchCode)) {
              _tmpBranchCode = null;
            } else {
              _tmpBranchCode = _cursor.getString(_cursorIndexOfBranchCode);
            }
            final Integer _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
            }
            final String _tmpProtocolVersion;
            if (_cursor.isNull(_cursorIndexOfProtocolVersion)) {
              _tmpProtocolVersion = null;
            } else {
              _tmpProtocolVersion = _cursor.getString(_cursorIndexOfProtocolVersion);
            }
            final Long _tmpCurrentTime;
            if (_cursor.isNull(_cursorIndexOfCurrentTime)) {
              _tmpCurrentTime = null;
            } else {
              _tmpCurrentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
            }
            final Integer _tmpProtocolDataMaxLen;
            if (_cursor.isNull(_cursorIndexOfProtocolDataMaxLen)) {
              _tmpProtocolDataMaxLen = null;
            } else {
              _tmpProtocolDataMaxLen = _cursor.getInt(_cursorIndexOfProtocolDataMaxLen);
            }
            final String _tmpSerialNum;
            if (_cursor.isNull(_cursorIndexOfSerialNum)) {
              _tmpSerialNum = null;
            } else {
              _tmpSerialNum = _cursor.getString(_cursorIndexOfSerialNum);
            }
            final Integer _tmpSnLength;
            if (_cursor.isNull(_cursorIndexOfSnLength)) {
              _tmpSnLength = null;
            } else {
              _tmpSnLength = _cursor.getInt(_cursorIndexOfSnLength);
            }
            final byte[] _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getBlob(_cursorIndexOfData);
            }
            _result = new DeviceEntity(_tmpDeviceName,_tmpDeviceMacAddress,_tmpProductTypeName,_tmpHwVersion,_tmpFwVersion,_tmpBlVersion,_tmpBranchCode,_tmpDeviceType,_tmpProtocolVersion,_tmpCurrentTime,_tmpProtocolDataMaxLen,_tmpSerialNum,_tmpSnLength,_tmpData);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the shared statement to Room's pool once this callable is garbage-collected, that
      // is, after the Flow and its callable are no longer reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspending read of one REPORT row by recordId, returning null when none matches; this DAO
   * reads that table but has no method that writes it.
   */
  @Override
  public Object getReport(final long recordId, Continuation<? super ReportEntity> $completion) {
    final String _sql = "SELECT * FROM REPORT WHERE recordId= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recordId);
    // The same signal goes to both execute and query, so cancelling the calling coroutine can
    // interrupt a query that is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ReportEntity>() {
      @Override
      public ReportEntity call() throws Exception {
        // The false argument means no transaction and no cursor copy; the cursor is consumed and
        // closed inside this callable.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
          final int _cursorIndexOfFragmentList = CursorUtil.getColumnIndexOrThrow(_cursor, "fragmentList");
          final int _cursorIndexOfHr = CursorUtil.getColumnIndexOrThrow(_cursor, "hr");
          final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
          final int _cursorIndexOfAiResult = CursorUtil.getColumnIndexOrThrow(_cursor, "aiResult");
          final int _cursorIndexOfAiResultList = CursorUtil.getColumnIndexOrThrow(_cursor, "aiResultList");
          final int _cursorIndexOfAiDiagnosis = CursorUtil.getColumnIndexOrThrow(_cursor, "aiDiagnosis");
          final int _cursorIndexOfPdfName = CursorUtil.getColumnIndexOrThrow(_cursor, "pdfName");
          final int _cursorIndexOfAnalysisId = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisId");
          final ReportEntity _result;
          // Unlike the device readers, no column here is checked for NULL; each value goes
          // straight from the cursor into the entity.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpRecordId;
            _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
            final List<ReportEntity.Fragment> _tmpFragmentList;
            final String _tmp;
            // fragmentList is stored as text and handed to the converter, which returns a List of
            // ReportEntity.Fragment.
            _tmp = _cursor.getString(_cursorIndexOfFragmentList);
            _tmpFragmentList = __localTypeConverter.json2FragmentEntity(_tmp);
            final String _tmpHr;
            _tmpHr = _cursor.getString(_cursorIndexOfHr);
            final String _tmpSendTime;
            _tmpSendTime = _cursor.getString(_cursorIndexOfSendTime);
            final String _tmpAiResult;
            _tmpAiResult = _cursor.getString(_cursorIndexOfAiResult);
            final List<ReportEntity.AiResult> _tmpAiResultList;
            final String _tmp_1;
            // aiResultList is stored the same way and rebuilt by the converter into a List of
            // ReportEntity.AiResult.
            _tmp_1 = _cursor.getString(_cursorIndexOfAiResultList);
            _tmpAiResultList = __localTypeConverter.json2AiResultEntity(_tmp_1);
            final String _tmpAiDiagnosis;
            _tmpAiDiagnosis = _cursor.getString(_cursorIndexOfAiDiagnosis);
            final String _tmpPdfName;
            _tmpPdfName = _cursor.getString(_cursorIndexOfPdfName);
            final String _tmpAnalysisId;
            _tmpAnalysisId = _cursor.getString(_cursorIndexOfAnalysisId);
            // Arguments follow the positional order of the ReportEntity constructor, so the two
            // converted lists must stay in their third and seventh places.
            _result = new ReportEntity(_tmpId,_tmpRecordId,_tmpFragmentList,_tmpHr,_tmpSendTime,_tmpAiResult,_tmpAiResultList,_tmpAiDiagnosis,_tmpPdfName,_tmpAnalysisId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement serves a single run, unlike the Flow's, so it is released together with
          // the cursor as soon as the row is read or the read fails.
          _statement.release();
        }
      }
    }, $completion);
  }
}
