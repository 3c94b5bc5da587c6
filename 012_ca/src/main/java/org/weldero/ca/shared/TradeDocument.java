package org.weldero.ca.shared;

/**
 * A row of jbt_trade_documents.
 */
public class TradeDocument extends NamedItem {
}
