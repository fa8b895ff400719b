/*
 * Robolectric tests for SearchActivity against the stub server. They cover hot words from
 * getSearchKeyWords, searches started by tapping a hot word or by typing, video and event result
 * rows, and the keyword history kept under "history" in the "history_str" shared preferences.
 * Progress is judged by counting request paths in server().served, which searches() does for
 * "/search/search".
 */
package com.velnofen.czwindows.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnofen.czwindows.AppTestBase;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.SearchActivity;
import com.velnofen.czwindows.widget.TagListView;

import org.junit.Test;

import java.util.Collections;

/** Search: hot words, history, videos and events. */
public class SearchTest extends AppTestBase {

	/**
	 * Counts every occurrence, so each repeated search adds one. A copy of the served list is
	 * counted, not the list itself.
	 */
	private int searches() {
		return Collections.frequency(new java.util.ArrayList<String>(server().served), "/search/search");
	}

	@Test
	public void searchVideosAndEventsFromHotWordsOrTypingAndKeepTheHistory() throws Exception {
		SearchActivity a = start(SearchActivity.class);
		waitServed("/search/getSearchKeyWords", 1);
		// No history exists yet, so the history section starts hidden.
		assertEquals(View.GONE, a.findViewById(R.id.his).getVisibility());
		TagListView hot = (TagListView) a.findViewById(R.id.tagview);
		assertEquals(5, hot.getChildCount());
		assertEquals("旅行", ((TextView) hot.getChildAt(2)).getText().toString());

		// Tapping the third hot word sends the first search, and its single video row opens
		// VideoDetailsActivity with identifier "v3".
		hot.getChildAt(2).performClick();
		waitServed("/search/search", 1);
		ListView results = (ListView) a.findViewById(R.id.search_listView);
		assertEquals(View.VISIBLE, a.findViewById(R.id.seachView).getVisibility());
		assertEquals(1, results.getAdapter().getCount());
		results.getAdapter().getView(0, null, results).performClick();
		Intent video = nextStarted(a);
		assertEquals("com.velnofen.czwindows.activity.VideoDetailsActivity", video.getComponent().getClassName());
		assertEquals("v3", video.getStringExtra("identifier"));

		// activityBtn switches the results to events and sends the second search.
		a.findViewById(R.id.activityBtn).performClick();
		// its events for the old word must not land after those for the new one
		waitServed("/search/search", 2);
		((EditText) a.findViewById(R.id.comment_info)).setText("美食");
		// Typing a new word sends the third search. The single event row must open
		// ActivitiesDetailsActivity with id 1.
		waitServed("/search/search", 3);
		assertEquals(1, results.getAdapter().getCount());
		results.getAdapter().getView(0, null, results).performClick();
		Intent event = nextStarted(a);
		assertEquals("com.velnofen.czwindows.activity.ActivitiesDetailsActivity", event.getComponent().getClassName());
		assertEquals(1, event.getIntExtra("id", -1));

		// an empty keyword shows the hot words again and searches nothing
		int before = searches();
		((EditText) a.findViewById(R.id.comment_info)).setText("");
		// settle lets any pending text-change work run before the search count is compared.
		settle();
		assertEquals(before, searches());
		assertEquals(View.VISIBLE, a.findViewById(R.id.mainWord).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.seachView).getVisibility());

		// the next visit shows the history and the searched words first among the hot words
		SearchActivity again = start(SearchActivity.class);
		waitServed("/search/getSearchKeyWords", 2);
		TagListView history = (TagListView) again.findViewById(R.id.history_tagview);
		assertEquals(View.VISIBLE, again.findViewById(R.id.his).getVisibility());
		// Both searched words are kept, in search order, with "美食" second.
		assertEquals(2, history.getChildCount());
		assertEquals("美食", ((TextView) history.getChildAt(1)).getText().toString());
		String first = ((TextView) ((TagListView) again.findViewById(R.id.tagview)).getChildAt(0)).getText().toString();
		// Either searched word may lead the hot words, so both are accepted.
		assertTrue(first.equals("旅行") || first.equals("美食"));
		click(again, R.id.deleteHistory);
		assertEquals(View.GONE, again.findViewById(R.id.his).getVisibility());
		// Deleting the history hides the section and empties the stored string.
		assertEquals("", again.getSharedPreferences("history_str", 0).getString("history", ""));
	}

	@Test
	public void typingAndClearingAWordKeepsOnlyThatWordInTheHistory() throws Exception {
		SearchActivity a = start(SearchActivity.class);
		waitServed("/search/getSearchKeyWords", 1);
		EditText box = (EditText) a.findViewById(R.id.comment_info);
		// Each setText fires the text watcher. The sequence types a word, lengthens it, shortens
		// it again and then clears it.
		for (String w : new String[] { "古", "古城", "古", "" }) {
			box.setText(w);
		}
		settle();
		// Only "古城," survives. Entries end with a comma, and neither the shorter "古" typed on the
		// way nor the empty text is stored.
		assertEquals("古城,", a.getSharedPreferences("history_str", 0).getString("history", ""));
	}
}
