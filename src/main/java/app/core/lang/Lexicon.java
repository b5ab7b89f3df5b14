package app.core.lang;

import app.core.dict.lexicon.common.data.TextCollector;
import app.core.dict.lexicon.common.writing.SortMethod;
import app.lib.core.model.TextDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * A language or writing system of the dictionary, named by its code ("fr"). Its flags tell
 * whether it is a vernacular or a glossing language and how it is shown; the main lexicon is the
 * vernacular that the headwords are read in.
 */
public class Lexicon
  {
  /** The language a lexicon is written in, by its display name. */
  public static class Language
    {
    private String name;

    public Language(String name)
      {
      this.name = name;
      }

    public String getName()
      {
      return name;
      }

    public void setName(String name)
      {
      this.name = name;
      }

    /** The title the lists show for the lexicon. */
    public String getTitle()
      {
      return name;
      }
    }

  /** How the terms of a lexicon are sorted. */
  public static class SortSettings
    {
    private SortMethod method = SortMethod.UNICODE;
    private List<String> sortLines = new ArrayList<String>();
    private String rules = "";
    private String sameAs = "";

    public void setMethod(SortMethod method)
      {
      this.method = method;
      }

    public List<String> getSortLines()
      {
      return sortLines;
      }

    public void setRules(String rules)
      {
      this.rules = rules;
      }

    public void setSameAs(String code)
      {
      this.sameAs = code;
      }
    }

  private String name;
  private String id;
  private Language language;
  /**
   * Starts empty, so a new lexicon has no type and is active, visible and included until flags are
   * added.
   */
  private EnumSet<LexiconFlag> flags = EnumSet.noneOf(LexiconFlag.class);
  private boolean main;
  private boolean used;
  private String fontName = "font1";
  private String alphabet = "";
  private String inputButtons = "";
  private String ignoreChars = "";
  private String reversalFilename = "";
  private List<String> characterList;
  private TextCollector textCollector;
  private SortSettings sortSettings = new SortSettings();

//-------------------------------------------------

  public Lexicon(String name)
    {
    this.name = name;
    // The language's display name starts as the lexicon's code, so getTitle shows the code until
    // setName changes it.
    this.language = new Language(name);
    }

  public String getName()
    {
    return name;
    }

  public String getId()
    {
    return id;
    }

  public void setId(String id)
    {
    this.id = id;
    }

  public Language getLanguage()
    {
    return language;
    }

  /** What the screens show of the lexicon: its language's title. */
  public Language getInfo()
    {
    return language;
    }

  /** The direction the language is written in: left to right, as none is configured. */
  public TextDirection getDirection()
    {
    return TextDirection.LEFT_TO_RIGHT;
    }

//-------------------------------------------------

  public EnumSet<LexiconFlag> getFlags()
    {
    // The live set: changing it changes this lexicon's flags.
    return flags;
    }

  public void setFlags(EnumSet<LexiconFlag> value)
    {
    // Copied, so later changes to the caller's set do not reach this lexicon; a null set throws.
    flags = EnumSet.copyOf(value);
    }

  public void addFlag(LexiconFlag flag)
    {
    flags.add(flag);
    }

  /** A lexicon has a type once it is known as a vernacular or a glossing language. */
  public boolean hasType()
    {
    return flags.contains(LexiconFlag.VERNACULAR) || flags.contains(LexiconFlag.GLOSS);
    }

  public void setType(LexiconFlag type)
    {
    flags.add(type);
    }

  public boolean isVernacular()
    {
    return flags.contains(LexiconFlag.VERNACULAR);
    }

  public boolean isIndexed()
    {
    return flags.contains(LexiconFlag.INDEXED);
    }

  public boolean isHidden()
    {
    return flags.contains(LexiconFlag.HIDDEN);
    }

  public boolean isVisible()
    {
    return !isHidden();
    }

  public boolean isActive()
    {
    return !flags.contains(LexiconFlag.INACTIVE);
    }

  public boolean isIncluded()
    {
    return !flags.contains(LexiconFlag.EXCLUDED);
    }

  /** A lexicon with an index gets a tab of its own. */
  public boolean hasViewer()
    {
    return isIndexed();
    }

  public boolean showsEntries()
    {
    return isVernacular();
    }

  public boolean showsGlosses()
    {
    return flags.contains(LexiconFlag.GLOSS);
    }

  /** An audio writing system ("kib-Zxxx-x-audio") holds file names, not text. */
  public boolean isMarked()
    {
    // Case is ignored, so "-AUDIO" also counts.
    return name.toLowerCase().endsWith("-audio");
    }

//-------------------------------------------------

  public void setDefault(boolean value)
    {
    this.main = value;
    }

  public boolean isMain()
    {
    return main;
    }

  public boolean isPrimary()
    {
    return main;
    }

  public void setUsed(boolean value)
    {
    this.used = value;
    }

  public TextCollector getTextCollector()
    {
    if (textCollector == null)
      textCollector = new TextCollector();
    // Made on first use; every later call returns the same collector.
    return textCollector;
    }

//-------------------------------------------------

  public String getFontName()
    {
    return fontName;
    }

  public void setFontName(String value)
    {
    this.fontName = value;
    }

  /** The alphabet is its letters separated by spaces; they become the character list. */
  public void setAlphabet(String value)
    {
    // Trimmed first so the split gives no empty leading letter: " a  b  c " gives "a", "b", "c".
    this.alphabet = value.trim();
    // A blank alphabet leaves the character list as it was.
    if (alphabet.length() > 0)
      setCharacterList(new ArrayList<String>(Arrays.asList(alphabet.split("\\s+"))));
    }

  public void setInputButtons(String value)
    {
    this.inputButtons = value;
    }

  public void setIgnoreChars(String value)
    {
    this.ignoreChars = value;
    }

  public String getReversalFilename()
    {
    return reversalFilename;
    }

  public void setReversalFilename(String value)
    {
    this.reversalFilename = value.trim();
    }

  public SortSettings getSortSettings()
    {
    return sortSettings;
    }

//-------------------------------------------------

  public boolean hasCharacterList()
    {
    // A null list and an empty one both count as none.
    return characterList != null && !characterList.isEmpty();
    }

  public void setCharacterList(List<String> value)
    {
    this.characterList = value;
    }

  /** The letters of the alphabet, else those the lists are divided by. */
  public List<String> getLetters()
    {
    // Split again on each call into a fixed-size list; getIndexLetters returns the stored list
    // itself, not a copy.
    return (alphabet.length() > 0) ? Arrays.asList(alphabet.split("\\s+")) : getIndexLetters();
    }

  /** The letters that the lists of this lexicon are divided by. */
  public List<String> getIndexLetters()
    {
    return hasCharacterList() ? characterList : new ArrayList<String>();
    }

  /** The text in lowercase without the characters that sorting ignores. */
  public String toSortKey(String text)
    {
    String key = text.toLowerCase();
    // Each character of ignoreChars is removed on its own from the lowercased text: "Ab-c" with
    // "-" gives "abc".
    for (int i = 0; i < ignoreChars.length(); i++)
      key = key.replace(ignoreChars.substring(i, i + 1), "");
    return key;
    }

  /** The language part of the code with its separator: "qkb-" for "qkb" and "qkb-Zxxx-x-audio". */
  public String getPrefix()
    {
    int pos = name.indexOf('-');
    // A name without a dash is all language part: "fr" gives "fr-".
    return (pos < 0 ? name : name.substring(0, pos)) + "-";
    }

  }
