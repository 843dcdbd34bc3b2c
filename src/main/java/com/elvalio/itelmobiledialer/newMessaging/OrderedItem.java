/*
 * Holds a title and detail text with an integer position and a fixed owner; items sort by
 * position, lowest first.
 */
package com.elvalio.itelmobiledialer.newMessaging;

final class OrderedItem implements Comparable
{
    String title;
    String detail;
    int order;
    final OrderedItemOwner owner;

    public final int compareTo(Object object)
    {
        OrderedItem other = (OrderedItem) object;
        // Orders by position: order 3 against order 7 gives -4, so the item with order 3 sorts
        // first.
        return this.order - other.order;
    }

    OrderedItem(OrderedItemOwner owner, int order, String title,
                String detail)
    {
        this.owner = owner;
        this.order = order;
        this.title = title;
        this.detail = detail;
    }
}
