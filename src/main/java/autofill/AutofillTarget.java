/*
 * Marker interface with no members, implemented by AutofillBinding.
 */
package autofill;

public interface AutofillTarget {
}
