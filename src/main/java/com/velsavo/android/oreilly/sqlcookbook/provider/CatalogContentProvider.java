/*
 * Exposes one SQLite table of catalog entries through a content provider and maps each content URI
 * to either the whole table or one entry found by its numeric id. The static UriMatcher sorts the
 * URIs. selectionFor and selectionArgsFor, called in that order, turn an entry URI into an extra
 * "_id = ?" condition bound to the URI's last segment, so delete, query and update share one row
 * restriction. onCreate opens a single writable database that every later call reuses. Writes
 * notify the resolver on the URI they touched, and query registers its cursor on its own URI.
 */
package com.velsavo.android.oreilly.sqlcookbook.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.velsavo.android.oreilly.sqlcookbook.provider.Catalog.CatalogEntries;

/**
 * Serves {@link Catalog#AUTHORITY}: the catalog entries that {@link CatalogContentProviderUtilities}
 * creates, reads, edits and deletes.
 */
public class CatalogContentProvider extends ContentProvider {

	// database
	private static final String DATABASE_NAME = "catalog.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade with
	 * both numbers when this one is higher.
	 */
	private static final int DATABASE_VERSION = 1;

	// database tables
	private static final String DATABASE_CATALOGENTRIES_TABLE = "catalogentries";

	// uri matcher
	private static final int CATALOGENTRIES = 1;
	/**
	 * Codes that uriMatcher.match returns; any other URI gives NO_MATCH and reaches the default
	 * branches, which throw IllegalArgumentException.
	 */
	private static final int CATALOGENTRY_ID = 2;

	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(Catalog.AUTHORITY, CatalogEntries.PATH, CATALOGENTRIES);
		// "#" matches one numeric segment only, so a non-numeric id or an extra segment after the
		// id matches neither pattern.
		uriMatcher.addURI(Catalog.AUTHORITY, CatalogEntries.PATH + "/#", CATALOGENTRY_ID);
	}

	/**
	 * Assigned once in onCreate and used by every operation; nothing here closes it.
	 */
	private SQLiteDatabase catalogDB;

	@Override
	public boolean onCreate() {
		Context context = getContext();
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		// Opens or creates the file, running DatabaseHelper.onCreate the first time the database
		// is created.
		catalogDB = dbHelper.getWritableDatabase();
		return (catalogDB != null);
	}

	/**
	 * The caller's selection, restricted on an entry URI to that entry. Its id is the last argument
	 * that {@link #selectionArgsFor} gives.
	 */
	private static String selectionFor(Uri uri, String selection) {
		switch (uriMatcher.match(uri)) {
		case CATALOGENTRIES:
			return selection;
		case CATALOGENTRY_ID:
			// concatenateWhere joins both parts with AND in parentheses, so a caller's selection
			// narrows the entry instead of widening it: "title=?" becomes "(title=?) AND (_id =
			// ?)", and a null selection leaves only the id test.
			return DatabaseUtils.concatenateWhere(selection, BaseColumns._ID + " = ?");
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static String[] selectionArgsFor(Uri uri, String[] selectionArgs) {
		if (uriMatcher.match(uri) == CATALOGENTRY_ID) {
			// The id goes after the caller's own arguments to match the "?" that selectionFor
			// appends last: for ".../5" with {"Shop"} this gives {"Shop", "5"}. Unknown URIs never
			// get here because selectionFor is evaluated first and throws.
			return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		return selectionArgs;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = catalogDB.delete(DATABASE_CATALOGENTRIES_TABLE, selectionFor(uri, selection),
				selectionArgsFor(uri, selectionArgs));
		// Notifies even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case CATALOGENTRIES:
			return CatalogEntries.CONTENT_TYPE;
		case CATALOGENTRY_ID:
			return CatalogEntries.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the table URI accepts inserts, because AUTOINCREMENT assigns the new id.
		if (uriMatcher.match(uri) != CATALOGENTRIES) {
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// SQLiteDatabase.insert reports failure, such as a NOT NULL violation, by returning -1
		// rather than throwing, so the id is checked and the failure turned into SQLException.
		long rowID = catalogDB.insert(DATABASE_CATALOGENTRIES_TABLE, null, values);
		if (rowID > 0) {
			// The result is built from CONTENT_URI and the new id, not from the request URI.
			Uri _uri = ContentUris.withAppendedId(CatalogEntries.CONTENT_URI, rowID);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A null or empty sort order falls back to the contract's default order.
		String orderBy = TextUtils.isEmpty(sortOrder) ? CatalogEntries.DEFAULT_SORT_ORDER : sortOrder;
		Cursor c = catalogDB.query(DATABASE_CATALOGENTRIES_TABLE, projection, selectionFor(uri, selection),
				selectionArgsFor(uri, selectionArgs), null, null, orderBy);
		// Ties the cursor to this URI, so the notifyChange calls made by the writes reach its
		// observers.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Uses the same restriction as delete, and only the columns named in values change.
		int count = catalogDB.update(DATABASE_CATALOGENTRIES_TABLE, values, selectionFor(uri, selection),
				selectionArgsFor(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Creates the schema on first open.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the file is new: title and url must be given, description may be
			// null, and a missing type is stored as TYPE_OPDS.
			db.execSQL("CREATE TABLE " + DATABASE_CATALOGENTRIES_TABLE + " (" +
					BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					CatalogEntries.TITLE + " TEXT NOT NULL, " +
					CatalogEntries.URL + " TEXT NOT NULL, " +
					CatalogEntries.DESCRIPTION + " TEXT, " +
					CatalogEntries.TYPE + " INTEGER NOT NULL DEFAULT " + CatalogEntries.TYPE_OPDS +
					");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 1 is the only schema so far.
		}
	}
}
