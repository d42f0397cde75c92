/*
 * Collects named buckets in three parallel lists kept sorted by bounds, which Histogram reads
 * through the static getters when build is called.
 */
package app.config;

import java.util.ArrayList;
import java.util.List;

public final class HistogramBuilder {

	private final List<String> names = new ArrayList<String>();
	private final List<Double> uppers = new ArrayList<Double>();
	private final List<Double> lowers = new ArrayList<Double>();

	static List<Double> getUppers(HistogramBuilder builder) {
		return builder.uppers;
	}

	static List<Double> getLowers(HistogramBuilder builder) {
		return builder.lowers;
	}

	static List<String> getNames(HistogramBuilder builder) {
		return builder.names;
	}

	public final HistogramBuilder addBucket(String name, double low, double high) {
		// Keeps buckets sorted by lower bound, then by upper bound
		int i;
		for (i = 0; i < names.size(); i++) {
			double lower = lowers.get(i);
			double upper = uppers.get(i);
			// Insert before the first bucket with a larger lower bound, or an equal lower and
			// larger upper; with [0,10) present, adding [0,5) goes first.
			if (low < lower || lower == low && high < upper) {
				break;
			}
		}

		names.add(i, name);
		lowers.add(i, low);
		uppers.add(i, high);
		return this;
	}

	public final Histogram build() {
		return new Histogram(this);
	}
}
