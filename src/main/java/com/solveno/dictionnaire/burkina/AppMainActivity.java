/*
 * Main screen activity that takes all behavior from MainActivity unchanged.
 */
package com.solveno.dictionnaire.burkina;

import app.lexicon.res.MainActivity;

public class AppMainActivity extends MainActivity {
}
