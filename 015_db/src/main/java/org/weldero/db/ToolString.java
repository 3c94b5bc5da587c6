package org.weldero.db;

import java.text.MessageFormat;
import java.util.Date;

import org.weldero.db.interfaces.ICommon;

/**
 * Static text helpers; the curly-bracket, space and apostrophe constants they use come from
 * ICommon.
 */
public class ToolString implements ICommon {

	/**
	 * Replace pattern string into source string
	 */
	public static String stringReplace(String sSource, String sPattern, String sReplace, boolean first) {
		String result = sSource;
		// A null or empty source is returned as is, so the pattern is never searched in it.
		if (result == null || result.length() <= 0)
			return result;

		int index = 0;
		int from = 0;
		do {
			// search parameter
			index = result.indexOf(sPattern, from);
			// parameter not found
			if (index == -1)
				break;

			// replace parameter and update text
			result = result.substring(0, index) + sReplace
					+ result.substring(index + sPattern.length());

			// change start search position
			from = index + sReplace.length();
		} while (!first);

		return result;
	}

	/**
	 * Align string to specified length
	 */
	public static String alignLength(String src, int length) {
		// src must not be null. The string is padded, never cut, so "ab" with length 4 gives "ab
		// " and a longer string stays as it is.
		String rs = src;
		String st = EMPTY;
		
		if (rs.length() < length) {
			for (int i = rs.length(); i < length; i++)
				st = st + SPACE;
			rs = rs + st;
		}
		return rs;
	}
	
	/**
	 * Create text by template with embed parameters type {N}
	 */
	public static String createText(String template, Object... params) {
		// prepare text
		String apostrophe = "[<Apostrophe>]";
		String bracketL = "[<BracketL>]";
		String bracketR = "[<BracketR>]";
		// MessageFormat treats a single quote as a quoting character and drops it, so quotes are
		// hidden first and put back at the end.
		String result = stringReplace(template, APOSTROPHE, apostrophe, false);
		
		// execute parameters
		for (int i=0; i<params.length; i++) {
			// replace parameter in the text
			Object param = params[i];
			if (param != null && !(param instanceof Number) && !(param instanceof Date)) {
				// keep quotes and brackets of the value out of the later passes
				String text = stringReplace(param.toString(), APOSTROPHE, apostrophe, false);
				text = stringReplace(text, BRACKET_CURLY_L, bracketL, false);
				param = stringReplace(text, BRACKET_CURLY_R, bracketR, false);
			}
			result = MessageFormat.format(result, param);
			// set parameter to original string {0}
			String msk = BRACKET_CURLY_L; msk += (i+1) + BRACKET_CURLY_R;  
			// Each pass fills {0}, then turns the first {N+1} into {0} for the next value. "a {0}
			// b {1}" with x, y gives "a x b {1}", then "a x b {0}", then "a x b y".
			result = stringReplace(result, msk, PARAM_0, true);
		}  // for
				
		// change apostrophe
		result = stringReplace(result, apostrophe, APOSTROPHE, false);
		result = stringReplace(result, bracketL, BRACKET_CURLY_L, false);
		result = stringReplace(result, bracketR, BRACKET_CURLY_R, false);
		
		return result;
	}



} // class
