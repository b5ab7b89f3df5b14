/*
 * Results page: shows a search's entries as HTML in the inherited viewer, with matches of the
 * query highlighted. newInstance or the setters supply the query and results; otherwise
 * onCreateView restores the last search from the project folders before rendering.
 */
package app.lexicon.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.dictionary.html.EntryHtmlWriter;
import app.dictionary.viewer.core.index.SearchResult;
import app.index.Entry;
import app.index.SearchTerm;
import app.lexicon.res.R;
import app.lexicon.res.ResourceIds;

import java.util.List;

public class SearchResultsFragment extends EntryPage {
	
	private List<Entry> results;
	private SearchTerm query;
	
	private void renderResults(){
		String msg;
		EntryHtmlWriter writer;

		// Nothing is rendered without a loaded project or a query.
		if (this.hasProject() && this.query != null) {
			writer = new EntryHtmlWriter(this.getLanguageCode());
			writer.setDictionary(this.getProjectSettingsValue());
			writer.setHighlightPattern(query.toRegex(), query.getFlags());
			if (!this.results.isEmpty()) {
				for (Entry entry : this.results) {
					// Each entry is prepared through the search index before the writer turns the
					// whole list into one HTML string.
					this.getLookupService().prepareEntry(entry);
				}
				msg = writer.renderEntries(this.results);
			}
			else {
				// An empty result list shows the localized no-results message below a blank line.
				msg = "<div>&nbsp;</div><div>" + this.getString(ResourceIds.search_none) + "</div>";
			}
			this.getViewer().loadHtml(msg);
		}
	}
	
	public static SearchResultsFragment newInstance(SearchTerm query, SearchResult result) {
		SearchResultsFragment fragment;
		
		fragment = new SearchResultsFragment();
		fragment.setResults(result.getResults());
		fragment.setQuery(query);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View view;
		LinearLayout viewerContainer;
		
		view = inflater.inflate(R.layout.viewer, container, false);

		this.bindViews(view);
		
		viewerContainer = (LinearLayout) view.findViewById(R.id.viewerContainer);
		this.addViewer(viewerContainer);
		
		// restore the last search if none was passed in
		if (getProjectFolders() != null && this.query == null) {
			// A query set through newInstance or setQuery takes precedence over the stored last
			// search.
			this.query = getProjectFolders().getLastSearch().getQuery();
			this.results = getProjectFolders().getLastSearch().getResults();
		}
		
		renderResults();
		
		return view;
	}
	
	public void setQuery(SearchTerm query) {
		this.query = query;
	}
	
	public void setResults(List<Entry> results) {
		this.results = results;
	}

}
