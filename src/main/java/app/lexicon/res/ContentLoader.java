package app.lexicon.res;

/**
 * Sets up the main activity's content (fragments, toolbar, drawer, theme) once its creation is
 * done, from the state it was created with.
 */
class ContentLoader implements Runnable {

    /**
     * savedState is read when run executes, not when the loader is made.
     */
    final MainActivity owner;

    ContentLoader(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The activity may be gone by the time this runs.
        if (!owner.isFinishing())
            owner.setupContent(owner.savedState);
    }
}
