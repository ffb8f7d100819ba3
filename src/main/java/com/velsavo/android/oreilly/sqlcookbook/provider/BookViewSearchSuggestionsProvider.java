/*
 * Stores recent search queries as suggestions through the platform's recent-suggestions provider
 * base class.
 */
package com.velsavo.android.oreilly.sqlcookbook.provider;

import android.content.SearchRecentSuggestionsProvider;

public class BookViewSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
	
	public final static String AUTHORITY = "com.velsavo.android.oreilly.sqlcookbook.provider.BookViewSearchSuggestions";
	public final static int MODE = DATABASE_MODE_QUERIES;
	
	public BookViewSearchSuggestionsProvider() {
		// Called in the constructor, before the provider answers any query.
		setupSuggestions(AUTHORITY, MODE);
	}
}
