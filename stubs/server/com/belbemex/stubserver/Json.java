/*
 * Part of the stand-in replacement of the asset server (tests and runs): a small JSON reader and writer,
 * since the JDK has none. Objects read as LinkedHashMap, arrays as ArrayList, integers as Long, other
 * numbers as Double.
 */
package com.belbemex.stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json
{
	private final String s;
	private int i;

	private Json(String s)
	{
		this.s = s;
	}

	static Object parse(String text)
	{
		Json j = new Json(text);
		Object v = j.value();
		j.space();
		if (j.i != text.length())
		{
			throw j.error();
		}
		return v;
	}

	static String write(Object v)
	{
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v)
	{
		if (v instanceof Map)
		{
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
			{
				if (b.charAt(b.length() - 1) != '{')
				{
					b.append(',');
				}
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		}
		else if (v instanceof Collection)
		{
			b.append('[');
			for (Object o : (Collection<?>) v)
			{
				if (b.charAt(b.length() - 1) != '[')
				{
					b.append(',');
				}
				write(b, o);
			}
			b.append(']');
		}
		else if (v instanceof String)
		{
			quote(b, (String) v);
		}
		else
		{
			b.append(v);
		}
	}

	private static void quote(StringBuilder b, String v)
	{
		b.append('"');
		for (char c : v.toCharArray())
		{
			if (c == '"' || c == '\\')
			{
				b.append('\\').append(c);
			}
			else if (c < 0x20)
			{
				b.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				b.append(c);
			}
		}
		b.append('"');
	}

	private Object value()
	{
		space();
		if (i >= s.length())
		{
			throw error();
		}
		char c = s.charAt(i);
		if (c == '{')
		{
			i++;
			Map<String, Object> m = new LinkedHashMap<>();
			if (!next('}'))
			{
				do
				{
					space();
					String k = string();
					expect(':');
					m.put(k, value());
				}
				while (next(','));
				expect('}');
			}
			return m;
		}
		if (c == '[')
		{
			i++;
			List<Object> l = new ArrayList<>();
			if (!next(']'))
			{
				do
				{
					l.add(value());
				}
				while (next(','));
				expect(']');
			}
			return l;
		}
		if (c == '"')
		{
			return string();
		}
		for (String word : new String[] {"true", "false", "null"})
		{
			if (s.startsWith(word, i))
			{
				i += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
		{
			i++;
		}
		String n = s.substring(start, i);
		try
		{
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		}
		catch (NumberFormatException e)
		{
			throw error();
		}
	}

	private String string()
	{
		expect('"');
		StringBuilder b = new StringBuilder();
		while (i < s.length() && s.charAt(i) != '"')
		{
			char c = s.charAt(i++);
			if (c == '\\' && i < s.length())
			{
				c = s.charAt(i++);
				switch (c)
				{
					case 'n': c = '\n'; break;
					case 't': c = '\t'; break;
					case 'r': c = '\r'; break;
					case 'b': c = '\b'; break;
					case 'f': c = '\f'; break;
					case 'u':
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
						break;
					default: break;
				}
			}
			b.append(c);
		}
		expect('"');
		return b.toString();
	}

	private void space()
	{
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
		{
			i++;
		}
	}

	private boolean next(char c)
	{
		space();
		if (i < s.length() && s.charAt(i) == c)
		{
			i++;
			return true;
		}
		return false;
	}

	private void expect(char c)
	{
		if (!next(c))
		{
			throw error();
		}
	}

	private IllegalArgumentException error()
	{
		return new IllegalArgumentException("bad JSON at " + i);
	}
}
