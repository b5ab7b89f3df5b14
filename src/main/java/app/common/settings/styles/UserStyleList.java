package app.common.settings.styles;

import app.dictionary.viewer.core.common.style.css.CssRule;

import java.util.ArrayList;

/**
 * The styles of the app in the order they are shown, headings among them.
 */
public class UserStyleList extends ArrayList<UserItem>
  {

  public UserItem addHeading(String description)
    {
    // Headings get the name "", so findByName never returns them.
    UserItem item = new UserItem("", description, "", "", true);
    add(item);
    return item;
    }

  public UserItem addStyle(String name, String description, String rules, String type)
    {
    UserItem item = new UserItem(name, description, rules, type, false);
    add(item);
    return item;
    }

  /** The style of this name; headings are not found by name. */
  public UserItem findByName(String name)
    {
    for (UserItem item : this)
      {
      // The first style of the name wins when names repeat.
      if (!item.isHeading() && item.getName().equals(name))
        return item;
      }
    return null;
    }

  /** The style of this name, as the screens ask for it. */
  public UserItem getItem(String name)
    {
    return findByName(name);
    }

  public UserItem findByDescription(String description)
    {
    for (UserItem item : this)
      {
      // Unlike findByName, this also matches headings, and the first match wins.
      if (item.getDescription().equals(description))
        return item;
      }
    return null;
    }

  public boolean hasStyle(String name)
    {
    return findByName(name) != null;
    }

  /** The rule of the style of this name, or null; a change to the rule changes the style. */
  public CssRule getRule(String name)
    {
    UserItem item = findByName(name);
    // A new CssRule wraps the item on each call; it is null when no style has the name.
    return item != null ? new CssRule(item) : null;
    }

  }
