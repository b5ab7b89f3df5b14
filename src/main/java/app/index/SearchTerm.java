/*
 * Holds a search pattern and turns it into a regular expression. The pattern is stored in Unicode
 * NFD form. toRegex passes it through StringUtils.quoteRegex unless raw is set. When wholeWord is
 * set, which it is by default, toRegex also wraps it in boundary groups.
 */
package app.index;

import app.lexicon.model.IndexMode;
import app.core.lang.Lexicon;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class SearchTerm
  {
  private String pattern;
  private IndexMode mode;
  private boolean wholeWord;
  private List<Lexicon> codes;
  private int flags;
  private boolean raw;
  
//-------------------------------------------------

  public SearchTerm(IndexMode mode)
    {
    super();
    this.mode = mode;
    this.codes = new ArrayList<Lexicon>();
    wholeWord = true;
    raw = false;
    }

//-------------------------------------------------

  public int getFlags()
    {
    return flags;
    }

//-------------------------------------------------

  public void setFlags(int flags)
    {
    this.flags = flags;
    }

//-------------------------------------------------

  public void setPattern(String value)
    {
    // store the result as canonical decomposed form
    // so that we can compare with matching Unicode
    // content.
    this.pattern = Normalizer.normalize(value, Normalizer.Form.NFD);
    }

//-------------------------------------------------

  public void setRaw(boolean b)
    {
    raw = b;
    }
  
//-------------------------------------------------

  public String toRegex()
    {
    String value;
    // A raw pattern is used as regex syntax as it stands; otherwise it goes through
    // StringUtils.quoteRegex.
    if (raw)
      value = pattern;
    else
      value = app.core.util.StringUtils.quoteRegex(pattern);
    if (wholeWord)
      value = "(^|\\s|\\()" + value + "($|\\s|\\.|,|!|\\?|\\))"; 
    return value;
    }

//-------------------------------------------------

  public void setWholeWord(boolean value)
    {
    this.wholeWord = value;
    }
  
//-------------------------------------------------

  public String getPattern()
    {
    return pattern;
    }
  
  public boolean isRaw()
    {
    return raw;
    }
  
  public boolean isWholeWord()
    {
    return wholeWord;
    }
  
//-------------------------------------------------

  }
