/*
 * Names the three product kinds and turns a text value back into one of them.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

import solvavia.vertrax.com.solvavia.utility.utils;

/**
 * Data member to keep track of the available product types
 */

public enum ProductType {
	BULK,
	CYLINDER,
	SERVICE;

	public static ProductType findEnumByString (String productTypeStr) {
		ProductType result = null;

		// Input that utils.isStringEmpty rejects returns null; otherwise a case-insensitive name
		// match wins, so "bulk" gives BULK and "drum" gives null.
		if (!utils.isStringEmpty(productTypeStr)) {
			for (ProductType aProductType : ProductType.values()) {
				if (aProductType.name().equalsIgnoreCase(productTypeStr)) {
					result = aProductType;
					break;
				}
			}
		}

		return result;
	}
}
