/*
 * Declares an empty public class with no declared members.
 */
package org.solvilio.iap.data;

public class ExperimentDependencyInterface {
}
