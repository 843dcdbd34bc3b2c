package com.elvalio.itelmobiledialer.newMessaging;

/**
 * The owner of ordered items (a list that keeps its OrderedItems sorted by order).
 */
interface OrderedItemOwner {
}
