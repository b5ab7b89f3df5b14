/*
 * An ActionBarDrawerToggle that also keeps the MainActivity that created it. Its drawer open and
 * close callbacks only defer to the base toggle, which updates the home indicator as the drawer
 * changes state.
 */
package app.lexicon.res;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {

    final MainActivity owner;

    DrawerToggle(MainActivity owner, Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.owner = owner;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
    }
}
