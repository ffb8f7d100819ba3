/*
 * Checks under Robolectric that queries saved through SearchRecentSuggestions with this provider's
 * authority and mode come back as suggestions, filtered by the text that is typed.
 */
package com.velsavo.android.oreilly.sqlcookbook.provider;

import static com.velsavo.android.oreilly.sqlcookbook.provider.LibraryContentProviderTest.column;
import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookViewSearchSuggestionsProviderTest {

	@Test
	public void recentSearchesAreSuggestedBack() throws InterruptedException {
		SearchRecentSuggestions recent = new SearchRecentSuggestions(RuntimeEnvironment.getApplication(),
				BookViewSearchSuggestionsProvider.AUTHORITY, BookViewSearchSuggestionsProvider.MODE);
		recent.saveRecentQuery("sqlite", null);
		recent.saveRecentQuery("android", null);
		Uri suggestions = Uri.parse("content://" + BookViewSearchSuggestionsProvider.AUTHORITY + "/"
				+ SearchManager.SUGGEST_URI_PATH_QUERY);
		// saveRecentQuery writes on a thread of its own. An empty text suggests every recent search.
		for (int i = 0; i < 50 && column(suggestions, SearchManager.SUGGEST_COLUMN_QUERY, null, "").size() < 2; i++) {
			// Polls up to 50 times at 100 ms, about 5 s, until both saved queries are readable; if
			// they never appear, the assertions below fail on their own.
			Thread.sleep(100);
		}
		assertEquals(List.of("sqlite"), column(suggestions, SearchManager.SUGGEST_COLUMN_QUERY, null, "sql"));
		// The text is matched inside the saved query, not only at its start: "droid" finds
		// "android".
		assertEquals(List.of("android"), column(suggestions, SearchManager.SUGGEST_COLUMN_TEXT_1, null, "droid"));
	}
}
