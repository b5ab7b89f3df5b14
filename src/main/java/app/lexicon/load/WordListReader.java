package app.lexicon.load;

import app.core.util.StringUtils;
import app.index.Catalog;
import app.index.IndexBuilder;

import java.io.InputStream;
import java.util.Scanner;

public class WordListReader {
	
	private IndexBuilder project;

	public WordListReader(IndexBuilder owner) {
		project = owner;
	}

	/**
	 * Reads tab-separated key and value lines into the catalog; lines starting with "#" are skipped.
	 */
	public void load(Catalog catalog, InputStream stream) {
		int ptr;
		String line;
		Scanner scanner;
		
		scanner = new Scanner(stream);
		while(scanner.hasNextLine())
			{line = scanner.nextLine();
			// Only the first tab splits the line: "a\tb\tc" gives key "a" and value "b\tc". Lines
			// with no tab are dropped.
			if(!line.startsWith("#"))
				{ptr = line.indexOf("\t");
				if(ptr>=0)
					catalog.add(StringUtils.left(line,ptr),StringUtils.right(line,line.length()-ptr-1));
				}
			}
		
		scanner.close();
		// Marked complete even when the stream held no usable lines.
		catalog.setComplete(true);
		}
	
	} // class WordListReader
