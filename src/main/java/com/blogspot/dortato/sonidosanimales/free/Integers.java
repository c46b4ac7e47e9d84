package com.blogspot.dortato.sonidosanimales.free;

import java.util.regex.Pattern;

public class Integers {

	/**
	 * Leading zeros are allowed, so "007" gives 7.
	 */
	public static int parseInt(String s){
		return Integer.parseInt(s);
	}

	/**
	 * The pieces between separators, so splitstr("1,5", ",") gives {"1","5"}. The separator is
	 * taken literally.
	 */
	public static String[] splitstr(String s, String separator){
		return s.split(Pattern.quote(separator));
	}

	/**
	 * length characters of s from start, so substr("003008", 3, 3) gives "008".
	 */
	public static String substr(String s, int start, int length){
		return s.substring(start, start + length);
	}
}
