/*
 * Drives CatalogContentProvider only through the static helpers of
 * CatalogContentProviderUtilities, and borrows resolver and column from LibraryContentProviderTest
 * for raw reads. One test follows two entries through create, read, edit and delete, including how
 * each edit helper treats null and empty values. The other checks MIME types, rejected URIs and
 * the NOT NULL rule on url.
 */
package com.velsavo.android.oreilly.sqlcookbook.provider;

import static com.velsavo.android.oreilly.sqlcookbook.provider.CatalogContentProviderUtilities.*;
import static com.velsavo.android.oreilly.sqlcookbook.provider.LibraryContentProviderTest.column;
import static com.velsavo.android.oreilly.sqlcookbook.provider.LibraryContentProviderTest.resolver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.SQLException;
import android.net.Uri;

import com.velsavo.android.oreilly.sqlcookbook.provider.Catalog.CatalogEntries;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogContentProviderTest {

	@Test
	public void catalogEntriesAreCreatedReadEditedAndDeleted() {
		ContentResolver resolver = resolver();
		// createCatalogEntry returns the new entry's URI, and parseId reads the id from its last
		// segment.
		long feed = ContentUris.parseId(createCatalogEntry(resolver, "Free Books", "http://localhost/opds", "A feed"));
		long shop = ContentUris.parseId(createCatalogEntry(resolver, "Shop", "http://localhost/shop", null));
		assertEquals("Free Books", getCatalogEntryTitle(resolver, feed));
		assertEquals("http://localhost/opds", getCatalogEntryUrl(resolver, feed));
		assertEquals("A feed", getCatalogEntryDescription(resolver, feed));
		assertEquals("Shop", getCatalogEntryTitle(resolver, shop));
		assertNull(getCatalogEntryDescription(resolver, shop));
		// type was never given, so it reads back as the schema default TYPE_OPDS; column returns
		// text, hence String.valueOf.
		assertEquals(List.of(String.valueOf(CatalogEntries.TYPE_OPDS)),
				column(CatalogEntries.CONTENT_URI, CatalogEntries.TYPE, CatalogEntries._ID + "=" + shop));

		// A null description leaves the stored one.
		editCatalogEntry(resolver, feed, "Classics", "http://localhost/classics", null);
		assertEquals("Classics", getCatalogEntryTitle(resolver, feed));
		assertEquals("http://localhost/classics", getCatalogEntryUrl(resolver, feed));
		assertEquals("A feed", getCatalogEntryDescription(resolver, feed));
		editCatalogEntryUrl(resolver, shop, "http://localhost/store");
		// An empty title is ignored, so the title stays "Shop", as checked below.
		editCatalogEntryTitle(resolver, shop, "");
		assertEquals("http://localhost/store", getCatalogEntryUrl(resolver, shop));
		assertEquals("Shop", getCatalogEntryTitle(resolver, shop));
		// Unlike a null description in editCatalogEntry, a null given to
		// editCatalogEntryDescription clears the stored one.
		editCatalogEntryDescription(resolver, feed, null);
		assertNull(getCatalogEntryDescription(resolver, feed));

		deleteCatalogEntry(resolver, feed);
		// A deleted entry reads back as a null title.
		assertNull(getCatalogEntryTitle(resolver, feed));
		assertEquals("Shop", getCatalogEntryTitle(resolver, shop));
		// A null title breaks NOT NULL; the helper returns null instead of throwing, and the next
		// check shows that nothing was stored.
		assertNull(createCatalogEntry(resolver, null, "http://localhost/none", "none"));
		assertEquals(List.of("Shop"), column(CatalogEntries.CONTENT_URI, CatalogEntries.TITLE, null));
	}

	@Test
	public void catalogTypesAndBadCalls() {
		ContentResolver resolver = resolver();
		// Entry 1 need not exist, because getType only looks at the shape of the URI.
		Uri entry = ContentUris.withAppendedId(CatalogEntries.CONTENT_URI, 1);
		assertEquals(CatalogEntries.CONTENT_TYPE, resolver.getType(CatalogEntries.CONTENT_URI));
		assertEquals(CatalogEntries.CONTENT_ITEM_TYPE, resolver.getType(entry));
		// An extra segment after the id matches no pattern.
		assertThrows(IllegalArgumentException.class, () -> resolver.query(Uri.withAppendedPath(entry, "x"), null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(entry, new ContentValues()));
		// An entry without its NOT NULL url can't be stored.
		ContentValues noUrl = new ContentValues();
		noUrl.put(CatalogEntries.TITLE, "Shop");
		// The provider turns the failed insert into SQLException.
		assertThrows(SQLException.class, () -> resolver.insert(CatalogEntries.CONTENT_URI, noUrl));
	}
}
