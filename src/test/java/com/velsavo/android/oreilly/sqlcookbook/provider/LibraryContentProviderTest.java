/*
 * Checks the provider behind Library.AUTHORITY through the application's ContentResolver under
 * Robolectric: books, bookmarks, labels, collections and their association rows, the relation and
 * author URIs built by Library, search suggestions, MIME types and refused calls. Small helpers
 * build ContentValues from name and value pairs and read one column of a query into a list, so
 * each assertion compares row values in the order the provider returns them. resolver and column
 * are package-visible so that the other provider tests reuse them.
 */
package com.velsavo.android.oreilly.sqlcookbook.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.velsavo.android.oreilly.sqlcookbook.provider.Library.Bookmarks;
import com.velsavo.android.oreilly.sqlcookbook.provider.Library.Books;
import com.velsavo.android.oreilly.sqlcookbook.provider.Library.CollectionAssociations;
import com.velsavo.android.oreilly.sqlcookbook.provider.Library.Collections;
import com.velsavo.android.oreilly.sqlcookbook.provider.Library.LabelAssociations;
import com.velsavo.android.oreilly.sqlcookbook.provider.Library.Labels;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryContentProviderTest {

	/**
	 * The search suggestion URI; a query text is appended to it as a further segment.
	 */
	private static final Uri SEARCH = Uri.parse("content://" + Library.AUTHORITY + "/"
			+ SearchManager.SUGGEST_URI_PATH_QUERY);

	/**
	 * Package-visible so the catalog and suggestion tests share it.
	 */
	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** One column of the rows that a query gives, in their order. */
	static List<String> column(Uri uri, String column, String selection, String... selectionArgs) {
		List<String> values = new ArrayList<>();
		// A null projection and null sort order return every column in the provider's default
		// order, and try-with-resources closes the cursor even when an assertion fails.
		try (Cursor c = resolver().query(uri, null, selection, selectionArgs, null)) {
			while (c.moveToNext()) {
				// getString gives every value as text, so an id reads as its digits and a position
				// of 0.5 reads "0.5"; getColumnIndexOrThrow fails at once on a misnamed column.
				values.add(c.getString(c.getColumnIndexOrThrow(column)));
			}
		}
		return values;
	}

	private static List<String> titles(Uri uri) {
		return column(uri, Books.TITLE, null);
	}

	/**
	 * Takes alternating column names and values and stores each non-null value as its toString
	 * text, so (SPINE_INDEX, 1) puts "1". A null value is put as null, and an odd-length list
	 * throws when reading namesAndValues[i + 1].
	 */
	private static long insert(Uri table, Object... namesAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			values.put((String) namesAndValues[i], namesAndValues[i + 1] == null ? null : namesAndValues[i + 1].toString());
		}
		return ContentUris.parseId(resolver().insert(table, values));
	}

	private static long insertBook(String title, String author) {
		// _data is derived from the title, "/books/Apple Pie", because books need a non-null
		// _data.
		return insert(Books.CONTENT_URI, Books.TITLE, title, Books.AUTHOR, author, Books._DATA, "/books/" + title);
	}

	@Test
	public void booksAreInsertedListedByTitleReadUpdatedAndDeleted() {
		Uri zebra = ContentUris.withAppendedId(Books.CONTENT_URI, insertBook("Zebra Tales", "Ann Lee"));
		insertBook("Apple Pie", "Bob Ray");
		// Zebra was inserted first but is listed last, showing the default title order.
		assertEquals(List.of("Apple Pie", "Zebra Tales"), titles(Books.CONTENT_URI));
		assertEquals(List.of("Ann Lee"), column(zebra, Books.AUTHOR, null));

		ContentValues values = new ContentValues();
		values.put(Books.TITLE, "Aardvark");
		// The caller's selection narrows the id's row: this one matches nothing.
		assertEquals(0, resolver().update(zebra, values, Books.AUTHOR + "=?", new String[] { "Bob Ray" }));
		// With no caller selection only the id condition applies, so exactly one row changes.
		assertEquals(1, resolver().update(zebra, values, null, null));
		// Renaming to "Aardvark" moves the book ahead of "Apple Pie".
		assertEquals(List.of("Aardvark", "Apple Pie"), titles(Books.CONTENT_URI));

		assertEquals(1, resolver().delete(zebra, null, null));
		assertEquals(List.of("Apple Pie"), titles(Books.CONTENT_URI));
	}

	@Test
	public void bookmarksOfABookAreListedNewestModifiedFirst() {
		long book = insertBook("Apple Pie", "Bob Ray");
		long other = insertBook("Mango", null);
		// The dates are small plain numbers; only their order matters to the sort.
		long older = insert(Bookmarks.CONTENT_URI, Bookmarks.BOOK_ID, book, Bookmarks.TITLE, "Crust",
				Bookmarks.SPINE_INDEX, 1, Bookmarks.POSITION, 0.5, Bookmarks.CREATED_DATE, 1, Bookmarks.MODIFIED_DATE, 100);
		long newer = insert(Bookmarks.CONTENT_URI, Bookmarks.BOOK_ID, book, Bookmarks.TITLE, "Filling",
				Bookmarks.SPINE_INDEX, 2, Bookmarks.POSITION, 0, Bookmarks.CREATED_DATE, 2, Bookmarks.MODIFIED_DATE, 200);
		insert(Bookmarks.CONTENT_URI, Bookmarks.BOOK_ID, other, Bookmarks.TITLE, "Stone",
				Bookmarks.SPINE_INDEX, 1, Bookmarks.POSITION, 0, Bookmarks.CREATED_DATE, 3, Bookmarks.MODIFIED_DATE, 300);
		String ofBook = Bookmarks.BOOK_ID + "=" + book;
		// Newest modified first puts 200 before 100, and "Stone" is excluded because it belongs to
		// the other book.
		assertEquals(List.of("Filling", "Crust"), column(Bookmarks.CONTENT_URI, Bookmarks.TITLE, ofBook));

		Uri olderUri = ContentUris.withAppendedId(Bookmarks.CONTENT_URI, older);
		ContentValues values = new ContentValues();
		values.put(Bookmarks.MODIFIED_DATE, 400);
		// Raising the older bookmark's modified date to 400 moves it to the front.
		assertEquals(1, resolver().update(olderUri, values, null, null));
		assertEquals(List.of("Crust", "Filling"), column(Bookmarks.CONTENT_URI, Bookmarks.TITLE, ofBook));
		// Columns left out of the update keep their values, so the position still reads "0.5".
		assertEquals(List.of("0.5"), column(olderUri, Bookmarks.POSITION, null));

		assertEquals(1, resolver().delete(ContentUris.withAppendedId(Bookmarks.CONTENT_URI, newer), null, null));
		assertEquals(List.of("Crust"), column(Bookmarks.CONTENT_URI, Bookmarks.TITLE, ofBook));
	}

	/**
	 * Links a book to one of two groups (labels or collections), renames it, checks the four
	 * relation lists, then unlinks it.
	 */
	private static void checkGroupsOfBooks(Uri groups, Uri associations, String groupIdColumn,
			LongFunction<Uri> groupsOnBook, LongFunction<Uri> groupsNotOnBook,
			LongFunction<Uri> booksWithGroup, LongFunction<Uri> booksWithoutGroup) {
		// Two books and two groups give each "on" or "not on" list exactly one row; "Zebra Tales"
		// and "Animals" are never linked.
		long apple = insertBook("Apple Pie", "Bob Ray");
		insertBook("Zebra Tales", "Ann Lee");
		long fruit = insert(groups, "name", "Fruit");
		insert(groups, "name", "Animals");
		// Keeps the association row's id so that the link itself can be deleted later.
		long link = insert(associations, "book_id", apple, groupIdColumn, fruit);
		ContentValues rename = new ContentValues();
		rename.put("name", "Fruits");
		// The rename goes through the group's id URI, and the relation lists below must show the
		// new name.
		assertEquals(1, resolver().update(ContentUris.withAppendedId(groups, fruit), rename, null, null));

		assertEquals(List.of("Fruits"), column(groupsOnBook.apply(apple), "name", null));
		assertEquals(List.of("Animals"), column(groupsNotOnBook.apply(apple), "name", null));
		assertEquals(List.of("Apple Pie"), titles(booksWithGroup.apply(fruit)));
		assertEquals(List.of("Zebra Tales"), titles(booksWithoutGroup.apply(fruit)));

		// Deletes only the association row, so the book and the group both remain.
		assertEquals(1, resolver().delete(ContentUris.withAppendedId(associations, link), null, null));
		assertEquals(List.of(), column(groupsOnBook.apply(apple), "name", null));
		// Once unlinked, both books lack the group and come back in title order.
		assertEquals(List.of("Apple Pie", "Zebra Tales"), titles(booksWithoutGroup.apply(fruit)));
	}

	@Test
	public void labelsAreLinkedToBooks() {
		// Labels and collections run the same checks, each with its own tables, id column and
		// Library URI builders.
		checkGroupsOfBooks(Labels.CONTENT_URI, LabelAssociations.CONTENT_URI, LabelAssociations.LABEL_ID,
				Library::getUriLabelsOnBook, Library::getUriLabelsNotOnBook,
				Library::getUriBooksWithLabel, Library::getUriBooksWithoutLabel);
	}

	@Test
	public void collectionsAreLinkedToBooks() {
		checkGroupsOfBooks(Collections.CONTENT_URI, CollectionAssociations.CONTENT_URI,
				CollectionAssociations.COLLECTION_ID,
				Library::getUriCollectionsOnBook, Library::getUriCollectionsNotOnBook,
				Library::getUriBooksWithCollection, Library::getUriBooksWithoutCollection);
	}

	@Test
	public void booksFromAndNotFromAnAuthorMatchTheWholeName() {
		insertBook("Zebra Tales", "Ann Lee");
		insertBook("Apple Pie", "Bob Ray");
		insertBook("Mango", null);
		// Quotes and a slash in an author name must survive the URI and still match exactly.
		insertBook("Quoted", "Joe \"JJ\" Smith");
		insertBook("Rock", "AC/DC");
		assertEquals(List.of("Zebra Tales"), titles(Library.getUriBooksFromAuthor("Ann Lee")));
		assertEquals(List.of("Quoted"), titles(Library.getUriBooksFromAuthor("Joe \"JJ\" Smith")));
		assertEquals(List.of("Rock"), titles(Library.getUriBooksFromAuthor("AC/DC")));
		// "Mango", whose author is null, is still listed as not from the author.
		assertEquals(List.of("Apple Pie", "Mango", "Quoted", "Rock"),
				titles(Library.getUriBooksNotFromAuthor("Ann Lee")));
		assertEquals(List.of("Apple Pie", "Mango", "Quoted", "Zebra Tales"),
				titles(Library.getUriBooksNotFromAuthor("AC/DC")));
	}

	@Test
	public void searchSuggestionsMatchTitleOrAuthor() {
		long zebra = insertBook("Zebra Tales", "Ann Lee");
		insertBook("Apple Pie", "Bob Ray");
		insertBook("Mango", null);
		// Matching ignores case and covers title or author: "an" finds "Mango" by its title and
		// "Zebra Tales" by its author "Ann Lee", while "Apple Pie" by "Bob Ray" has no match.
		assertEquals(List.of("Mango", "Zebra Tales"),
				column(Uri.withAppendedPath(SEARCH, "an"), SearchManager.SUGGEST_COLUMN_TEXT_1, null));
		Uri lee = Uri.withAppendedPath(SEARCH, "lee");
		// The second text line carries the author.
		assertEquals(List.of("Ann Lee"), column(lee, SearchManager.SUGGEST_COLUMN_TEXT_2, null));
		// The intent data id carries the book's row id, so picking the suggestion can address that
		// book.
		assertEquals(List.of(String.valueOf(zebra)), column(lee, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, null));
		// A quote in the text is matched as a character.
		assertEquals(List.of(), column(Uri.withAppendedPath(SEARCH, "a'b"), SearchManager.SUGGEST_COLUMN_TEXT_1, null));
		// Without a query segment there is no text filter.
		assertEquals(List.of("Apple Pie", "Mango", "Zebra Tales"),
				column(SEARCH, SearchManager.SUGGEST_COLUMN_TEXT_1, null));
	}

	@Test
	public void typesAreGivenForEachUriAndBadCallsThrow() {
		Uri book = ContentUris.withAppendedId(Books.CONTENT_URI, 1);
		// Pairs each URI with the MIME type getType must return; relation and author URIs report
		// the list type of the table they return rows from.
		Object[][] types = {
				{ Books.CONTENT_URI, Books.CONTENT_TYPE }, { book, Books.CONTENT_ITEM_TYPE },
				{ Bookmarks.CONTENT_URI, Bookmarks.CONTENT_TYPE },
				{ ContentUris.withAppendedId(Bookmarks.CONTENT_URI, 1), Bookmarks.CONTENT_ITEM_TYPE },
				{ Labels.CONTENT_URI, Labels.CONTENT_TYPE },
				{ ContentUris.withAppendedId(Labels.CONTENT_URI, 1), Labels.CONTENT_ITEM_TYPE },
				{ LabelAssociations.CONTENT_URI, LabelAssociations.CONTENT_TYPE },
				{ ContentUris.withAppendedId(LabelAssociations.CONTENT_URI, 1), LabelAssociations.CONTENT_ITEM_TYPE },
				{ Collections.CONTENT_URI, Collections.CONTENT_TYPE },
				{ ContentUris.withAppendedId(Collections.CONTENT_URI, 1), Collections.CONTENT_ITEM_TYPE },
				{ CollectionAssociations.CONTENT_URI, CollectionAssociations.CONTENT_TYPE },
				{ ContentUris.withAppendedId(CollectionAssociations.CONTENT_URI, 1), CollectionAssociations.CONTENT_ITEM_TYPE },
				{ Library.getUriBooksWithLabel(1), Books.CONTENT_TYPE },
				{ Library.getUriBooksWithoutLabel(1), Books.CONTENT_TYPE },
				{ Library.getUriBooksWithCollection(1), Books.CONTENT_TYPE },
				{ Library.getUriBooksWithoutCollection(1), Books.CONTENT_TYPE },
				{ Library.getUriLabelsOnBook(1), Labels.CONTENT_TYPE },
				{ Library.getUriLabelsNotOnBook(1), Labels.CONTENT_TYPE },
				{ Library.getUriCollectionsOnBook(1), Collections.CONTENT_TYPE },
				{ Library.getUriCollectionsNotOnBook(1), Collections.CONTENT_TYPE },
				{ Library.getUriBooksFromAuthor("Ann Lee"), Books.CONTENT_TYPE },
				{ Library.getUriBooksNotFromAuthor("Ann Lee"), Books.CONTENT_TYPE } };
		for (Object[] type : types) {
			// The URI string is the failure message, so a failing pair names itself.
			assertEquals(type[0].toString(), type[1], resolver().getType((Uri) type[0]));
		}

		// A non-numeric segment after the table path matches no pattern.
		Uri unknown = Uri.withAppendedPath(Books.CONTENT_URI, "x");
		assertThrows(IllegalArgumentException.class, () -> resolver().query(unknown, null, null, null, null));
		// Inserting into an item URI is refused, like the catalog provider's insert.
		assertThrows(IllegalArgumentException.class, () -> resolver().insert(book, new ContentValues()));
		assertThrows(IllegalArgumentException.class, () -> resolver().update(unknown, new ContentValues(), null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver().delete(unknown, null, null));
		// A book without its NOT NULL _data column can't be stored.
		ContentValues noData = new ContentValues();
		noData.put(Books.TITLE, "Apple Pie");
		assertThrows(SQLException.class, () -> resolver().insert(Books.CONTENT_URI, noData));
	}
}
