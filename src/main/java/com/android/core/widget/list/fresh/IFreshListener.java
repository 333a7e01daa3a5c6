/*
 * Single no-argument refresh callback, extended by IList.
 */
package com.android.core.widget.list.fresh;

public interface IFreshListener {
    public void fresh();
}
