/*
 * Reduces URLs to a canonical https form so that equivalent addresses compare equal. It then uses
 * that form as a key to merge two URL lists without duplicates, keeping the first original
 * spelling of each.
 */
package com.ixtalix.hzw.global.utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UrlNormalizer {

    public static String normalize(String originUrl) {
        if (originUrl == null || originUrl.trim().isEmpty()) return null;

        try {
            // 1. 去掉两端空格，强制 https:// 开头
            originUrl = originUrl.trim().replaceFirst("^http://", "https://");

            URI uri = new URI(originUrl);

            String host = uri.getHost();
            if (host == null) return null;
            host = host.toLowerCase(); // 统一大小写

            int port = uri.getPort(); // 443、-1、或其他端口

            String path = uri.getRawPath();

            // === path 处理 ===
            // 空路径与根路径 "/" 视为同一个
            if (path == null || path.isEmpty()) {
                path = "/";
            }
            if (path != null) {
                // 去掉结尾多余的斜杠
                if (path.endsWith("/") && path.length() > 1) {
                    path = path.substring(0, path.length() - 1);
                }
            }

            // === query 参数 ===
            String query = uri.getRawQuery(); // 可为 null，保留原有的百分号编码

            // 2、构建标准化 URL
            StringBuilder sb = new StringBuilder();
            sb.append("https").append("://");

            // 3、处理 host
            sb.append(host);

            // 4、处理端口号（一般不需要）
            if (port != -1 && port != 443) {
                sb.append(":").append(port);
            }

            // 5、处理路径
            if (path != null) sb.append(path);

            // 6、处理 QueryString（原样保留）
            if (query != null) {
                sb.append("?").append(query);
            }

            return sb.toString();

        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * 合并 A/B 两组，统一标准化去重
     */
    public static List<String> mergeAndDeduplicate(List<String> listA, List<String> listB) {

        // LinkedHashMap keeps first-insertion order and maps each normalized key to the first
        // original URL seen for it, so listA wins over equal entries in listB; blank or
        // unparseable URLs are skipped, and a null list throws.
        Map<String, String> map = new LinkedHashMap<>();

        // 优先加 A
        for (String url : listA) {
            String norm = normalize(url);
            if (norm != null && !map.containsKey(norm)) {
                map.put(norm, url);
            }
        }

        // 再加 B
        for (String url : listB) {
            String norm = normalize(url);
            if (norm != null && !map.containsKey(norm)) {
                map.put(norm, url);
            }
        }

        // 返回列表
        return new ArrayList<>(map.values());
    }
}
