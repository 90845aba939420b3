package de.teltavia.common.theme;

import java.util.ArrayList;

/**
 * The fields Json reads from a theme file.
 */
public class ThemeData {
	public String name;
	public float designWidth, designHeight;
	/** Json takes the element types from the generic field types (a shrinking build must keep the Signature attribute). */
	public ArrayList<ThemeProperty> propertyObjects = new ArrayList<ThemeProperty>();
	public ArrayList<PathProperty> paths = new ArrayList<PathProperty>();

	/**
	 * The property with the given name, or null.
	 */
	public ThemeProperty get(String name) {
		for (ThemeProperty prop : propertyObjects) {
			if (name.equals(prop.name)) return prop;
		}
		return null;
	}
}
