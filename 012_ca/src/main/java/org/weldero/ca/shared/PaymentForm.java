package org.weldero.ca.shared;

/**
 * A row of jbt_payment_form.
 */
public class PaymentForm extends NamedItem {
}
