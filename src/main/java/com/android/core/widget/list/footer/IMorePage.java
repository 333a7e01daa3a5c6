/*
 * Single callback that receives the number of the page to load.
 */
package com.android.core.widget.list.footer;

public interface IMorePage {
    public void loadPage(int newPage);
}
