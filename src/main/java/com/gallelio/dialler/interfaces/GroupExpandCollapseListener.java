package com.gallelio.dialler.interfaces;

/**
 * Expands or collapses one group of a grouped list.
 */
public interface GroupExpandCollapseListener {

    /**
     * @param alreadyExpanded whether the group is open now
     * @param position        the group's position
     */
    void expandCollapseGroup(boolean alreadyExpanded, int position);
}
