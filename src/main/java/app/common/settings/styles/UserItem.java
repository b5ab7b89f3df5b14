package app.common.settings.styles;

import app.core.render.RenderStyle;
import app.dictionary.viewer.core.common.style.theme.Theme;

/**
 * A named CSS style that the user may edit (for example "span.gloss-2" with its rules), or a
 * heading that groups the styles below it.
 */
public class UserItem
  {
  private String name;
  private String description;
  private String rules;
  private String defaultRules;
  private String type;
  private boolean editable;
  private boolean heading;

  public UserItem(String name, String description, String rules, String type, boolean heading)
    {
    this.name = name;
    this.description = description;
    this.rules = rules;
    this.type = type;
    this.heading = heading;
    }

  public String getName()
    {
    return name;
    }

  public String getDescription()
    {
    return description;
    }

  public void setDescription(String description)
    {
    this.description = description;
    }

  public String getRules()
    {
    return rules;
    }

  public String getDefaultRules()
    {
    return defaultRules;
    }

  public void setDefaultRules(String rules)
    {
    this.defaultRules = rules;
    }

  public String getType()
    {
    return type;
    }

  public UserItem setType(String type)
    {
    this.type = type;
    return this;
    }

  public void setEditable(boolean editable)
    {
    this.editable = editable;
    }

  public boolean isHeading()
    {
    return heading;
    }

  /**
   * Renders this style as a CSS rule, its colour names replaced by those of the theme.
   * @param themeName The page theme name.
   * @param colors The theme colours.
   * @param style One line for the rule, or one line per property.
   * @param builder The buffer the rule is built in.
   * @return The CSS rule ("" for a heading).
   */
  public String renderStyles(String themeName, Theme colors, RenderStyle style, StringBuilder builder)
    {
    // The builder is emptied first, so one buffer can be reused for every style; the returned
    // string does not change with later reuse.
    builder.setLength(0);
    if (heading)
      return "";
    // Multi-line output puts each property on its own line indented four spaces; single-line
    // output separates them with one space.
    String separator = (style == RenderStyle.MULTI_LINE) ? "\n    " : " ";
    builder.append(name).append(" {");
    // Null rules give an empty rule. For example, "span.gloss-2" with "color: red; }" gives
    // "span.gloss-2 { color: red; }" on one line, with colour names the theme leaves alone.
    for (String rule : (rules != null ? rules : "").split(";"))
      {
      // Some rules end with their own closing brace, which the rule built here already has.
      if (rule.trim().length() > 0 && !rule.trim().equals("}"))
        builder.append(separator).append(colors.resolveColors(themeName, rule.trim())).append(';');
      }
    builder.append(style == RenderStyle.MULTI_LINE ? "\n}" : " }");
    return builder.toString();
    }

  /** {@link #renderStyles} with the theme colours first. */
  public String render(Theme colors, String themeName, RenderStyle style, StringBuilder builder)
    {
    // The argument order differs from renderStyles; the result is the same.
    return renderStyles(themeName, colors, style, builder);
    }

  public void setRules(String rules)
    {
    this.rules = rules;
    }

  }
