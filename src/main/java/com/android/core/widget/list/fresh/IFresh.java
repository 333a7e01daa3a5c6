/*
 * Refresh control: register a listener, trigger a refresh, and signal completion.
 */
package com.android.core.widget.list.fresh;

public interface IFresh {
    public void setFreshListener(IFreshListener listener);

    public void forceToFresh();

    public void finishFresh();
}
