/*
 * Defines the filesystem provider's authority and its root content URI, which has no path after
 * the authority.
 */
package com.velsavo.android.oreilly.sqlcookbook.provider;

import android.net.Uri;

public class FileSystem {
	
	public static final String AUTHORITY = "com.velsavo.android.oreilly.sqlcookbook.provider.filesystem";
	
	/**
	 * Content URI for the filesystem root.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY);
	
}
