/*
 * Contract with a single no-argument dispose method and no result.
 */
package com.dalvinor.android.widgets;

interface IDisposable {
	public void dispose();
}
