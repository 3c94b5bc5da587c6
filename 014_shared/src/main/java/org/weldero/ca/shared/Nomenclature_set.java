package org.weldero.ca.shared;

/**
 * One set of a nomenclature.
 */
public class Nomenclature_set {
}
