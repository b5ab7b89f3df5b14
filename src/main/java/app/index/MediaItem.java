package app.index;

import java.util.ArrayList;

/**
 * The media file names of a pronunciation or an example, each held in a text item.
 */
public class MediaItem extends ArrayList<TextItem>
  {

  /** Replaces the file names by this one. */
  public void setFilename(String name)
    {
    TextItem item = new TextItem();
    item.setText(name);
    // Cleared first, so the list holds exactly this one name afterwards.
    clear();
    add(item);
    }

  }
