package com.velsavo.android.oreilly.sqlcookbook.provider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract of the library provider: its authority, MIME types, URI builders, tables and columns.
 */
public final class Library {

	public static final String AUTHORITY = "com.velsavo.android.oreilly.sqlcookbook.provider.library";
	/**
	 * Directory types use the table path, e.g. "vnd.android.cursor.dir/vnd.velsavo.books". Item
	 * types use a singular name, e.g. ".../vnd.velsavo.book".
	 */
	public static final String DIR_TYPE_PREFIX = "vnd.android.cursor.dir/vnd.velsavo";
	public static final String ITEM_TYPE_PREFIX = "vnd.android.cursor.item/vnd.velsavo";

	private Library() {
	}

	/**
	 * Return an URI to query all the {@link Labels} of a given {@link Books book}
	 */

	public static final Uri getUriLabelsOnBook(long bookId) {
		Uri bookUri = ContentUris
				.withAppendedId(Books.CONTENT_URI, bookId);
		return Uri.withAppendedPath(bookUri, "labels");
	}

	/**
	 * Return an URI to the {@link Labels} that are not linked to the given {@link Books book} yet
	 */
	public static final Uri getUriLabelsNotOnBook(long bookId) {
		// Differs from the "labels" form only in the last segment.
		Uri bookUri = ContentUris
				.withAppendedId(Books.CONTENT_URI, bookId);
		return Uri.withAppendedPath(bookUri, "otherlabels");
	}

	/**
	 * Return an URI to query all the {@link Collections} of a given {@link Books book}
	 */
	public static final Uri getUriCollectionsOnBook(long bookId) {
		Uri bookUri = ContentUris
				.withAppendedId(Books.CONTENT_URI, bookId);
		return Uri.withAppendedPath(bookUri, "collections");
	}
	
	/**
	 * Return an URI to the {@link Collections} that are not linked to the given {@link Books book} yet
	 */
	public static final Uri getUriCollectionsNotOnBook(long bookId) {
		Uri bookUri = ContentUris
				.withAppendedId(Books.CONTENT_URI, bookId);
		return Uri.withAppendedPath(bookUri, "othercollections");
	}

	/**
	 * Return an URI to query all the {@link Books} with a given {@link Labels label}
	 */
	public static final Uri getUriBooksWithLabel(long labelId) {
		// For example, labelId 3 gives ".../labels/3/books". Collections use the same shape under
		// "collections".
		Uri labelUri = ContentUris
				.withAppendedId(Labels.CONTENT_URI, labelId);
		return Uri.withAppendedPath(labelUri, "books");
	}
	
	/**
	 * Return an URI to query all the {@link Books} without a given {@link Labels label}
	 */
	public static final Uri getUriBooksWithoutLabel(long labelId) {
		Uri labelUri = ContentUris
				.withAppendedId(Labels.CONTENT_URI, labelId);
		return Uri.withAppendedPath(labelUri, "otherbooks");
	}
	
	/**
	 * Return an URI to query all the {@link Books} with a given {@link Collections collection}
	 */
	public static final Uri getUriBooksWithCollection(long collectionId) {
		Uri collectionUri = ContentUris
				.withAppendedId(Collections.CONTENT_URI, collectionId);
		return Uri.withAppendedPath(collectionUri, "books");
	}
	
	/**
	 * Return an URI to query all the {@link Books} without a given {@link Collections collection}
	 */
	public static final Uri getUriBooksWithoutCollection(long collectionId) {
		Uri collectionUri = ContentUris
				.withAppendedId(Collections.CONTENT_URI, collectionId);
		return Uri.withAppendedPath(collectionUri, "otherbooks");
	}

	/**
	 * Return an URI to query all the {@link Books} of a given {@link Authors author}
	 */
	public static final Uri getUriBooksFromAuthor(String author) {
		// The author must be non-null. The name is encoded as one path segment, whatever characters
		// it holds: "Smith" gives ".../authors/Smith/books", "AC/DC" ".../authors/AC%2FDC/books".
		return Authors.CONTENT_URI.buildUpon().appendPath(author)
				.appendPath("books").build();
	}
	
	/**
	 * Return an URI to query all the {@link Books} that aren't linked to a given {@link Authors author}
	 */
	public static final Uri getUriBooksNotFromAuthor(String author) {
		return Authors.CONTENT_URI.buildUpon().appendPath(author)
				.appendPath("otherbooks").build();
	}

	/**
	 * Authors has no BaseColumns, so an author is addressed by name rather than by _id.
	 */
	public static final class Authors {

		private Authors() {
		}

		public static final String PATH = "authors";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + PATH);
		public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "."
				+ PATH;
		/**
		 * The item type uses the singular form, "vnd.android.cursor.item/vnd.velsavo.author", and
		 * not PATH.
		 */
		public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + "."
				+ "author";
	}

	/**
	 * Each row links one book to one collection by their ids.
	 */
	public static final class CollectionAssociations implements BaseColumns,
			CollectionAssociationsColumns {

		private CollectionAssociations() {
		}

		public static final String PATH = "collectionassociations";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + PATH);
		public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "."
				+ PATH;
		public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + "."
				+ "collectionassociation";

		/**
		 * The default order groups rows by book first, then by collection, both ascending.
		 */
		public static final String DEFAULT_SORT_ORDER = BOOK_ID + " ASC, "
				+ COLLECTION_ID + " ASC";
	}

	public interface CollectionAssociationsColumns {
		public static final String BOOK_ID = "book_id";
		public static final String COLLECTION_ID = "collection_id";
	}

	public static final class Collections implements BaseColumns,
			CollectionsColumns {

		private Collections() {
		}

		public static final String PATH = "collections";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + PATH);
		public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "."
				+ PATH;
		public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + "."
				+ "collection";

		public static final String DEFAULT_SORT_ORDER = NAME + " ASC";
		/**
		 * This is an alias of DEFAULT_SORT_ORDER, so changing the default changes name sorting
		 * too.
		 */
		public static final String NAME_SORT_ORDER = DEFAULT_SORT_ORDER;
	}

	public interface CollectionsColumns {
		public static final String NAME = "name";
		public static final String NOTE = "note";
	}

	/**
	 * Each row links one book to one label by their ids.
	 */
	public static final class LabelAssociations implements BaseColumns,
			LabelAssociationsColumns {

		private LabelAssociations() {
		}

		public static final String PATH = "labelassociations";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + PATH);
		public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "."
				+ PATH;
		public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + "."
				+ "labelassociation";

		public static final String DEFAULT_SORT_ORDER = BOOK_ID + " ASC, "
				+ LABEL_ID + " ASC";
	}

	public interface LabelAssociationsColumns {
		public static final String BOOK_ID = "book_id";
		public static final String LABEL_ID = "label_id";
	}

	public static final class Labels implements BaseColumns, LabelsColumns {

		private Labels() {
		}

		public static final String PATH = "labels";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + PATH);
		public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "."
				+ PATH;
		public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + "."
				+ "label";

		public static final String DEFAULT_SORT_ORDER = NAME + " ASC";
		/**
		 * This is an alias of DEFAULT_SORT_ORDER, so changing the default changes name sorting
		 * too.
		 */
		public static final String NAME_SORT_ORDER = DEFAULT_SORT_ORDER;
	}

	public interface LabelsColumns {
		public static final String NAME = "name";
	}

	public static final class Bookmarks implements BaseColumns,
			BookmarksColumns {

		private Bookmarks() {
		}

		public static final String PATH = "bookmarks";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + PATH);
		public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "."
				+ PATH;
		public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + "."
				+ "bookmark";

		/**
		 * This string equals MODIFIED_DATE_SORT_ORDER but is defined separately. Editing one does
		 * not change the other.
		 */
		public static final String DEFAULT_SORT_ORDER = MODIFIED_DATE
				+ " DESC";
		public static final String MODIFIED_DATE_SORT_ORDER = MODIFIED_DATE
				+ " DESC";
		/**
		 * Reading order: by spine index first, then by position within that spine item.
		 */
		public static final String POSITION_SORT_ORDER = SPINE_INDEX
				+ " ASC, " + POSITION + " ASC";

	}

	public interface BookmarksColumns {
		public static final String BOOK_ID = "book_id";
		public static final String TITLE = "title";
		public static final String SPINE_INDEX = "spine_index";
		public static final String POSITION = "position";
		public static final String CHAPTER = "chapter";
		public static final String NOTE = "note";
		public static final String CREATED_DATE = "created_date";
		public static final String MODIFIED_DATE = "modified_date";
		public static final String ISBOOKMARK = "isbookmark";
	}

	public static final class Books implements BaseColumns, BooksColumns {

		private Books() {
		}

		public static final String PATH = "books";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + PATH);
		public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "."
				+ PATH;
		public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + "."
				+ "book";
		/**
		 * This string equals TITLE_SORT_ORDER but is defined separately. Editing one does not
		 * change the other.
		 */
		public static final String DEFAULT_SORT_ORDER = TITLE + " ASC";
		public static final String TITLE_SORT_ORDER = TITLE + " ASC";
		public static final String AUTHOR_SORT_ORDER = AUTHOR + " ASC";
		/**
		 * Newest first.
		 */
		public static final String CREATED_DATE_SORT_ORDER = CREATED_DATE
				+ " DESC";
		public static final String RATING_SORT_ORDER = RATING + " DESC";
		public static final String LAST_SORT_ORDER = LAST_DATE + " DESC";

		/**
		 * A selection fragment without arguments. Join it with AND when adding further conditions.
		 */
		public static final String CURRENT_SELECTION = ISCURRENT + "=1";
	}

	public interface BooksColumns {

		/**
		 * The id of the data source that provided the book.
		 */
		public static final String SOURCE_ID = "source_id";

		/**
		 * The book title
		 */
		public static final String TITLE = "title";

		/**
		 * Whether the book is current; {@link Books#CURRENT_SELECTION}
		 * selects the books where this is 1.
		 */
		public static final String ISCURRENT = "iscurrent";

		/**
		 * The author's name
		 */
		public static final String AUTHOR = "author";

		/**
		 * The publisher name
		 */
		public static final String PUBLISHER = "publisher";

		/**
		 * The creation date of the book
		 */
		public static final String DATE = "date";

		/**
		 * Notes about the book
		 */
		public static final String NOTE = "note";
		/**
		 * RATING_SORT_ORDER sorts on this column with the highest value first.
		 */
		public static final String RATING = "rating";
		
		/**
		 * The path to the book's cover
		 */
		public static final String _COVER = "_cover";
		
		/**
		 * The path to the book's thumbnail cover
		 */
		public static final String _THUMB_COVER = "_thumb_cover";
		
		/**
		 * The path to book file
		 */
		public static final String _DATA = "_data";

		/**
		 * Whether the book has been started to read
		 */
		public static final String ISSTARTED = "isstarted";

		/**
		 * Whether the book has been finished
		 */
		public static final String ISFINISHED = "isfinished";

		/**
		 * The date when the book has been entered in the catalogue
		 */
		public static final String CREATED_DATE = "created_date";

		/**
		 * The position in the book (non GUI)
		 */
		public static final String LAST_POSITION = "last_position";
		/**
		 * LAST_SORT_ORDER sorts on this column with the latest value first.
		 */
		public static final String LAST_DATE = "last_date";
		public static final String FINISHED_DATE = "finished_date";

		/**
		 * Deprecated, {@link #SOURCE_ID} is used instead.
		 */
		@Deprecated
		public static final String ISSOURCEFEEDBOOKS = "issoucefeedbooks";
	}
}
