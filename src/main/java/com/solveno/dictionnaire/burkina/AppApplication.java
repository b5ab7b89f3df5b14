/*
 * Application class that takes all its behavior from LexiconApp unchanged.
 */
package com.solveno.dictionnaire.burkina;

import app.lexicon.res.LexiconApp;

public class AppApplication extends LexiconApp {
}
