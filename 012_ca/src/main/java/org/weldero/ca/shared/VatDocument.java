package org.weldero.ca.shared;

/**
 * A row of jbt_vat_documents.
 */
public class VatDocument extends NamedItem {
}
