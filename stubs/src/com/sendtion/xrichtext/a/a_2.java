// Stand-in for XRichText's EditData bean (called a.a_2): one text or image piece, plus its HTML form and parsing.
package com.sendtion.xrichtext.a;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class a_2 {
    public enum a_3 { Text, Image }

    private static final Pattern IMG = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);

    public a_3 a;
    public String b;

    public a_2(a_3 type, String content) {
        a = type;
        b = content;
    }

    public static String toHtml(List<a_2> list) {
        StringBuilder sb = new StringBuilder();
        for (a_2 d : list) {
            if (d.a == a_3.Image) sb.append("<img src=\"").append(TextUtils.htmlEncode(d.b)).append("\"/>");
            else sb.append("<p>").append(TextUtils.htmlEncode(d.b).replace("\n", "<br/>")).append("</p>");
        }
        return sb.toString();
    }

    public static List<a_2> parse(String html) {
        List<a_2> list = new ArrayList<>();
        if (html == null) return list;
        Matcher m = IMG.matcher(html);
        int start = 0;
        while (m.find()) {
            addText(list, html.substring(start, m.start()));
            list.add(new a_2(a_3.Image, decode(m.group(1))));
            start = m.end();
        }
        addText(list, html.substring(start));
        return list;
    }

    private static void addText(List<a_2> list, String part) {
        String text = decode(part.replaceAll("(?i)<br\\s*/?>|</p>\\s*<p[^>]*>|</div>\\s*<div[^>]*>", "\n")
                .replaceAll("<[^>]+>", "")).replaceAll("^[\\r\\n]+|[\\r\\n]+$", "");
        if (!text.trim().isEmpty()) list.add(new a_2(a_3.Text, text));
    }

    private static String decode(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
