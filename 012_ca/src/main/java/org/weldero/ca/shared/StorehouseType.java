package org.weldero.ca.shared;

/**
 * A row of jbt_storehouse_type.
 */
public class StorehouseType extends NamedItem {
}
