/*
 * Implements IFresh with empty bodies, so listener setup, forced refresh and finishing all do
 * nothing.
 */
package com.android.core.widget.list.fresh;

public class EmptyFresh implements IFresh {
    @Override
    public void setFreshListener(IFreshListener listener) {

    }

    @Override
    public void forceToFresh() {

    }

    @Override
    public void finishFresh() {

    }
}
