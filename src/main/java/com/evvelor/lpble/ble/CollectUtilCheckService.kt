package com.evvelor.lpble.ble

/**
 * Bound reference: the returned function always targets this given util instance.
 */
private fun collectServiceRef(util: CollectUtil) = util::collectService
