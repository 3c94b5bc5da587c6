package org.weldero.ca.shared;

/**
 * A row of jbt_order_states.
 */
public class OrderState extends NamedItem {
}
