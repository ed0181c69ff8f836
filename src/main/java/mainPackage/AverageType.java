/*
 * Names three averaging modes as plain enum constants with no fields or behaviour.
 */
package mainPackage;

public enum AverageType {NONE_LINEAR, NONE_SMOOTH, AVERAGE_10}
