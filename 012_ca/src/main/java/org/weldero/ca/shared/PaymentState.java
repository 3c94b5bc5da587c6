package org.weldero.ca.shared;

/**
 * A row of jbt_payment_states.
 */
public class PaymentState extends NamedItem {
}
