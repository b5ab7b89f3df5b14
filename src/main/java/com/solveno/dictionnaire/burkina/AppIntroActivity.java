/*
 * Intro screen activity that takes all behavior from IntroActivity unchanged.
 */
package com.solveno.dictionnaire.burkina;

import app.lexicon.base.android.res.IntroActivity;

public class AppIntroActivity extends IntroActivity {
}
