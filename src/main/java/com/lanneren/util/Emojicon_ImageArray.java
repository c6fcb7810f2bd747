/*
 * Three parallel arrays of equal length for the face set: the drawable names are written out, and
 * a static block derives each file name and text from them when the class loads, so adding a face
 * means adding one name only.
 */
package com.lanneren.util;

/**
 * The faces, index-aligned: image_data[i] names the drawable of face i, image_data_png[i] its
 * file, and name_data[i] the text a comment stores for it, its emoji character (a keycap for the
 * digits and "#").
 */
public class Emojicon_ImageArray {
	public static final String[] image_data = {
			"emoji_0023", "emoji_0030", "emoji_0031", "emoji_0032", "emoji_0033", "emoji_0034",
			"emoji_0035", "emoji_0036", "emoji_0037", "emoji_0038", "emoji_0039", "emoji_00a9",
			"emoji_00ae", "emoji_1f004", "emoji_1f0cf", "emoji_1f170", "emoji_1f171", "emoji_1f17e",
			"emoji_1f17f", "emoji_1f18e", "emoji_1f191", "emoji_1f192", "emoji_1f193", "emoji_1f194",
			"emoji_1f195", "emoji_1f196", "emoji_1f197", "emoji_1f198", "emoji_1f199", "emoji_1f19a",
			"emoji_1f1e8", "emoji_1f1e9", "emoji_1f1ea", "emoji_1f1eb", "emoji_1f1ec", "emoji_1f1ee",
			"emoji_1f1ef", "emoji_1f1f0", "emoji_1f1f7", "emoji_1f1fa", "emoji_1f201", "emoji_1f202",
			"emoji_1f21a", "emoji_1f22f", "emoji_1f232", "emoji_1f233", "emoji_1f234", "emoji_1f235",
			"emoji_1f236", "emoji_1f237", "emoji_1f238", "emoji_1f239", "emoji_1f23a", "emoji_1f250",
			"emoji_1f251", "emoji_1f300", "emoji_1f301", "emoji_1f302", "emoji_1f303", "emoji_1f304",
			"emoji_1f305", "emoji_1f306", "emoji_1f307", "emoji_1f308", "emoji_1f309", "emoji_1f30a",
			"emoji_1f30b", "emoji_1f30c", "emoji_1f30d", "emoji_1f30e", "emoji_1f30f", "emoji_1f310",
			"emoji_1f311", "emoji_1f312", "emoji_1f313", "emoji_1f314", "emoji_1f315", "emoji_1f316",
			"emoji_1f317", "emoji_1f318", "emoji_1f319", "emoji_1f31a", "emoji_1f31b", "emoji_1f31c",
			"emoji_1f31d", "emoji_1f31e", "emoji_1f31f", "emoji_1f330", "emoji_1f331", "emoji_1f332",
			"emoji_1f333", "emoji_1f334", "emoji_1f335", "emoji_1f337", "emoji_1f338", "emoji_1f339",
			"emoji_1f33a", "emoji_1f33b", "emoji_1f33c", "emoji_1f33d", "emoji_1f33e", "emoji_1f33f",
			"emoji_1f340", "emoji_1f341", "emoji_1f342", "emoji_1f343", "emoji_1f344", "emoji_1f345",
			"emoji_1f346", "emoji_1f347", "emoji_1f348", "emoji_1f349", "emoji_1f34a", "emoji_1f34b",
			"emoji_1f34c", "emoji_1f34d", "emoji_1f34e", "emoji_1f34f", "emoji_1f350", "emoji_1f351",
			"emoji_1f352", "emoji_1f353", "emoji_1f354", "emoji_1f355", "emoji_1f356", "emoji_1f357",
			"emoji_1f358", "emoji_1f359", "emoji_1f35a",
	};
	/**
	 * Sized from image_data, so the three arrays always share indexes.
	 */
	public static final String[] image_data_png = new String[image_data.length];
	public static final String[] name_data = new String[image_data.length];

	static {
		for (int i = 0; i < image_data.length; i++) {
			image_data_png[i] = image_data[i] + ".png";
			// The hex digits after "emoji_" are read as a code point; a name without them makes
			// this throw during class loading, which fails every later use of the class.
			int code = Integer.parseInt(image_data[i].substring("emoji_".length()), 16);
			// Character.toChars gives one char up to 0xFFFF and a surrogate pair above it.
			// Example: emoji_0023 gives code 0x23, below 0x40, so the U+20E3 mark is appended;
			// emoji_00a9 gives 0xa9 and no suffix; emoji_1f300 gives two chars.
			name_data[i] = new String(Character.toChars(code)) + (code < 0x40 ? "\u20e3" : "");
		}
	}
}
