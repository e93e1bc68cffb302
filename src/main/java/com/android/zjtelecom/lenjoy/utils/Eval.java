package com.android.zjtelecom.lenjoy.utils;

/**
 * 计算服务器下发的流量运算规则（短信中的数值代入后的四则运算式），如 "(1024-100.5)*2"。
 * 支持 + - * / 、括号与正负号；式子不合法时抛出 IllegalArgumentException。
 */
public class Eval {

	private String expr;
	private int pos;

	public float eval(String expression) {
		if (expression == null) {
			throw new IllegalArgumentException("expression is null");
		}
		expr = expression;
		pos = 0;
		double value = parseSum();
		skipSpaces();
		if (pos != expr.length()) {
			throw new IllegalArgumentException("unexpected '" + expr.charAt(pos) + "' at " + pos);
		}
		return (float) value;
	}

	private double parseSum() {
		double value = parseProduct();
		while (true) {
			skipSpaces();
			if (eat('+')) {
				value += parseProduct();
			} else if (eat('-')) {
				value -= parseProduct();
			} else {
				return value;
			}
		}
	}

	private double parseProduct() {
		double value = parseFactor();
		while (true) {
			skipSpaces();
			if (eat('*')) {
				value *= parseFactor();
			} else if (eat('/')) {
				double divisor = parseFactor();
				if (divisor == 0) {
					throw new IllegalArgumentException("division by zero");
				}
				value /= divisor;
			} else {
				return value;
			}
		}
	}

	private double parseFactor() {
		skipSpaces();
		if (eat('+')) {
			return parseFactor();
		}
		if (eat('-')) {
			return -parseFactor();
		}
		if (eat('(')) {
			double value = parseSum();
			skipSpaces();
			if (!eat(')')) {
				throw new IllegalArgumentException("missing ')' at " + pos);
			}
			return value;
		}
		int start = pos;
		while (pos < expr.length() && (Character.isDigit(expr.charAt(pos)) || expr.charAt(pos) == '.')) {
			pos++;
		}
		if (start == pos) {
			throw new IllegalArgumentException("number expected at " + pos);
		}
		return Double.parseDouble(expr.substring(start, pos));
	}

	private boolean eat(char c) {
		if (pos < expr.length() && expr.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void skipSpaces() {
		while (pos < expr.length() && Character.isWhitespace(expr.charAt(pos))) {
			pos++;
		}
	}
}
