package org.weldero.ca.shared;

/**
 * A row of jbt_commodity_operations.
 */
public class CommodityOperation extends NamedItem {
}
