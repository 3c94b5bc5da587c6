package org.weldero.ca.shared;

/**
 * A row of jbt_trading_operations.
 */
public class TradingOperation extends NamedItem {
}
