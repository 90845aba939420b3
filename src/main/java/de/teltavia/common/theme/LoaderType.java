package de.teltavia.common.theme;

/**
 * How Theme loads the file of a property.
 */
public enum LoaderType {
	TEXTURE,
	TEXTURE_ATLAS,
	PARTICLE,
	FONT,
	TTF,
	I18N
}
