package com.evvelor.lpble.ble

/**
 * Empty suspend body: calling it suspends nothing and has no effect.
 */
private suspend fun allFlow() {

}
