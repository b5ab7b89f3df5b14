package app.index;

public class PendingRelation {
}
