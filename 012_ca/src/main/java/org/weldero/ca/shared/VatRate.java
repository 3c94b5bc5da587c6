package org.weldero.ca.shared;

/**
 * A row of jbt_vat_rates.
 */
public class VatRate extends NamedItem {
}
