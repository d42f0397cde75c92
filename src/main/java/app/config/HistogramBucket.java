package app.config;

/**
 * One bucket of a Histogram: its label, bounds lower <= x < upper, count and count / total.
 */
public final class HistogramBucket {

	public final String label;
	public final double lower;
	public final double upper;
	public final double fraction;
	public final int count;

	public HistogramBucket(String label, double lower, double upper, double fraction, int count) {
		this.label = label;
		this.lower = lower;
		this.upper = upper;
		this.fraction = fraction;
		this.count = count;
	}
}
