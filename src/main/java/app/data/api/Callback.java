/*
 * Declares no methods; PrivacyCallback holds its listener under this type.
 */
package app.data.api;

public interface Callback<T> {
}
