/*
 * Request codes for address screens, and the list page size.
 */
package com.welsaren.app.options;

public class Config {
	public static final int REQUEST_CODE_ADDRESS_EDIT = 1;
	public static final int REQUEST_CODE_ADDRESS = 2;

	public static final int PAGE_SIZE = 10;
}
