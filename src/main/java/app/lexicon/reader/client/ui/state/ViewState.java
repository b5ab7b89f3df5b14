package app.lexicon.reader.client.ui.state;

public class ViewState {
}
