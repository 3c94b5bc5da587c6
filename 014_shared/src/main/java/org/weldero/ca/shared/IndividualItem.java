package org.weldero.ca.shared;

/**
 * A person (of jbt_individuals) as a company's director or accountant or an employee.
 */
public class IndividualItem {
}
