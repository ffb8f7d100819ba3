/*
 * Exposes a SQLite library database of books, bookmarks, labels, collections and two association
 * tables through content URIs, and answers search suggestion queries over book titles and authors.
 * Every public operation first maps the incoming URI to an integer code with the shared static
 * UriMatcher. It then picks a table and, for ID or relationship URIs, builds a WHERE clause from
 * the second path segment. The single writable database handle is opened in onCreate through the
 * nested helper class, which also creates the schema and rebuilds it when the version is raised.
 * Writes notify observers on a URI, and query cursors are registered on the requested URI so they
 * can hear those notifications.
 */
package com.velsavo.android.oreilly.sqlcookbook.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class LibraryContentProvider extends ContentProvider {
	
	// database
	private static final String DATABASE_NAME = "library.db";
	/**
	 * Raising this number makes the helper run onUpgrade on an existing file, which drops all six
	 * tables and so deletes every stored row before recreating them empty.
	 */
	private static final int DATABASE_VERSION = 11;

	/**
	 * Returns only the file name, not a path; the same constant is passed to the helper, so both
	 * refer to one file.
	 */
	public static String getDatabaseName() {
		return DATABASE_NAME;
	}
	
	// database tables
	private static final String DATABASE_BOOKS_TABLE = "books";
	/**
	 * The helper's CREATE TABLE statements spell these table names literally instead of using the
	 * constants, so a rename must be made in both places.
	 */
	private static final String DATABASE_BOOKMARKS_TABLE = "bookmarks";
	private static final String DATABASE_LABELS_TABLE = "labels";
	private static final String DATABASE_LABELASSOCIATIONS_TABLE = "labelassociations";
	private static final String DATABASE_COLLECTIONS_TABLE = "collections";
	private static final String DATABASE_COLLECTIONASSOCIATIONS_TABLE = "collectionassociations";
	
	// uri matcher
	private static final int SEARCH = 0;
	/**
	 * Codes returned by uriMatcher.match; an unregistered URI yields UriMatcher.NO_MATCH, which no
	 * switch lists, so every operation throws IllegalArgumentException for it.
	 */
	private static final int BOOKS = 1;
	private static final int BOOK_ID = 2;
	private static final int BOOKMARKS = 3;
	private static final int BOOKMARK_ID = 4;
	private static final int LABELS = 5;
	private static final int LABEL_ID = 6;
	private static final int LABELASSOCIATIONS = 7;
	private static final int LABELASSOCIATION_ID = 8;
	private static final int COLLECTIONS = 9;
	private static final int COLLECTION_ID = 10;
	private static final int COLLECTIONASSOCIATIONS = 11;
	private static final int COLLECTIONASSOCIATION_ID = 12;
	/**
	 * The relationship codes below select rows of one table through an association table; only
	 * query handles them, so delete, insert and update reject these URIs.
	 */
	private static final int LABEL_BOOKS = 13;
	private static final int LABEL_OTHERBOOKS = 14;
	private static final int COLLECTION_BOOKS = 15;
	private static final int COLLECTION_OTHERBOOKS = 16;
	private static final int BOOK_LABELS = 17;
	private static final int BOOK_OTHERLABELS = 18;
	private static final int BOOK_COLLECTIONS = 19;
	private static final int BOOK_OTHERCOLLECTIONS = 20;

	/**
	 * Author URIs carry the author text itself as the second path segment, not a numeric id.
	 */
	private static final int AUTHOR_BOOKS = 21;
	private static final int AUTHOR_OTHERBOOKS = 22;
	
	/**
	 * Built once in the static block and read by every operation, so matching needs no instance
	 * state.
	 */
	private static final UriMatcher uriMatcher;
	/**
	 * Translates the column names the search framework asks for into SQL expressions over the
	 * books table; only the SEARCH branch of query installs it.
	 */
	private static final HashMap<String, String> SUGGESTION_PROJECTION_MAP;
	static {
		// NO_MATCH is also the code for the root URI, since nothing below registers it.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Both search patterns map to SEARCH, with and without a trailing query segment. The query
		// text is that second segment; without it there is no text filter.
		uriMatcher.addURI(Library.AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH);
		uriMatcher.addURI(Library.AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH);
		// In these patterns # matches one segment of digits and * any single segment, so
		// "books/12" gives BOOK_ID while "books/abc" matches nothing. For all of them
		// getPathSegments().get(1) is the id or author segment, e.g. "books/12/labels" splits into
		// books, 12, labels and yields "12".
		uriMatcher.addURI(Library.AUTHORITY, "books", BOOKS);
		uriMatcher.addURI(Library.AUTHORITY, "books/#", BOOK_ID);
		uriMatcher.addURI(Library.AUTHORITY, "books/#/labels", BOOK_LABELS);
		uriMatcher.addURI(Library.AUTHORITY, "books/#/otherlabels", BOOK_OTHERLABELS);
		uriMatcher.addURI(Library.AUTHORITY, "books/#/collections", BOOK_COLLECTIONS);
		uriMatcher.addURI(Library.AUTHORITY, "books/#/othercollections", BOOK_OTHERCOLLECTIONS);
		uriMatcher.addURI(Library.AUTHORITY, "bookmarks", BOOKMARKS);
		uriMatcher.addURI(Library.AUTHORITY, "bookmarks/#", BOOKMARK_ID);
		uriMatcher.addURI(Library.AUTHORITY, "labels", LABELS);
		uriMatcher.addURI(Library.AUTHORITY, "labels/#", LABEL_ID);
		uriMatcher.addURI(Library.AUTHORITY, "labels/#/books", LABEL_BOOKS);
		uriMatcher.addURI(Library.AUTHORITY, "labels/#/otherbooks", LABEL_OTHERBOOKS);		
		uriMatcher.addURI(Library.AUTHORITY, "labelassociations", LABELASSOCIATIONS);
		uriMatcher.addURI(Library.AUTHORITY, "labelassociations/#", LABELASSOCIATION_ID);
		uriMatcher.addURI(Library.AUTHORITY, "collections", COLLECTIONS);
		uriMatcher.addURI(Library.AUTHORITY, "collections/#", COLLECTION_ID);
		uriMatcher.addURI(Library.AUTHORITY, "collections/#/books", COLLECTION_BOOKS);
		uriMatcher.addURI(Library.AUTHORITY, "collections/#/otherbooks", COLLECTION_OTHERBOOKS);		
		uriMatcher.addURI(Library.AUTHORITY, "collectionassociations", COLLECTIONASSOCIATIONS);
		uriMatcher.addURI(Library.AUTHORITY, "collectionassociations/#", COLLECTIONASSOCIATION_ID);
		// The author segment comes back decoded from getPathSegments, so "authors/A%20B/books"
		// queries for the author "A B".
		uriMatcher.addURI(Library.AUTHORITY, "authors/*/books", AUTHOR_BOOKS);
		uriMatcher.addURI(Library.AUTHORITY, "authors/*/otherbooks", AUTHOR_OTHERBOOKS);
		SUGGESTION_PROJECTION_MAP = new HashMap<String, String>();
		// A request for SUGGEST_COLUMN_TEXT_1 becomes "title AS suggest_text_1" in the SELECT, so
		// the cursor column carries the name the search framework reads.
		SUGGESTION_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_1, "title AS " + SearchManager.SUGGEST_COLUMN_TEXT_1);
		SUGGESTION_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_2, "author AS " + SearchManager.SUGGEST_COLUMN_TEXT_2);
		// The intent data id is the book's _id, so a chosen suggestion identifies a row in books.
		SUGGESTION_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "_id AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		// _id maps to itself so suggestion cursors still carry an _id column.
		SUGGESTION_PROJECTION_MAP.put(BaseColumns._ID, BaseColumns._ID);
	}
	
	/**
	 * Opened once in onCreate and shared by all operations for the provider's lifetime.
	 */
	private SQLiteDatabase libraryDB;

	@Override
	public boolean onCreate() {
		Context context = getContext();
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		// getWritableDatabase creates the file and calls the helper's onCreate on first use, or
		// onUpgrade when the stored version is lower than DATABASE_VERSION.
		libraryDB = dbHelper.getWritableDatabase();
		// Reports the provider ready only when a handle was obtained.
		return (libraryDB != null);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		// Each ID case deletes at most the row with that _id, further narrowed by the caller's
		// selection. Only the matched table is touched, so deleting a book leaves its bookmarks
		// and association rows in place.
		switch (uriMatcher.match(uri)) {
		case BOOKS:
			count = libraryDB.delete(DATABASE_BOOKS_TABLE, selection, selectionArgs);
			break;
		case BOOK_ID:
			// Example: URI "books/7" with selection "rating < 2" deletes where "_id = 7 AND
			// (rating < 2)"; the parentheses keep an OR inside the caller's selection from
			// bypassing the id test, and an empty selection leaves just "_id = 7".
			String bookId = uri.getPathSegments().get(1);
			count = libraryDB.delete(DATABASE_BOOKS_TABLE, BaseColumns._ID + " = " + bookId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')': ""), selectionArgs);
			break;
		case BOOKMARKS:
			count = libraryDB.delete(DATABASE_BOOKMARKS_TABLE, selection, selectionArgs);
			break;
		case BOOKMARK_ID:
			String bookmarkId = uri.getPathSegments().get(1);
			count = libraryDB.delete(DATABASE_BOOKMARKS_TABLE, BaseColumns._ID + " = " + bookmarkId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')': ""), selectionArgs);
			break;
		case LABELS:
			count = libraryDB.delete(DATABASE_LABELS_TABLE, selection, selectionArgs);
			break;
		case LABEL_ID:
			String labelId = uri.getPathSegments().get(1);
			count = libraryDB.delete(DATABASE_LABELS_TABLE, BaseColumns._ID + " = " + labelId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')': ""), selectionArgs);
			break;
		case LABELASSOCIATIONS:
			count = libraryDB.delete(DATABASE_LABELASSOCIATIONS_TABLE, selection, selectionArgs);
			break;
		case LABELASSOCIATION_ID:
			String labelassociationId = uri.getPathSegments().get(1);
			count = libraryDB.delete(DATABASE_LABELASSOCIATIONS_TABLE, BaseColumns._ID + " = " + labelassociationId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')': ""), selectionArgs);
			break;
		case COLLECTIONS:
			count = libraryDB.delete(DATABASE_COLLECTIONS_TABLE, selection, selectionArgs);
			break;
		case COLLECTION_ID:
			String collectionId = uri.getPathSegments().get(1);
			count = libraryDB.delete(DATABASE_COLLECTIONS_TABLE, BaseColumns._ID + " = " + collectionId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')': ""), selectionArgs);
			
			break;
		case COLLECTIONASSOCIATIONS:
			count = libraryDB.delete(DATABASE_COLLECTIONASSOCIATIONS_TABLE, selection, selectionArgs);
			break;
		case COLLECTIONASSOCIATION_ID:
			String collectionassociationId = uri.getPathSegments().get(1);
			count = libraryDB.delete(DATABASE_COLLECTIONASSOCIATIONS_TABLE, BaseColumns._ID + " = " + collectionassociationId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')': ""), selectionArgs);
			break;
		default:
			// throw an exception for unsupported URI
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified even when count is zero, and only on the URI passed in; the
		// throwing default case never reaches this line.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String mimeType;
		// Collection URIs report a vnd.android.cursor.dir type and single-row URIs a
		// vnd.android.cursor.item type; relationship URIs report the dir type of the table whose
		// rows they return, e.g. "labels/3/books" reports the books type.
		switch (uriMatcher.match(uri)) {
		case BOOKS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.books";
			break;
		case BOOK_ID:
			mimeType = "vnd.android.cursor.item/vnd.velsavo.book";
			break;
		case BOOKMARKS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.bookmarks";
			break;
		case BOOKMARK_ID:
			mimeType = "vnd.android.cursor.item/vnd.velsavo.bookmark";
			break;
		case LABELS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.labels";
			break;
		case LABEL_ID:
			mimeType = "vnd.android.cursor.item/vnd.velsavo.label";
			break;
		case LABELASSOCIATIONS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.labelassociations";
			break;
		case LABELASSOCIATION_ID:
			mimeType = "vnd.android.cursor.item/vnd.velsavo.labelassociation";
			break;
		case COLLECTIONS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.collections";
			break;
		case COLLECTION_ID:
			mimeType = "vnd.android.cursor.item/vnd.velsavo.collection";
			break;
		case COLLECTIONASSOCIATIONS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.collectionassociations";
			break;
		case COLLECTIONASSOCIATION_ID:
			mimeType = "vnd.android.cursor.item/vnd.velsavo.collectionassociation";
			break;
		case LABEL_BOOKS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.books";
			break;
		case LABEL_OTHERBOOKS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.books";
			break;
		case COLLECTION_BOOKS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.books";
			break;
		case COLLECTION_OTHERBOOKS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.books";
			break;
		case BOOK_LABELS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.labels";
			break;
		case BOOK_OTHERLABELS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.labels";
			break;
		case BOOK_COLLECTIONS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.collections";
			break;
		case BOOK_OTHERCOLLECTIONS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.collections";
			break;
		case AUTHOR_BOOKS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.books";
			break;
		case AUTHOR_OTHERBOOKS:
			mimeType = "vnd.android.cursor.dir/vnd.velsavo.books";
			break;
		// The suggestion URI has no case here and takes this branch too.
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return mimeType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName;
		Uri contentUri;
		// Only collection URIs accept inserts; ID and relationship URIs fall through to the
		// exception.
		switch (uriMatcher.match(uri)) {
		case BOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			contentUri = Library.Books.CONTENT_URI;
			break;
		case BOOKMARKS:
			tableName = DATABASE_BOOKMARKS_TABLE;
			contentUri = Library.Bookmarks.CONTENT_URI;
			break;
		case LABELS:
			tableName = DATABASE_LABELS_TABLE;
			contentUri = Library.Labels.CONTENT_URI;
			break;
		case LABELASSOCIATIONS:
			tableName = DATABASE_LABELASSOCIATIONS_TABLE;
			contentUri = Library.LabelAssociations.CONTENT_URI;
			break;
		case COLLECTIONS:
			tableName = DATABASE_COLLECTIONS_TABLE;
			contentUri = Library.Collections.CONTENT_URI;
			break;
		case COLLECTIONASSOCIATIONS:
			tableName = DATABASE_COLLECTIONASSOCIATIONS_TABLE;
			contentUri = Library.CollectionAssociations.CONTENT_URI;
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// SQLiteDatabase.insert returns -1 on failure, for instance when a NOT NULL column such as
		// books.title or books._data has no value, and that case ends in the SQLException below.
		long rowID = libraryDB.insert(tableName, "", values);
		if (rowID > 0) {
			// The new row's URI is the table's content URI plus the row id, e.g. id 42 in books
			// gives Library.Books.CONTENT_URI with "/42" appended; observers are notified on this
			// item URI, not on the URI passed in.
			Uri _uri = ContentUris.withAppendedId(contentUri, rowID);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Each branch sets the table, a default sort and optionally a WHERE fragment; the builder
		// later joins that fragment to the caller's selection with AND, so caller filters can only
		// narrow the URI's rows.
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		String defaultOrderBy;
		String tableName;
		switch (uriMatcher.match(uri)) {
		case SEARCH:
			tableName = DATABASE_BOOKS_TABLE;
			defaultOrderBy = "title ASC";
			String query = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
			if (!TextUtils.isEmpty(query)) {
				// appendWhereEscapeString wraps the text in quotes and doubles any single quote,
				// so a query of "tol" gives author LIKE '%tol%' OR title LIKE '%tol%'. A percent
				// sign or underscore typed by the user still acts as a LIKE wildcard.
				sqlBuilder.appendWhere("author LIKE ");
				sqlBuilder.appendWhereEscapeString('%' + query + '%');
				sqlBuilder.appendWhere(" OR ");
				sqlBuilder.appendWhere("title LIKE ");
				sqlBuilder.appendWhereEscapeString('%' + query + '%');
			}
			// With the map set, the requested projection names are rewritten through
			// SUGGESTION_PROJECTION_MAP before the SELECT is built.
			sqlBuilder.setProjectionMap(SUGGESTION_PROJECTION_MAP);
			break;
		case BOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultOrderBy = "title ASC";
			break;
		case BOOK_ID:
			tableName = DATABASE_BOOKS_TABLE;
			defaultOrderBy = "title ASC";
			// The segment here matched #, so it holds digits; "bookmarks/5" would add "_id = 5",
			// and the other ID branches follow the same form.
			sqlBuilder.appendWhere(BaseColumns._ID + " = " + uri.getPathSegments().get(1));
			break;
		case BOOKMARKS:
			tableName = DATABASE_BOOKMARKS_TABLE;
			defaultOrderBy = "modified_date DESC";
			break;
		case BOOKMARK_ID:
			tableName = DATABASE_BOOKMARKS_TABLE;
			defaultOrderBy = "modified_date DESC";
			sqlBuilder.appendWhere(BaseColumns._ID + " = " + uri.getPathSegments().get(1));
			break;
		case LABELS:
			tableName = DATABASE_LABELS_TABLE;
			defaultOrderBy = "name ASC";
			break;
		case LABEL_ID:
			tableName = DATABASE_LABELS_TABLE;
			defaultOrderBy = "name ASC";
			sqlBuilder.appendWhere(BaseColumns._ID + " = " + uri.getPathSegments().get(1));
			break;
		case LABELASSOCIATIONS:
			tableName = DATABASE_LABELASSOCIATIONS_TABLE;
			defaultOrderBy = "book_id ASC, label_id ASC";
			break;
		case LABELASSOCIATION_ID:
			tableName = DATABASE_LABELASSOCIATIONS_TABLE;
			defaultOrderBy = "book_id ASC, label_id ASC";
			sqlBuilder.appendWhere(BaseColumns._ID + " = " + uri.getPathSegments().get(1));
			break;
		case COLLECTIONS:
			tableName = DATABASE_COLLECTIONS_TABLE;
			defaultOrderBy = "name ASC";
			break;
		case COLLECTION_ID:
			tableName = DATABASE_COLLECTIONS_TABLE;
			defaultOrderBy = "name ASC";
			sqlBuilder.appendWhere(BaseColumns._ID + " = " + uri.getPathSegments().get(1));
			break;
		case COLLECTIONASSOCIATIONS:
			tableName = DATABASE_COLLECTIONASSOCIATIONS_TABLE;
			defaultOrderBy = "book_id ASC, collection_id ASC";
			break;
		case COLLECTIONASSOCIATION_ID:
			tableName = DATABASE_COLLECTIONASSOCIATIONS_TABLE;
			defaultOrderBy = "book_id ASC, collection_id ASC";
			sqlBuilder.appendWhere(BaseColumns._ID + " = " + uri.getPathSegments().get(1));
			break;
		case LABEL_BOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultOrderBy = "title ASC";
			// Selects books whose _id appears as book_id in a label association; e.g.
			// "labels/4/books" yields _id IN (SELECT book_id FROM labelassociations WHERE
			// label_id=4).
			sqlBuilder.appendWhere(BaseColumns._ID + " IN " +
					"(SELECT book_id FROM " +  DATABASE_LABELASSOCIATIONS_TABLE +
					" WHERE label_id=" + uri.getPathSegments().get(1) + ")");
			break;
		case LABEL_OTHERBOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultOrderBy = "title ASC";
			// Complement of LABEL_BOOKS over the same subquery. Because book_id and label_id are
			// declared NOT NULL, the subquery returns no NULL, so NOT IN keeps every book not
			// linked to the label, including books with no associations at all.
			sqlBuilder.appendWhere(BaseColumns._ID + " NOT IN " +
					"(SELECT book_id FROM " +  DATABASE_LABELASSOCIATIONS_TABLE +
					" WHERE label_id=" + uri.getPathSegments().get(1) + ")");
			break;
		case COLLECTION_BOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultOrderBy = "title ASC";
			sqlBuilder.appendWhere(BaseColumns._ID + " IN " +
					"(SELECT book_id FROM " +  DATABASE_COLLECTIONASSOCIATIONS_TABLE +
					" WHERE collection_id=" + uri.getPathSegments().get(1) + ")");
			break;
		case COLLECTION_OTHERBOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultOrderBy = "title ASC";
			sqlBuilder.appendWhere(BaseColumns._ID + " NOT IN " +
					"(SELECT book_id FROM " +  DATABASE_COLLECTIONASSOCIATIONS_TABLE +
					" WHERE collection_id=" + uri.getPathSegments().get(1) + ")");
			break;
		// Mirror of the label-books cases: the subquery returns label ids linked to the book, and
		// labels are filtered by _id; the collection cases below follow the same shape.
		case BOOK_LABELS:
			tableName = DATABASE_LABELS_TABLE;
			defaultOrderBy = "name ASC";
			sqlBuilder.appendWhere(BaseColumns._ID + " IN " +
					"(SELECT label_id FROM " +  DATABASE_LABELASSOCIATIONS_TABLE +
					" WHERE book_id=" + uri.getPathSegments().get(1) + ")");
			break;
		case BOOK_OTHERLABELS:
			tableName = DATABASE_LABELS_TABLE;
			defaultOrderBy = "name ASC";
			sqlBuilder.appendWhere(BaseColumns._ID + " NOT IN " +
					"(SELECT label_id FROM " +  DATABASE_LABELASSOCIATIONS_TABLE +
					" WHERE book_id=" + uri.getPathSegments().get(1) + ")");
			break;
		case BOOK_COLLECTIONS:
			tableName = DATABASE_COLLECTIONS_TABLE;
			defaultOrderBy = "name ASC";
			sqlBuilder.appendWhere(BaseColumns._ID + " IN " +
					"(SELECT collection_id FROM " +  DATABASE_COLLECTIONASSOCIATIONS_TABLE +
					" WHERE book_id=" + uri.getPathSegments().get(1) + ")");
			break;
		case BOOK_OTHERCOLLECTIONS:
			tableName = DATABASE_COLLECTIONS_TABLE;
			defaultOrderBy = "name ASC";
			sqlBuilder.appendWhere(BaseColumns._ID + " NOT IN " +
					"(SELECT collection_id FROM " +  DATABASE_COLLECTIONASSOCIATIONS_TABLE +
					" WHERE book_id=" + uri.getPathSegments().get(1) + ")");
			break;
		case AUTHOR_BOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultOrderBy = "title ASC";
			// Exact equality on the quoted author text, case-sensitive under SQLite's default
			// collation; books whose author is NULL never match.
			sqlBuilder.appendWhere("author=");
			sqlBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		case AUTHOR_OTHERBOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultOrderBy = "title ASC";
			// IS NOT is true for a NULL author too, so books without an author are listed here.
			sqlBuilder.appendWhere("author IS NOT ");
			sqlBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		sqlBuilder.setTables(tableName);
		String orderBy;
		// A null or empty sortOrder picks the branch's default, e.g. bookmarks ordered newest
		// modified_date first.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = defaultOrderBy;
		} else {
			orderBy = sortOrder;
		}
		Cursor c = sqlBuilder.query(libraryDB, projection, selection, selectionArgs, null, null, orderBy);
		// Registering the cursor on the requested URI lets it receive the notifyChange calls made
		// by delete and update on that URI; insert notifies on the new item URI instead.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;		
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// ID cases rewrite selection in place, so the single update call below serves every
		// branch.
		int count = 0;
		String tableName;
		switch (uriMatcher.match(uri)) {
		case BOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			break;
		case BOOK_ID:
			tableName = DATABASE_BOOKS_TABLE;
			String bookId = uri.getPathSegments().get(1);
			// Example: "labels/3" with a null selection updates only where "_id = 3"; a caller
			// selection is ANDed in parentheses, as in delete.
			selection = BaseColumns._ID + " = " + bookId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')': "");
			break;
		case BOOKMARKS:
			tableName = DATABASE_BOOKMARKS_TABLE;
			break;
		case BOOKMARK_ID:
			tableName = DATABASE_BOOKMARKS_TABLE;
			String bookmarkId = uri.getPathSegments().get(1);
			selection = BaseColumns._ID + " = " + bookmarkId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')': "");
			break;
		case LABELS:
			tableName = DATABASE_LABELS_TABLE;
			break;
		case LABEL_ID:
			tableName = DATABASE_LABELS_TABLE;
			String labelId = uri.getPathSegments().get(1);
			selection = BaseColumns._ID + " = " + labelId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')': "");
			break;
		case LABELASSOCIATIONS:
			tableName = DATABASE_LABELASSOCIATIONS_TABLE;
			break;
		case LABELASSOCIATION_ID:
			tableName = DATABASE_LABELASSOCIATIONS_TABLE;
			String labelassociationId = uri.getPathSegments().get(1);
			selection = BaseColumns._ID + " = " + labelassociationId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')': "");
			break;
		case COLLECTIONS:
			tableName = DATABASE_COLLECTIONS_TABLE;
			break;
		case COLLECTION_ID:
			tableName = DATABASE_COLLECTIONS_TABLE;
			String collectionId = uri.getPathSegments().get(1);
			selection = BaseColumns._ID + " = " + collectionId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')': "");
			break;
		case COLLECTIONASSOCIATIONS:
			tableName = DATABASE_COLLECTIONASSOCIATIONS_TABLE;
			break;
		case COLLECTIONASSOCIATION_ID:
			tableName = DATABASE_COLLECTIONASSOCIATIONS_TABLE;
			String collectionassociationId = uri.getPathSegments().get(1);
			selection = BaseColumns._ID + " = " + collectionassociationId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')': "");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// The count is the number of rows changed, which is zero when the id does not exist;
		// observers are notified either way.
		count = libraryDB.update(tableName, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Owns schema creation and version handling for DATABASE_NAME; the provider uses it only to
	 * obtain the writable handle.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// The null argument selects the default cursor factory.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs when the file is first created and again from onUpgrade after every table is
			// dropped. The flag columns and created_date default to 0, so inserts may omit them,
			// but title and _data must be supplied.
			db.execSQL("CREATE TABLE books (" + 
					BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					"title TEXT NOT NULL, " + 
					"author TEXT, " +        
					"date TEXT, " +        
					"publisher TEXT, " +        
					"_data TEXT NOT NULL, " + 
					"_cover TEXT, " +
					"_thumb_cover TEXT, " +
					"note TEXT, " +
					"rating INTEGER, " +   
					"last_position INTEGER, " + 
					"isstarted INTEGER NOT NULL DEFAULT 0, " + 
					"isfinished INTEGER NOT NULL DEFAULT 0, " + 
					"iscurrent INTEGER NOT NULL DEFAULT 0, " + 
					"created_date INTEGER NOT NULL DEFAULT 0, " + 
					"last_date INTEGER, " +
					"finished_date INTEGER, " +
					"source_id INTEGER" +
					");");
			// created_date has no default here, so a bookmark insert without it fails the NOT NULL
			// check; modified_date defaults to 0 and drives the newest-first order in query.
			db.execSQL("CREATE TABLE bookmarks (" + 
					BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					"book_id INTEGER NOT NULL, " +                                                                           
					"spine_index INTEGER NOT NULL, " +                                                                           
					"position FLOAT NOT NULL, " +   
					"title TEXT, " +   
					"note TEXT, " +   
					"chapter TEXT, " +
					"isbookmark INTEGER NOT NULL DEFAULT 0, " +
					"created_date INTEGER NOT NULL, " + 
					"modified_date INTEGER NOT NULL DEFAULT 0" + 
					");");
			db.execSQL("CREATE TABLE labels (" + 
					BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					"name TEXT NOT NULL);");
			// The association tables hold plain integer ids with no foreign key, so the database
			// does not check that the referenced book, label or collection exists.
			db.execSQL("CREATE TABLE labelassociations (" + 
					BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"label_id INTEGER NOT NULL, " +                                                                           
					"book_id INTEGER NOT NULL" +                                                                                     
					");");
			db.execSQL("CREATE TABLE collections (" + 
					BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					"name TEXT NOT NULL, " +                                                                           
					"note TEXT" +                                                                           
					");");
			db.execSQL("CREATE TABLE collectionassociations (" + 
					BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"collection_id INTEGER NOT NULL, " +                                                                           
					"book_id INTEGER NOT NULL" +                                                                                     
					");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Logged as a warning because the steps below discard every stored row whatever the
			// old and new versions are.
			Log.w("Content provider database",
					"Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// IF EXISTS lets each drop succeed when a table is absent from the older schema.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_BOOKS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_BOOKMARKS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_LABELS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_LABELASSOCIATIONS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_COLLECTIONS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_COLLECTIONASSOCIATIONS_TABLE);
			// Recreating through onCreate keeps a single definition of the schema.
			onCreate(db);
		}
	}

}
