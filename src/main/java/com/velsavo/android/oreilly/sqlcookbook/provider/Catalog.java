package com.velsavo.android.oreilly.sqlcookbook.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract of the catalog provider: its authority, MIME types and column names. It is never
 * instantiated.
 */
public class Catalog {
	
	public static final String AUTHORITY = "com.velsavo.android.oreilly.sqlcookbook.provider.catalog";
	public static final String ITEM_TYPE_PREFIX = "vnd.android.cursor.item/vnd.velsavo.catalog";
	/**
	 * Suffixed with a table path, e.g. CatalogEntries gets
	 * "vnd.android.cursor.dir/vnd.velsavo.catalog.catalogEntries".
	 */
	public static final String DIR_TYPE_PREFIX = "vnd.android.cursor.dir/vnd.velsavo.catalog";
	
	private Catalog()
	{
		// Constructor of a utility class
	}
	
	/**
	 * Column names of CatalogEntries. BaseColumns adds _id, which is the id used in item URIs.
	 */
	public static interface CatalogEntriesColumns
	{
		/**
		 * String column, usually non-null
		 * This is the name of the catalog entry
		 */
		public static final String TITLE = "title";
		
		/**
		 * String column, usually non-null
		 * This is the link to the catalog entry
		 */
		public static final String URL = "url";
		
		/**
		 * String column, sometimes null
		 * Optional description of the catalog entry.
		 */
		public static final String DESCRIPTION = "description";
		
		/**
		 * Integer column, non-null
		 * The type of catalog, either {@link CatalogEntries#TYPE_OPDS} or {@link CatalogEntries#TYPE_HTML}
		 */
		public static final String TYPE = "type";
	}
	
	/**
	 * Represents the table of catalog entries
	 */
	public static final class CatalogEntries implements BaseColumns, CatalogEntriesColumns
	{
		/**
		 * The catalog entry is an OPDS catalog.
		 */
		public static final int TYPE_OPDS = 0;
		/**
		 * The catalog entry is an HTML page.
		 */
		public static final int TYPE_HTML = 1;
		
		/**
		 * The path for the catalog entries
		 */
		public static final String PATH = "catalogEntries";
		
		/**
		 * The URI for the catalog entries
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);
		
		/**
		 * The content type for all catalog items
		 */
		public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "." + PATH;

		/**
		 * The content type for a single catalog item
		 */
		public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + "." + PATH;
		
		/**
		 * The default sort order for catalog entries
		 */
		public static final String DEFAULT_SORT_ORDER = null;
		
		private CatalogEntries()
		{
			// Constructor of a utility class
		}
	}
}
