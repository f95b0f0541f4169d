/*
 * Interface for turning vehicle names and counts, with or without a label, into strings.
 */
package app.core;

public interface ResultFormatter {
 String normalize(final String vehicleName);

  String formatCount(final Integer amount);

  String formatCountWithLabel(final Integer amount, final String label);

  String formatCountPlain(final Integer amount);
}
