package com.elvalio.itelmobiledialer.newMessaging;

final class OrderedItem implements Comparable
{
    String title;
    String detail;
    int order;
    final OrderedItemOwner owner;

    public final int compareTo(Object o1)
    {
        OrderedItem o2 = (OrderedItem) o1;
        return this.order - o2.order;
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
