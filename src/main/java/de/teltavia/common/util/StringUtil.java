/*
 * Static helpers that turn collections, maps and arrays into delimited text, parse comma lists and
 * ranges into integers, and do small string edits such as wrapping, cutting and hex encoding. Most
 * join overloads without a separator argument delegate to their separator form with ", ". The
 * float and double joins share the mutable locale field for number formatting. Null handling
 * differs by overload: collection and map joins return null for null input, array joins return an
 * empty string, and splitInteger and splitInt return null. Apart from that locale, no method keeps
 * state between calls.
 */
package de.teltavia.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	
	private StringUtil() {
		
	}
	
	/**
	 * Public and mutable: every float and double join formats with it, so assigning it changes the
	 * decimal separator for all callers, e.g. a comma-decimal locale prints 1.5 as "1,5".
	 */
	public static Locale locale = Locale.getDefault();
	
	/**
	 * Converts a string with comma seperated single values or ranges into a list of Integer values.
	 * 
	 * Examples:<br>
	 * 1, 4, 6..9, 1-2 results in 1 4 6 7 8 9 1 2
	 * 
	 * @param rangeString
	 * @return list of Integer
	 * @throws Exception 
	 */
	public static List<Integer> stringToList(String rangeString) throws Exception {
		LinkedList<Integer> result = new LinkedList<>();
		// Every hyphen becomes "..", so "1-2" is read as the range 1..2. A minus sign cannot mark
		// a negative number, and the exception message shows this rewritten text rather than the
		// caller's input.
		String s = rangeString.replaceAll("-","..");
		// Each comma piece must match a whole pattern: either an inclusive range with optional
		// spaces around the numbers and "..", or a single number.
		Pattern rangeP = Pattern.compile("^\\s*(\\d+)\\s*\\.\\.\\s*(\\d+)\\s*$",Pattern.CASE_INSENSITIVE);
		Pattern singleP = Pattern.compile("^\\s*(\\d+)\\s*$",Pattern.CASE_INSENSITIVE);
		// Splitting also drops the spaces around commas. An empty input yields one empty piece,
		// which matches neither pattern and throws.
		String[] rangeSplit = s.split("\\s*,\\s*");
		for (int rangeIndex=0;rangeIndex<rangeSplit.length;rangeIndex++) {
			Matcher rangeM = rangeP.matcher(rangeSplit[rangeIndex]);
			Matcher singleM = singleP.matcher(rangeSplit[rangeIndex]);
			if (rangeM.find()) {
				// A descending range such as 9..6 adds nothing because the loop below never runs.
				// A number beyond int range makes the Integer constructor throw
				// NumberFormatException.
				int rangeLow = new Integer(rangeM.group(1));
				int rangeHigh = new Integer(rangeM.group(2));
				// Values are appended in input order and duplicates are kept, so "3, 1..3" gives 3
				// 1 2 3.
				for (int r=rangeLow;r<=rangeHigh;r++) result.add(r); 
			} else if (singleM.find()) {
				result.add(new Integer(singleM.group(1)));
			} else throw new Exception("Cannot parse range string "+rangeSplit[rangeIndex]+" in "+s);
		}
		return result;
	}

	public static String join(Collection<?> in) {
		return join(in, ", ");
	}

	public static String join(Collection<?> in, String separator) {
		// Null gives null here, while the array overloads give "" for null.
		if (null==in) return null;
		if (in.isEmpty()) return "";
		Iterator<?> iter = in.iterator();
		StringBuffer sb = new StringBuffer();
		// The first element is written without a separator, so each later element adds exactly one
		// before itself; null elements print as "null" through StringBuffer.append.
		sb.append(iter.next());
		while (iter.hasNext()) {
			sb.append(separator);
			sb.append(iter.next());
		}
		return sb.toString();			
	}	
	
	public static String join(Map<?,?> in) {
		return join(in, ", ");
	}

	public static String join(Map<?,?> in, String separator) {
		return join(in, separator, false);
	}

	public static String join(Map<?,?> in, String separator, boolean sortKeys) {
		if (null==in) return null;
		if (in.isEmpty()) return "";
		Iterator<?> iter;
		StringBuffer sb = new StringBuffer();
		if (sortKeys) {
			// Sorting a copy of the keys leaves the map untouched. The keys must be mutually
			// Comparable, otherwise Collections.sort throws ClassCastException.
			List<?> keys=new LinkedList<>(in.keySet());
			Collections.sort((List)keys);
			iter=keys.iterator();
		} else iter = in.keySet().iterator();
		boolean first=true;
		while (iter.hasNext()) {
			Object key = iter.next(); // Key
			Object value = in.get(key); // Value
			// Entries with a null value are skipped, and first only flips when an entry is
			// written, so no leading or doubled separator appears: {a=1, b=null, c=2} gives "a:1,
			// c:2".
			if (value==null) continue;
			if (first) {
				first=false;
			} else sb.append(separator);
			// An array value, of objects or primitives, is expanded with the same separator.
			// {a=1, b=[x,y]} with ", " gives "a:1, b:[x, y]".
			if (value.getClass().isArray()) {
				// Copying through java.lang.reflect.Array boxes primitive elements, so int[] and
				// Object[] values both go through join(Object[]), which writes null elements as
				// NULL.
				Object[] valueArray = new Object[java.lang.reflect.Array.getLength(value)];
				for (int i=0;i<valueArray.length;i++) valueArray[i] = java.lang.reflect.Array.get(value, i);
				sb.append(key.toString()+":["+join(valueArray,separator)+"]");
			} else sb.append(key.toString()+":"+value.toString());
		}
		return sb.toString();			
	}	
	
	public static String join(Object[] in) {
		return join(in, ", ");
	}

	public static String join(Object[] in, String separator) {
		// Null and empty arrays both give "". A null element is written as the text NULL rather
		// than skipped, so {"a", null} gives "a, NULL".
		if (null==in) return "";
		if (in.length==0) return "";
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<in.length;i++) {
			if (null!=in[i]) sb.append(in[i].toString()); else sb.append("NULL");
			if ((i+1)<in.length) sb.append(separator);
		}
		return sb.toString();			
	}	
	
	public static Integer[] splitInteger(String input, String splitter) {
		if (null==input) return null;		
		// splitter is a regular expression, so "." or "|" need escaping. String.split drops
		// trailing empty pieces, so "1,2," gives two values, while ",1" gives an empty first
		// piece.
		String[] components = input.split(splitter);
		Integer[] result = new Integer[components.length];
		// Any piece that is not a plain integer, including " 2" with a space or an empty piece,
		// makes the whole call return null rather than a partial array.
		try {
			for (int i=0;i<components.length;i++) {
				result[i]=new Integer(components[i]);
			}
		} catch (java.lang.NumberFormatException e) { // We expected a number but string is not.
			return null;
		}
		return result;
	}
	
	public static int[] splitInt(String input, String splitter) {
		if (null==input) return null;		
		String[] components = input.split(splitter);
		int[] result = new int[components.length];
		try {
			for (int i=0;i<components.length;i++) {
				// The parsed Integer is unboxed into the int slot; a failed piece returns null
				// exactly as in splitInteger.
				result[i]=new Integer(components[i]);
			}
		} catch (java.lang.NumberFormatException e) { // We expected a number but string is not.
			return null;
		}
		return result;
	}

	public static String join(boolean[] in) {
		return join(in, ", ");
	}

	public static String join(boolean[] in, String separator) {
		if (null==in) return "";
		if (in.length==0) return "";
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<in.length;i++) {
			// Each value becomes one letter, so {true, false} gives "T, F".
			if (in[i]) sb.append("T"); else sb.append("F");
			if ((i+1)<in.length) sb.append(separator);
		}
		return sb.toString();			
	}	
	
	
	public static String join(int[] in) {
		return join(in, ", ");
	}

	public static String join(int[] in, String separator) {
		if (null==in) return "";
		if (in.length==0) return "";
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<in.length;i++) {
			sb.append(in[i]);
			if ((i+1)<in.length) sb.append(separator);
		}
		return sb.toString();			
	}	

	public static String join(byte[] in) {
		return join(in, ", ");
	}

	public static String join(byte[] in, String separator) {
		if (null==in) return "";
		if (in.length==0) return "";
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<in.length;i++) {
			// Bytes print as signed decimals, so (byte)0xFF appears as -1.
			sb.append(in[i]);
			if ((i+1)<in.length) sb.append(separator);
		}
		return sb.toString();			
	}	
	
	public static String join(float[] in, int decimals) {
		return join(in, decimals, ", ");
	}

	public static String join(float[] in, int decimals, String separator) {
		if (null==in) return "";
		if (in.length==0) return "";
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<in.length;i++) {
			// decimals is inserted into the pattern, so 2 gives "%.2f". With Locale.US, {1.5f, 2f}
			// and decimals 1 give "1.5, 2.0", while a comma-decimal locale gives "1,5, 2,0".
			sb.append(String.format(locale, "%."+decimals+"f", in[i]));
			if ((i+1)<in.length) sb.append(separator);
		}
		return sb.toString();			
	}	
	
	public static String join(double[] in, int decimals) {
		return join(in, decimals, ", ");
	}

	public static String join(double[] in, int decimals, String separator) {
		if (null==in) return "";
		if (in.length==0) return "";
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<in.length;i++) {
			// Same formatting as the float join, with the value kept at double precision.
			sb.append(String.format(locale, "%."+decimals+"f", in[i]));
			if ((i+1)<in.length) sb.append(separator);
		}
		return sb.toString();			
	}	
	
	public static String threshold(double[] in, double lower, double higher) {
		String s="";
		for (int i=0;i<in.length;i++) {
			// The lower test comes first, so a value at or below lower gets "." even if it also
			// reaches higher. {0.1, 0.5, 0.9} with lower 0.2 and higher 0.8 gives ".?x".
			if (in[i]<=lower) s+="."; else
			if (in[i]>=higher) s+="x"; else s+="?";
		}
		return s;
	}

	public static String repeat(String s, int i) {
		// The buffer is presized to the final length; a count of 0 gives "".
		StringBuffer buffer = new StringBuffer(s.length()*i);
		for (int j=0;j<i;j++) buffer.append(s);
		return buffer.toString();
	}

	public static String replace(String original, char character, int index) {
		// An out-of-range index returns null instead of throwing; replace("abc", 'x', 1) gives
		// "axc".
		if (index<0||index>=original.length()) return null;
		char[] array=original.toCharArray();
		array[index]=character;
		return String.valueOf(array);
	}
	
	public static String wrap(String string, int length, String wrapWith) {
		// Text that already fits is returned unchanged, with no wrapWith added.
		if (string.length()<=length) return string;
		
		final int IN_CLUDE_SPACE=1;
		
		StringBuilder stringBuilder = new StringBuilder();
		while (true) {
			
			// Breaks at the last space at or before position length and drops that space. Without
			// such a space, the line is cut hard at length characters.
			int breakAfter = string.lastIndexOf(" ", length);
			int addAfterToRemoveSpace=IN_CLUDE_SPACE;
			if (breakAfter < 0) {
				breakAfter = Math.min(string.length(),length);
				addAfterToRemoveSpace=0;
			}

			// With length 5 and "\n", "aaa bbb ccc" breaks at the space at index 3 and emits
			// "aaa", keeping "bbb ccc". It then emits "bbb" and finally appends "ccc", giving
			// "aaa\nbbb\nccc".
			final String part = string.substring(0, breakAfter);
			string = string.substring(breakAfter+addAfterToRemoveSpace);

			stringBuilder.append(part);
			stringBuilder.append(wrapWith);

			// wrapWith only goes between parts, never after the last one, because the loop ends as
			// soon as the remainder fits.
			if (string.length() <= length) {
				// Append finally remaining substring
				stringBuilder.append(string);
				break;
			}
		}
		
		return stringBuilder.toString();
	}

	public static HashMap<String,String> listToMap(List<String> in) {
		HashMap<String,String> result = new HashMap<>();
		if (in==null) return result;
		for (String s:in) {
			// Splits at the first colon only and trims the spaces around it, so "a : b:c" maps a
			// to "b:c". Items without a colon are skipped, a repeated key keeps its last value,
			// and a null list yields an empty map.
			String[] components = s.split("\\s*:\\s*",2);
			if (components.length<2) continue;
			result.put(components[0], components[1]);
		}
		return result;
	}
	
	final static protected char[] hexArray = "0123456789ABCDEF".toCharArray();
	public static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and is written as
	        // "FF". The high nibble comes first, giving two uppercase digits per byte.
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	public static String left(String in, int cnt) {
		return in.substring(0, cnt);
	}

	public static String right(String in, int cnt) {
		// right("abcdef", 2) gives "ef"; a count longer than the string throws, as substring does.
		return in.substring(in.length()-cnt);
	}

	/**
	 * Renders a table: a header of column indices after an "x" label, then one line per row
	 * prefixed by "y: ", with each cell right-aligned to intLen characters. The column count is
	 * taken from row 0.
	 */
	public static String join(int[][] matrix,int intLen) {
		String s="";
		s+=String.format("%"+intLen+"s  ", "x");
		for (int i=0;i<matrix[0].length;i++) s+=String.format("%"+intLen+"d", i);
		s+="\n";
		for (int y=0;y<matrix.length;y++) {
			s+=String.format("%"+intLen+"d: ",y);
			// With intLen 3 and {{1,2},{3,4}} the output is "  x    0  1\n  0:   1  2\n  1:   3
			// 4\n".
			for (int x=0;x<matrix[0].length;x++) s+=String.format("%"+intLen+"d", matrix[y][x]);
			s+="\n";
		}
		return s;
	}
}
