/*
 * Declares what an activity hosting a SlideMenu must provide: ways to set the hidden behind
 * content, from a view or a layout resource, and calls that open the menu or secondary menu,
 * return to content, or toggle.
 */
package net.ralrivel.project.familycamp.widget.slidemenu.activity;

import android.view.View;
import android.view.ViewGroup;

import net.ralrivel.project.familycamp.widget.slidemenu.SlideMenu;

/**
 * activity类必须实现的接口
 */
public interface SlideActivityBase {

    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
    public void setBehindContentView(int layoutResId);
    public void setBehindContentView(View view);
    public SlideMenu getSlideMenu();
    public void setSlidingActionBarEnabled(boolean b);
    public void showSecondaryMenu();
    public void showMenu();
    public void showContent();
    public void toggle();
}
