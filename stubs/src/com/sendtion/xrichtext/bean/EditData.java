// Stand-in for XRichText's EditData bean: one text or image piece, plus its HTML form and parsing.
package com.sendtion.xrichtext.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The library's bean keeps the text and the image path in separate fields; this stub keeps one
 * content string tagged by a type and adds its own HTML conversion.
 */
public class EditData {
    public enum Type { Text, Image }

    private static final Pattern IMG = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);

    public Type type;
    public String content;

    public EditData(Type type, String content) {
        this.type = type;
        this.content = content;
    }

    public static String toHtml(List<EditData> list) {
        StringBuilder sb = new StringBuilder();
        for (EditData d : list) {
            if (d.type == Type.Image) sb.append("<img src=\"").append(TextUtils.htmlEncode(d.content)).append("\"/>");
            else sb.append("<p>").append(TextUtils.htmlEncode(d.content).replace("\n", "<br/>")).append("</p>");
        }
        return sb.toString();
    }

    public static List<EditData> parse(String html) {
        List<EditData> list = new ArrayList<>();
        if (html == null) return list;
        Matcher m = IMG.matcher(html);
        int start = 0;
        while (m.find()) {
            addText(list, html.substring(start, m.start()));
            list.add(new EditData(Type.Image, decode(m.group(1))));
            start = m.end();
        }
        addText(list, html.substring(start));
        return list;
    }

    private static void addText(List<EditData> list, String part) {
        String text = decode(part.replaceAll("(?i)<br\\s*/?>|</p>\\s*<p[^>]*>|</div>\\s*<div[^>]*>", "\n")
                .replaceAll("<[^>]+>", "")).replaceAll("^[\\r\\n]+|[\\r\\n]+$", "");
        if (!text.trim().isEmpty()) list.add(new EditData(Type.Text, text));
    }

    private static String decode(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
