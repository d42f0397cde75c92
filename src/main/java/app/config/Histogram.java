/*
 * Counts recorded values into buckets laid out by a HistogramBuilder and reports each bucket's
 * count and its share of all recorded values.
 */
package app.config;

import java.util.ArrayList;
import java.util.List;

public final class Histogram {

	/**
	 * Counts, lowers[i] <= x < uppers[i]
	 */
	private final int[] counts;

	private final double[] lowers;
	private final double[] uppers;
	/**
	 * The item at i represents the bucket at i from smallest to largest
	 */
	private final String[] labels;
	private int total;

	Histogram(HistogramBuilder builder) {
		int size = HistogramBuilder.getUppers(builder).size();
		labels = HistogramBuilder.getNames(builder).toArray(new String[size]);
		uppers = toDoubleArray(HistogramBuilder.getUppers(builder));
		lowers = toDoubleArray(HistogramBuilder.getLowers(builder));
		counts = new int[size];
		total = 0;
	}

	private static final double[] toDoubleArray(List<Double> list) {
		double[] da = new double[list.size()];
		for (int i = 0; i < da.length; i++) {
			da[i] = list.get(i);
		}
		return da;
	}

	public final List<HistogramBucket> buildBuckets() {
		List<HistogramBucket> buckets = new ArrayList<HistogramBucket>(labels.length);
		for (int i = 0; i < labels.length; i++) {
			// Total includes values outside every bucket; before any record call it is zero, so
			// each share is NaN.
			buckets.add(new HistogramBucket(labels[i], lowers[i], uppers[i], (double) counts[i] / total, counts[i]));
		}
		return buckets;
	}

	public final void record(double value) {
		total++;
		for (int i = 0; i < lowers.length; i++) {
			double lower = lowers[i];
			if (lower <= value && value < uppers[i]) {
				counts[i]++;
			}
			// Buckets are sorted by lower bound, so a value below this one fits no later bucket;
			// overlapping buckets each count it.
			if (value < lower) {
				return;
			}
		}
	}
}
