/*
 * Checked exception that adds nothing to what it inherits from Exception.
 */
package pl.valdedor.brain.data.lighttest.model;

public class LightsException extends Exception {
}
