package app.lexicon.load;

import android.content.res.AssetManager;

import app.core.lang.Lexicon;
import app.core.util.StringUtils;
import app.index.Catalog;
import app.index.CatalogEntry;
import app.index.IndexBuilder;
import app.lexicon.load.config.ConfigXmlHandler;
import app.lexicon.load.entry.EntryXmlHandler;
import app.lexicon.model.DictionaryStyles;
import app.xml.XmlHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Loads the dictionary that the app ships in its assets into an index builder: the config
 * file, the entries file it names, and the word list of each lexicon that names one; then
 * prepares the loaded data for display.
 */
public class DictionaryLoader {

	public static final String CONFIG_FILE = "config.xml";

	private IndexBuilder project;

	public DictionaryLoader(IndexBuilder project) {
		this.project = project;
	}

	private void parse(AssetManager assets, String name, XmlHandler handler) throws Exception {
		InputStream stream = assets.open(name);
		try {
			// A new parser for each file; the stream is closed even when parsing fails.
			SAXParserFactory.newInstance().newSAXParser().parse(stream, handler);
		} finally {
			stream.close();
		}
	}

	public void load(AssetManager assets) throws Exception {
		ConfigXmlHandler config = new ConfigXmlHandler();
		config.attach(project);
		// The config comes first: it names the entries file and the lexicons read below.
		parse(assets, CONFIG_FILE, config);

		// The entries' pending relations are resolved when their document ends.
		EntryXmlHandler entries = new EntryXmlHandler();
		entries.attachProject(project);
		parse(assets, project.getDatabase(), entries);

		for (Lexicon lexicon : project.getLexicons()) {
			// Lexicons without a word list file are skipped.
			if (StringUtils.hasText(lexicon.getReversalFilename())) {
				Catalog catalog = project.getGroups().findByLexicon(lexicon);
				// A lexicon's catalog is made only when missing, so an existing one gets the words
				// added.
				if (catalog == null)
					catalog = project.createGroup(lexicon);
				InputStream stream = assets.open(lexicon.getReversalFilename());
				try {
					new WordListReader(project).load(catalog, stream);
				} finally {
					stream.close();
				}
			}
		}

		// These steps need every file read: items resolve first, then root entries, then each
		// catalog's references.
		project.resolveAllItems();
		project.collectRootEntries();
		for (Catalog catalog : project.getGroups()) {
			for (CatalogEntry term : catalog)
				project.resolveIndexRefs(catalog, term);
		}
		// Styles are applied last, once all the data is in place.
		DictionaryStyles.applyAllStyles(project.getSettings(), project.getMode());
		DictionaryStyles.applyEntryStyles(project.getSettings(), project.getLexicons(), project.getMode());
	}
}
