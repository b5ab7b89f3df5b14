package app.ui.base;

public class DataStore {
}
