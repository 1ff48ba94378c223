/*
 * Tags each Android resource category with a two-digit code string and maps a code back to its
 * category.
 */
package com.dalvinor.android.options;

public enum GB_ResourceIdType {
	GB_ResourceIdTypeDrawable("02"), GB_ResourceIdTypeLayout("03"), GB_ResourceIdTypeColor(
			"04"), GB_ResourceIdTypeXml("05"), GB_ResourceIdTypeRaw("06"), GB_ResourceIdTypeValues(
			"07"), GB_ResourceIdTypeMenu("08");

	private String type;

	GB_ResourceIdType(String type) {
		this.type = type;

	}

	/**
	 * Matching is exact string equality, so "2" does not find GB_ResourceIdTypeDrawable, only "02"
	 * does; returns null for an unknown code.
	 */
	public static GB_ResourceIdType getType(String value) {
		GB_ResourceIdType t = null;
		GB_ResourceIdType[] ts = GB_ResourceIdType.values();
		for (GB_ResourceIdType type : ts) {
			if (value.equals(type.getValue())) {
				t = type;
				break;
			}
		}
		return t;
	}

	public String getValue() {
		return type;
	}
}
