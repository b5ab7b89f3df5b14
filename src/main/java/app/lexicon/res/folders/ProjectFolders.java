package app.lexicon.res.folders;

public class ProjectFolders {
}
