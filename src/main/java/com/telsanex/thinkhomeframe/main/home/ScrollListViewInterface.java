/*
 * Lets an adapter ask its hosting fragment to scroll the list.
 */
package com.telsanex.thinkhomeframe.main.home;

public interface ScrollListViewInterface {

    void scrollTo(int newListPosition);
}
