package app.config;

/**
 * Marker type; NoOpFilter is its only implementation.
 */
interface Filter {
}
