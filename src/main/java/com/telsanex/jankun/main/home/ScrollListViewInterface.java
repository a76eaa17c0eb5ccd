/*
 * Callback that lets a list adapter ask its hosting screen to scroll the list to a position.
 */
package com.telsanex.jankun.main.home;

public interface ScrollListViewInterface {

    public void scrollTo(final int itemId);
}
