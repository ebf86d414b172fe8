/*
 * Pairs a view factory with a tag, both set only in the constructor. CompositeAdapter keys
 * sections by the tag, and ItemViewAdapter reuses a recycled view only when that view's tag equals
 * it.
 */
package com.brametor.android.core.ui.views;

public final class ViewItem {
    private Object tag;
    private ViewFactory factory;

    public final ViewFactory getFactory() {
        return factory;
    }

    public final Object getTag() {
        return tag;
    }

    public ViewItem(ViewFactory factory, Object obj) {
        this.tag = obj;
        this.factory = factory;
    }
}
