/*
 * Declares an empty public class with no fields or methods of its own.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

public class DriverShiftTruck {
}
