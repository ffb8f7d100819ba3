package com.velsavo.android.oreilly.sqlcookbook.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velsavo.android.oreilly.sqlcookbook.provider.Catalog.CatalogEntries;
import com.velsavo.android.oreilly.sqlcookbook.provider.Catalog.CatalogEntriesColumns;

/**
 * This class contains static methods to avoid the boilerplate code involved in several Content Provider calls.
 */
public class CatalogContentProviderUtilities
{
	private CatalogContentProviderUtilities()
	{
		// Private as this is a utility class
	}

	/**
	 * Gets the title of the catalog entry with the corresponding id.
	 * 
	 * @param resolver The {@link ContentResolver} of the queried object.
	 * @param id The id of the catalog entry.
	 * 
	 * @return The title or null if not found
	 */
	public static String getCatalogEntryTitle(ContentResolver resolver, long id)
	{
		return getCatalogEntryStringColumn(resolver, id, CatalogEntriesColumns.TITLE);
	}
	
	/**
	 * Gets the URL of the catalog entry with the corresponding id.
	 * 
	 * @param resolver The {@link ContentResolver} of the queried object.
	 * @param id The id of the catalog entry.
	 * 
	 * @return The URL or null if not found
	 */
	public static String getCatalogEntryUrl(ContentResolver resolver, long id)
	{
		return getCatalogEntryStringColumn(resolver, id, CatalogEntriesColumns.URL);
	}
	
	/**
	 * Gets the description of the catalog entry with the corresponding id.
	 * 
	 * @param resolver The {@link ContentResolver} of the queried object.
	 * @param id The id of the catalog entry.
	 * 
	 * @return The description or null if not found
	 */
	public static String getCatalogEntryDescription(ContentResolver resolver, long id)
	{
		return getCatalogEntryStringColumn(resolver, id, CatalogEntriesColumns.DESCRIPTION);
	}
	
	/**
	 * Gets A string column of the catalog entry.
	 * 
	 * @param resolver The {@link ContentResolver} of the queried object.
	 * @param id The id of the catalog entry.
	 * @param column The name of the string column
	 * 
	 * @return The value of the queried string column or null if not found
	 */
	private static String getCatalogEntryStringColumn(ContentResolver resolver, long id, String column)
	{
		// Stays null for an unknown column, a null cursor or a missing row.
		String result = null;
		// Checks valid column
		if (column != null
				&& (column.equals(CatalogEntriesColumns.TITLE) 
						|| column.equals(CatalogEntriesColumns.URL) 
						|| column.equals(CatalogEntriesColumns.DESCRIPTION)))
		{
			// Creates the URI to the catalog entry
			Uri uri = ContentUris.withAppendedId(CatalogEntries.CONTENT_URI, id);
			// A null projection returns every column, so the lookup by name below finds the
			// requested one.
			Cursor c = resolver.query(uri, null, null, null, null);
			if (c != null)
			{
				// The finally block closes the cursor even when reading the value throws.
				try
				{
					if (c.moveToFirst())
					{
						int index = c.getColumnIndex(column);
						// Can still be null when the stored value is NULL, as description may be.
						result = c.getString(index);
					}
				}
				finally
				{
					c.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * Creates a catalog entry with the corresponding data. The title and URL shouldn't be null.
	 * 
	 * @param resolver The {@link ContentResolver} of the queried object.
	 * @param title The title
	 * @param description The description
	 * @param url The URL
	 * 
	 * @return The URI to the created catalog entry
	 */
	public static Uri createCatalogEntry(ContentResolver resolver, String title, String url, String description) 
	{
		// Stays null when title or URL is null, and no insert is made. Empty strings are accepted
		// here, unlike in the edit methods.
		Uri uri = null;
		// Creates the catalog entry if the title and URL are set
		if (title != null && url != null)
		{
			ContentValues values = new ContentValues();
			values.put(CatalogEntriesColumns.TITLE, title);
			values.put(CatalogEntriesColumns.URL, url);
			// A null description is left out of the insert rather than written as null.
			if (description != null)
			{
				values.put(CatalogEntriesColumns.DESCRIPTION, description);
			}
			uri = resolver.insert(CatalogEntries.CONTENT_URI, values);
		}
		return uri;
	}
	
	/**
	 * Removes the catalog entry.
	 * 
	 * @param resolver The {@link ContentResolver} of the queried object.
	 * @param id The id of the catalog entry.
	 */
	public static void deleteCatalogEntry(ContentResolver resolver, long id) 
	{
		// Deletes by item URI, e.g. id 7 gives ".../catalogEntries/7". The deleted row count is
		// ignored, so a missing id passes silently.
		Uri uri = ContentUris.withAppendedId(CatalogEntries.CONTENT_URI, id);
		resolver.delete(uri, null, null);
	}
	
	/**
	 * Sets all the catalog entry's fields with the corresponding data. The title and URL shouldn't be null nor empty.
	 * 
	 * @param resolver The {@link ContentResolver} of the edited object.
	 * @param title The title
	 * @param description The description
	 * @param url The URL
	 */
	public static void editCatalogEntry(ContentResolver resolver, long id, String title, String url, String description) 
	{
		// Edits the catalog entry if all fields are valid
		if (title != null && title.length() > 0 && url != null && url.length() > 0)
		{
			// Invalid input returns without any error, and the update count is ignored as well.
			ContentValues values = new ContentValues();
			values.put(CatalogEntriesColumns.TITLE, title);
			values.put(CatalogEntriesColumns.URL, url);
			// A null description leaves the stored description unchanged instead of clearing it.
			if (description != null)
			{
				values.put(CatalogEntriesColumns.DESCRIPTION, description);
			}
			
			// Edits the catalog entry
			Uri uri = ContentUris.withAppendedId(CatalogEntries.CONTENT_URI, id);
			resolver.update(uri, values, null, null);
		}
	}
	
	/**
	 * Sets the catalog entry's title with the corresponding data. The title shouldn't be null nor empty.
	 * 
	 * @param resolver The {@link ContentResolver} of the edited object.
	 * @param title The title
	 */
	public static void editCatalogEntryTitle(ContentResolver resolver, long id, String title) 
	{
		// Edits the catalog entry if the title is not empty
		if (title != null && title.length() != 0)
		{
			editCatalogEntryColumn(resolver, id, title, CatalogEntriesColumns.TITLE);
		}
	}
	
	/**
	 * Sets the catalog entry's URL with the corresponding data. The URL shouldn't be null nor empty.
	 * 
	 * @param resolver The {@link ContentResolver} of the edited object.
	 * @param url The URL
	 */
	public static void editCatalogEntryUrl(ContentResolver resolver, long id, String url) 
	{
		// Edits the catalog entry if the URL is not empty
		if (url != null && url.length() != 0)
		{
			editCatalogEntryColumn(resolver, id, url, CatalogEntriesColumns.URL);
		}
	}
	
	/**
	 * Sets the catalog entry's description with the corresponding data.
	 * 
	 * @param resolver The {@link ContentResolver} of the edited object.
	 * @param description The description
	 */
	public static void editCatalogEntryDescription(ContentResolver resolver, long id, String description) 
	{
		// There is no check here, so null or empty values are passed through. Null writes NULL and
		// clears the description.
		editCatalogEntryColumn(resolver, id, description, CatalogEntriesColumns.DESCRIPTION);
	}
	
	/**
	 * Sets the catalog entry's specified string column with the corresponding data.
	 * 
	 * @param resolver The {@link ContentResolver} of the queried object.
	 * @param id The id of the catalog entry.
	 * @param value The new value
	 * @param column The name of the string column
	 */
	private static void editCatalogEntryColumn(ContentResolver resolver, long id, String value, String column )
	{
		// Checks valid column
		if (column.equals(CatalogEntriesColumns.TITLE) 
						|| column.equals(CatalogEntriesColumns.URL) 
						|| column.equals(CatalogEntriesColumns.DESCRIPTION))
		{
			// The column must be non-null, because it is not null-checked before equals(). Callers
			// pass only column constants.
			ContentValues values = new ContentValues();
			values.put(column, value);
			
			// Edits the catalog entry
			Uri uri = ContentUris.withAppendedId(CatalogEntries.CONTENT_URI, id);
			resolver.update(uri, values, null, null);
		}
	}
}
