/*
 * Provides the tokenizer through a lazily created singleton that builds the ICU transliterator
 * once. get walks the input by code point, buffers ASCII letters and digits, and flushes them as
 * one token whenever another character arrives or the input ends.
 */
package com.dorvara.itop.view.pingying;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 把字符串分成记号:每个汉字一个拼音记号(大写拼音),连续的英文字母和数字一个拉丁记号(大写),
 * 其余字符各一个未知记号;空白只作分隔。拼音由ICU的Han-Latin转换得到。
 */
public class HanziToPinyin {
	private static HanziToPinyin instance;
	/**
	 * The chain converts Han to Latin, strips accents down to ASCII, and then upper-cases the
	 * result.
	 */
	private final Transliterator toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;
		public int type;
		public String source;
		public String target;

		Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		// Stepping by code points keeps characters outside the Basic Multilingual Plane whole.
		for (int i = 0; i < input.length(); i = input.offsetByCodePoints(i, 1)) {
			int c = input.codePointAt(i);
			String s = new String(Character.toChars(c));
			// Only ASCII letters and digits join a Latin run; accented letters become unknown
			// tokens.
			boolean isLatin = c < 128 && Character.isLetterOrDigit(c);
			if (isLatin) {
				latin.append(s);
				continue;
			}
			addLatin(tokens, latin);
			// For example, "ab1 中!" gives LATIN "AB1", then a PINYIN token for 中, then UNKNOWN
			// "!"; the space only ends the run.
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				tokens.add(new Token(Token.PINYIN, s, toPinyin.transliterate(s).trim()));
			} else if (!Character.isWhitespace(c)) {
				tokens.add(new Token(Token.UNKNOWN, s, s));
			}
		}
		addLatin(tokens, latin);
		return tokens;
	}

	private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString().toUpperCase()));
			// Resetting the buffer lets the next run start empty.
			latin.setLength(0);
		}
	}
}
