/*
 * Builds project entries, senses, examples, notes, variants, pronunciations, relations and custom
 * fields from lexical XML delivered through SAX callbacks. Each start tag shifts a four-level
 * stack of element types (current, parent, grandparent, ancestor) and opens a context object, and
 * the matching end tag clears it again. When a text element ends, `appendText` chooses the target
 * from the parent type and, for forms, from the grandparent type. Subentry and component relations
 * are queued and resolved in `endDocument`, once every entry exists. `attachProject` must be
 * called before parsing.
 */
package app.lexicon.load.entry;

import app.core.dict.lexicon.common.data.IdBuilder;
import app.core.dict.lexicon.common.data.TextCollector;
import app.core.util.StringUtils;
import app.core.lang.Lexicon;
import app.core.lang.LexiconFlag;
import app.xml.XmlHandler;
import app.index.Catalog;
import app.index.CompositeItem;
import app.index.CustomField;
import app.index.Entry;
import app.index.EntryElement;
import app.index.Example;
import app.index.IndexBuilder;
import app.index.Illustration;
import app.index.KeyValue;
import app.index.MediaItem;
import app.index.Note;
import app.index.Paradigm;
import app.index.PendingRelation;
import app.index.PropertyList;
import app.index.Relation;
import app.index.Sense;
import app.lexicon.model.FieldRegistry;
import app.lexicon.model.FieldType;
import app.lexicon.model.IndexSettings;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads lexical entries from XML. Characters are gathered in the "text" 
 * variable; span tags are kept in it as markup. When a text element ends, 
 * the text is stored in the item that the enclosing elements point to: 
 * entry, sense, example, note, variant, pronunciation or custom field.
 */
public class EntryXmlHandler extends XmlHandler {

	private IndexBuilder project;
	private boolean headwordMode = false;
	private String text = null;
	private Entry entry = null;
	private Sense sense = null;
	private Example example = null;
	private Relation relation = null;
	private Note note = null;
	private PropertyList reversal = null;
	private CompositeItem pronunciation = null;
	private Paradigm variant = null;
	private CustomField customField = null;
	private Lexicon form = null;

	/**
	 * Number of senses started in the current entry. It decides whether existing senses are
	 * reused, how senses are numbered, and whether entry-level items go before or after the
	 * senses.
	 */
	private int senseCount = 0;
	
	/**
	 * Closing an element shifts each level up by one and fills the oldest level with NONE.
	 */
	private ElementType currentType = ElementType.NONE;
	private ElementType parentType = ElementType.NONE;
	private ElementType grandparentType = ElementType.NONE;
	private ElementType ancestorType = ElementType.NONE;
	
	/**
	 * Generated lazily on the first headword and then shared as the source of every headword file
	 * item this handler adds.
	 */
	private String headwordSourceId = null;	

	/**
	 * Subentry and component relations whose target entry may not have been read yet.
	 */
	private List<PendingRelation> pendingRelations = new ArrayList<PendingRelation>();

	private FieldRegistry settingsRegistry;
	

	public EntryXmlHandler() {

	}


    /**
     * Field types are recorded in the settings only during an import.
     */
    private void registerField(FieldType type, String label) {
    	if(project.isImporting())
    		settingsRegistry.addField(type, label);
    }
    
    /**
     * Removes span start tags with a lowercase class and all span end tags before passing the text
     * on. For example, `<span class="b">ab</span>` becomes "ab". Nothing is emitted when no form
     * is current.
     */
    private void emitText(String item) {
		TextCollector target;
		
		target = (form != null)? form.getTextCollector(): null;
		if(target != null) {
			item = item.replaceAll("<span class=\"[a-z]+\">", "");
			item = item.replaceAll("</span>", "");
			target.addText(item);
		}
    }
    
    private boolean isUsable(Lexicon form) {
    	return (form != null) && form.isPrimary();
    }
    
	/**
	 * Appends the characters to the pending text and stores it according to where the text element
	 * sits. For example, text in a form in a definition becomes a sense override, while text
	 * directly in a gloss becomes the sense default.
	 */
	private void appendText(String data) {
		PropertyList target;
		
		text += data;
		if(project.isImporting()) {
			emitText(text);
			// The replacement happens after `emitText`, so the text collector receives underscores
			// while the stored values get spaces.
			if(project.getSettings().isEnabled("replace-underscore-space"))
				text = text.replaceAll("_", " ");
		}	
		switch(parentType) {
			case FORM:
				target = null;
				switch(grandparentType) {
					case LEXICAL_UNIT:
						target = entry!=null? entry.getHeadwords(): null;
						break;					
					case CITATION:
						target = entry!=null? entry.getCitation(): null;
						break;					
					case DEFINITION:
						if(sense!=null) {
							sense.addOverride(form, text);
							// Marks the form as used so that its lexicon counts as having
							// definitions.
							if(form!=null)
								form.setUsed(true);
						}
						break;
					case EXAMPLE:
						target = example!=null? example.getProperties(): null;
						break;					
					case TRANSLATION:
						if(example!=null)
							example.setTranslation(form, text);
						break;
					case REVERSAL:
						if(sense!=null)
							sense.addReversal(form, text);
						break;
					case VARIANT:
						if (variant != null)
							variant.setForm(form, text);
						break;
					case NOTE:
						if (note != null)
							note.setText(form, text);
						break;
					case PRONUNCIATION:
						if(entry!=null) {
							pronunciation.getProperties().addValue(form, text);
							registerField(FieldType.PRONUNCIATION, "");
						}
						break;
					case FIELD:
						target = customField!=null? customField.getProperties(): null;
						break;					
				}
				if(target!=null)
					target.addValue(form, text);
				break;				
			case DEFINITION:
				if(sense!=null)
					sense.addOverride(form, text);
				break;						
			case REVERSAL:
				if(sense!=null)
					sense.addReversal(form, text);
				break;
			case GLOSS:
				if(sense!=null)
					sense.addDefault(form, text);
				break;
		}
		// Headword mode adds one file item for each distinct text, and `hasFileItem` prevents
		// duplicates.
		if(headwordMode && isUsable(form)) {
			if(headwordSourceId == null) {
		 		IdBuilder builder = getProject().getIdSource().createIdBuilder();
		 		builder.generate();
		 		headwordSourceId = builder.getId();
			}
			if(!project.hasFileItem(text))
				project.addFileItem(text).setSource(headwordSourceId);
		}
	} // appendText(String)
	
	
	private void startField(Attributes attrs) {
		String label = attrs.getValue("type");
		// A field needs a type and somewhere to put it; otherwise `customField` stays null and the
		// field's text is dropped.
		if((label != null) && (currentItems() != null)) {
			customField = new CustomField(label);
			currentItems().add(customField);
			registerField(FieldType.CUSTOM_FIELD, label);
		}
	}

	/**
	 * The label is read as an index into the project's lexicons; text that is not a number gives
	 * null.
	 */
	private Lexicon findForm(String label) {
		Lexicon result;

		result = null;
		try {
			result = project.getLexicons().get(Integer.parseInt(label));
		} catch(NumberFormatException e) {
		}
		return result;
	}
	
	private void startEntry(Attributes attrs) {
		String value;

		// Entries carrying a deletion date are skipped: `entry` stays null, so their contents are
		// ignored.
		if (StringUtils.isEmpty(attrs.getValue("dateDeleted"))) {
			value = attrs.getValue("id");
			// A numeric id can match an entry that already exists. If that entry is already
			// loaded, this duplicate is ignored. Otherwise the entry keeps its object, gets the id
			// and has its headwords cleared so they can be read again.
			if(StringUtils.isInteger(value)) {
				entry = project.getEntry(Integer.parseInt(value));
			} else entry = null;
			if(entry == null)
				entry = project.addEntry(value);
			else {
				if(entry.isLoaded())
					entry = null;
				else {
					entry.setId(value);
					entry.getHeadwords().clear();
				}
			}
			if(entry!=null) {
				value = attrs.getValue("order");
				if(value != null) {
					try {
						int order;
						
						order = Integer.parseInt(value);
						// Only a positive integer order is applied; zero, negative numbers and
						// non-numbers keep the entry's current order.
						if(order > 0)
							entry.setOrder(order);
					} catch(NumberFormatException e) {
					}
				}
			}	
			senseCount = 0;
		}
	}

	private void startExample(Attributes attrs) {
		if (sense!=null) {
			example = sense.addExample();
		}
	}
	
	/**
	 * Chooses where an item goes. With no open sense, it goes before the senses if none has
	 * started yet, or after them once one has. A single sense merged into its entry also uses the
	 * before-senses list. Otherwise the open sense's related items or sub-items are used.
	 */
	private List<EntryElement> currentItems() {
		List<EntryElement> result;
		
		result = null;
		if(entry != null) {
			if (sense == null) {
				result = (senseCount > 0)? entry.getItemsAfterSenses(): entry.getItemsBeforeSenses();
			} else if ((entry.getSenses().size() == 1) && sense.isMergedIntoEntry()) {
				result = entry.getItemsBeforeSenses();
			}
		}
		if (result == null && sense!=null) {
			result = sense.usesTrailingElements()? sense.getRelatedItems(): sense.getSubItems();
		}			
		return result;
	}
	
	private void startRelation(Attributes attrs) {
		String relType, refs;
		Relation info;
		List<EntryElement> items;

		relType = attrs.getValue("type");
		refs = attrs.getValue("ref");
		if ((relType != null) && (refs != null)) {
			items = currentItems();
			if (items != null) {
				// type 1 marks a subentry, type 2 a component
				if (relType.equalsIgnoreCase("subentry")) {
					info = new PendingRelation(refs, entry, null, 1);
				} else if (relType.equalsIgnoreCase("_component-lexeme")) {
					info = new PendingRelation(refs, null, entry, 2);
				} else {
					info = new Relation(refs, relType);
					items.add(info);
					relation = info;
					registerField(FieldType.RELATION, relType);
					return;
				}
				info.setRelationType(relType);
				items.add(info);
				pendingRelations.add((PendingRelation) info);
				relation = info;
			}
		}
	} 

	/*
	 * Called at the end of the document, when every referenced entry has been
	 * read, so that forward references between entries can be resolved.
	 */
	private void resolvePendingRelations() {
		for (PendingRelation rel : pendingRelations) {
			Entry target;

			// During import the reference is looked up as given; otherwise it is read as a numeric
			// entry id. Unresolved references are skipped.
			if (project.isImporting())
				target = project.findEntry(rel.getReference());
			else {
				target = project.getEntry(StringUtils.toInt(rel.getReference()));
			}
			if (target != null) {
				switch (rel.getType()) {
				case 1:
					// For a subentry, the referenced entry gains a link to the entry holding the
					// relation and becomes its parent.
					target.addLinkedEntry(rel.getFromEntry());
					rel.setParent(target);
					break;

				case 2:
					// For a component, the entry holding the relation links to the referenced
					// entry. Unless the referenced entry already lists it as a subentry, a
					// matching subentry relation with the same traits is added there after its
					// senses. That new relation is not queued, so it is not resolved again.
					rel.getToEntry().addLinkedEntry(target);
					rel.setComponent(target);
					if(!target.hasSubentry(rel.getToEntry())) {
						Relation origin = new PendingRelation(rel.getToEntry().getId(), rel.getFromEntry(), rel.getToEntry(), 1);
						origin.setRelationType("subentry");
						origin.setTraits(rel.getTraits());
						target.getItemsAfterSenses().add(origin);
					}
					break;
				}
			}
		}
	}
	
	private void startSense(Attributes attrs) {
		String key;
				
		if (entry!=null) {
			// Numbers appear only once there are two senses. The first start sets no number; the
			// second gives sense 0 the number "1" and itself "2", and a third gets "3".
			if(senseCount > 0) {
				entry.getSense(0).setNumber("1");
			}
			// An entry reread after being created earlier reuses its senses by position and clears
			// their related items; only new senses are registered with the project.
			if (entry.getSenses().size() > senseCount) {
				sense = entry.getSense(senseCount);
				sense.getRelatedItems().clear();
			} else {
				sense = entry.addSense();
				project.getSenses().add(sense);
			}
			key = attrs.getValue("id");
			if(key != null)
				sense.setLabel(key);
			++senseCount;
			if(senseCount>1)
				sense.setNumber(Integer.toString(senseCount));
		}
	}
	
	private void startVariant() {
		List<EntryElement> items;
		if ((items = currentItems()) != null) {
			variant = new Paradigm();
			items.add(variant);
			registerField(FieldType.VARIANT, "(Default)");
		}
	}
	

	// ----------------------------------------------------------------------------------------------
	
	
	public void attachProject(IndexBuilder data) {
		// The field registry becomes null when there is no project or no settings.
		project = data;
		IndexSettings coreSettings;
		
		coreSettings = project != null? project.getSettings(): null;
		settingsRegistry = coreSettings != null? coreSettings.getFieldRegistry(): null;		
	}
		
	@Override
	protected void onEnd(String name, String data) {
		ElementType token = ElementType.fromName(name);
		
		switch(token) {
			case ENTRY:
				if (entry!=null) {
					// Marking the entry loaded makes any later entry with the same id be ignored.
					entry.setLoaded(true);
					entry = null;
				}
				break;
				
			case SENSE:
				if (sense!=null) {
					// Index terms are added when the sense closes, after all of its text has been
					// stored.
					project.addIndexTerms(entry, sense);
					sense = null;
				}
				break;
				
			case EXAMPLE:
				example = null;
				break;
				
			case REVERSAL:
				reversal = null;
				break;
				
			case FIELD:
				customField = null;
				break;
				
			case VARIANT:
				variant = null;
				break;
				
			case PRONUNCIATION:
				pronunciation = null;
				break;
				
			case RELATION:
				relation = null;
				break;
				
			case NOTE:
				note = null;
				break;
			
			case TEXT:
				appendText(data);
				break;
				
			case SPAN:
				
				// Adds the characters inside the span and its end tag to the text. Resetting the
				// buffer keeps those characters from being added a second time when the text
				// element ends.
				text += data + "</span>";
				resetCharacters();
				break;
		}
		
		currentType = parentType;
		parentType = grandparentType;
		grandparentType = ancestorType;
		ancestorType = ElementType.NONE;
	} // onEnd(String,String)
	
	
	/**
	 * In headword mode, each text read in a primary lexicon is registered 
	 * with the project under one generated id.
	 */
	public void setHeadwordMode(boolean flag) {
		headwordMode = flag;
	}
	
	@Override
	protected void onStart(String name, Attributes attrs) {
		String value;
		ElementType token;

		ancestorType = grandparentType;
		grandparentType = parentType;
		parentType = currentType;
		token = ElementType.fromName(name);
		currentType = token;
		switch (token) {
		case FORM:
			// An index attribute takes precedence over a language attribute. A language under a
			// lexical unit, citation or example names a vernacular heading; elsewhere, inside an
			// entry, it names a gloss heading.
			value = attrs.getValue(ElementType.INDEX_ATTRIBUTE);
			if (StringUtils.isNotEmpty(value)) {
				form = findForm(value);
				break;
			}
			value = attrs.getValue(ElementType.LANG_ATTRIBUTE);
			if (StringUtils.isNotEmpty(value)) {
				if(parentType == ElementType.LEXICAL_UNIT || parentType == ElementType.CITATION
						|| parentType == ElementType.EXAMPLE) {
					form = project.findHeading(value);
					if(form == null)
						form = project.addHeading(value, LexiconFlag.VERNACULAR);
					else if(!form.isVernacular())
						project.markVernacular(form);
		 		 } else if (entry!=null) {
					form = project.addHeading(value, LexiconFlag.GLOSS);
					// Gloss headings under a translation get the gloss type only if they have no
					// type yet, while those under a reversal always get it.
					if ((!form.hasType() && parentType == ElementType.TRANSLATION) || (parentType == ElementType.REVERSAL))
						form.setType(LexiconFlag.GLOSS);
				}
			} else {
				form = null;
			}
			break;

		case GLOSS: 
			value = attrs.getValue(ElementType.INDEX_ATTRIBUTE);
			if (StringUtils.isNotEmpty(value)) {
				form = findForm(value);
			} else if (StringUtils.isNotEmpty(value = attrs.getValue(ElementType.LANG_ATTRIBUTE))) {
				form = project.addHeading(value, LexiconFlag.GLOSS);
				form.setUsed(true);
				if(!form.hasType())
					form.setType(LexiconFlag.GLOSS);
			} else
				form = null;
			break;

		case PRONUNCIATION:
			if (currentItems() != null) {
				pronunciation = new CompositeItem();
				currentItems().add(pronunciation);
			}
			break;

		case FIELD:
			if(entry != null)
				startField(attrs);
			break;

		case VARIANT:
			startVariant();
			break;

		case GRAMMATICAL_INFO:
			// Grammatical info inside a reversal does not change the sense's part of speech.
			if((sense!=null) && (reversal==null) && ((value=attrs.getValue("value"))!=null)) {
				sense.setPartOfSpeech(value);
			}
			break;
			
		case RELATION:
			startRelation(attrs);
			break;
		
		case ENTRY:
			startEntry(attrs);
			break;

		case SENSE:
			startSense(attrs);
			break;

		case EXAMPLE:
			startExample(attrs);
			break;

		case ILLUSTRATION:
			if(((value=attrs.getValue("href")))!=null) {
				List<EntryElement> items;
				if ((items = currentItems()) != null) {
					items.add(new Illustration(value));
				}
			}
			break;

		case MAIN_ENTRY:
			if(entry != null && (value=attrs.getValue("id")) != null) {
				entry.setMainEntryId(StringUtils.extractInt(value));
			}
			break;
			
		case MEDIA:
			if((value=attrs.getValue("href"))!=null) {
				String filename = StringUtils.getFilename(value);
				
				MediaItem media;
				// The media file goes to the open example first, then to the open pronunciation;
				// with neither open, it is dropped.
				if (example!=null)
					media = example.getItems();
				else if(pronunciation != null)
					media = pronunciation.getItems();
				else
					break;

				media.setFilename(filename);
			}
			break;
			

		case TEXT:
			// Starting a text element discards any text left from the previous one.
			text = "";
			break;
			
		case SPAN:
			// the span's class and language are not applied; the tag stays in the text as markup
			if (attrs.getValue("class") == null)
				attrs.getValue("lang");
			// Characters read before the span are moved into the text ahead of the rebuilt start
			// tag, so text and markup stay in document order.
			text += flushCharacters() + buildTag("span",attrs);
			break;

		case NOTE:
			if(((value=attrs.getValue("type")))!=null) {
				List<EntryElement> items;
				if ((items = currentItems()) != null) {
					items.add(note = new Note(value));
					registerField(FieldType.NOTE, value);
				}	
			}
			break;

		case TRAIT:
			String traitName = attrs.getValue("name");
			String val = attrs.getValue("value");
			if((traitName == null) || (val == null))
				break;
			KeyValue pair;
			// The trait goes to whichever entry, sense, relation or variant directly encloses it.
			// Complex-form, variant-type and paradigm values are also registered as field types.
			if(parentType == ElementType.ENTRY && entry != null) {
				pair = new KeyValue(traitName, val);
				entry.getTraits().add(pair);
			} else if(parentType == ElementType.SENSE && sense != null) {
				pair = new KeyValue(traitName, val);
				sense.getTraits().add(pair);
			} else if(parentType == ElementType.RELATION && relation != null) {
				relation.getTraits().add(pair = new KeyValue(traitName, val));
				if(pair.hasValue()) {
					if(traitName.equalsIgnoreCase("complex-form-type"))
						registerField(FieldType.COMPLEX, pair.getValue());
					else if (traitName.equalsIgnoreCase("variant-type"))
						registerField(FieldType.VARIANT, pair.getValue());
				}
			} else if(parentType == ElementType.VARIANT && variant != null) {
				variant.getTraits().add(pair = new KeyValue(traitName, val));
				if(pair.hasValue() && traitName.equalsIgnoreCase("paradigm"))
					registerField(FieldType.VARIANT, pair.getValue());
			}
			break;
			
		case REVERSAL:
			if(sense!=null)
				reversal = sense.getReversals();
			break;
		}
		resetCharacters();
	} // onStart(String,Attributes)

	public IndexBuilder getProject() {
		return project;
	}

	@Override
	public void endDocument()
	{
		
		super.endDocument();
		// Relations are resolved only after the whole document has been read. The default index is
		// created if no groups exist, and the import is finished before any heading or catalog
		// lexicon without a character list receives one.
		resolvePendingRelations();
		if(project.getGroups().size() == 0)
			project.createDefaultIndex();
		if(project.isImporting())
			project.finishImport();
		if((project.isImporting()) && (!project.getDefaultHeading().hasCharacterList())) {
			project.getDefaultHeading().setCharacterList(project.getIndexLetters());
		}
		if(project.isImporting()) {
			for(Catalog catalog : project.getGroups())
				if(!catalog.getLexicon().hasCharacterList()) {
					catalog.getLexicon().setCharacterList(catalog.getCharacterList());
				}
			}
		}
} // class EntryXmlHandler
