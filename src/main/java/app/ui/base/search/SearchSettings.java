package app.ui.base.search;

public class SearchSettings {
}
