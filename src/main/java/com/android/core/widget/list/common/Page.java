package com.android.core.widget.list.common;

/** Paging state handed to an IFooter. */
public class Page {
    public int currentPage;
    public int nextPage;
}
