/*
 * Implements Filter without declaring any members of its own.
 */
package app.config;

final class NoOpFilter implements Filter {
}
