package com.evvelor.lpble.ui

/**
 * The ECG module entered from the hybrid app's shop page; the same screens as XinDianAcitvity.
 */
class MainActivity2 : XinDianAcitvity()
