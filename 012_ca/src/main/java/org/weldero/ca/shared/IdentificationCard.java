package org.weldero.ca.shared;

/**
 * A row of jbt_identification_cards.
 */
public class IdentificationCard extends NamedItem {
}
