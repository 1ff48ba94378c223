package com.evvelor.lpble.ui

import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.evvelor.lpble.R
import com.evvelor.lpble.constants.Constant
import com.evvelor.lpble.data.entity.UserEntity
import com.evvelor.lpble.data.local.DBHelper
import com.welsanex.blepro.BleServiceHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The ECG module's host, entered from the hybrid app with the extras "userEntity" (the user
 * whose ECG is collected) and "data" (the page's request). Shows the dashboard; the report list
 * and a report's detail are pushed on top of it.
 */
open class XinDianAcitvity : AppCompatActivity() {

    /**
     * Set in onCreate before any fragment is added. Fragments read it through their host.
     */
    lateinit var user: UserEntity
        private set

    /** What the calling page handed over. */
    var data: String? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = intent.getParcelableExtra<UserEntity>(EXTRA_USER)
        // Without the user extra the activity closes at once. The user stays uninitialized, so
        // nothing below may run.
        if (user == null) {
            Toast.makeText(this, "缺少用户信息", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        this.user = user
        data = intent.getStringExtra(EXTRA_DATA)
        Log.d("XinDian", "user: $user, data: $data")
        setContentView(R.layout.activity_xin_dian)
        // The directories must be set before the BLE service is given er1RawDir.
        Constant.initDir(this)
        BleServiceHelper.getBleServiceHelper().initService(application, SparseArray<String>().apply {
            put(BleServiceHelper.MODEL_ER1, Constant.Dir.er1RawDir)
        })
        val dbHelper = DBHelper.getInstance(this)
        // The user insert is not awaited. Screens can query before it lands, and GlobalScope lets
        // it outlive the activity.
        GlobalScope.launch { dbHelper.insertUser(user) }
        // Only on first creation. After recreation the fragment manager restores the stack itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.ecg_container, DashboardFragment()).commit()
        }
    }

    /**
     * Pushed screens go on the back stack, so Back returns to the one below.
     */
    private fun push(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.ecg_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun showReportList() = push(ReportListFragment())

    fun showReportDetail(recordId: Long) = push(ReportDetailFragment.newInstance(recordId))

    companion object {
        const val EXTRA_USER = "userEntity"
        const val EXTRA_DATA = "data"
    }
}
