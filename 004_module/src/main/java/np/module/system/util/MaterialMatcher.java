/*
 * Ranks materials by how well their titles match a whitespace-separated keyword string.
 * matchArticles lowercases and splits the keywords, and calculateMatchScore averages one score per
 * keyword from calculateKeywordScore. That method tries an exact match, then containment weighted
 * by position, then prefix and suffix, then a character-overlap similarity. Results scoring zero
 * are dropped and the rest are sorted by descending score, while a blank keyword string returns
 * every material with score 0 in input order.
 */
package np.module.system.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 文章匹配服务
 */
public class MaterialMatcher {

    /**
     * 文章匹配结果
     */
    @Data
    @Accessors(chain = true)
    @AllArgsConstructor
    public static class MatchResult {
        private MatchMaterial article;
        /**
         * Average of the per-keyword scores, so it is at most 1.0 only when each keyword score is.
         */
        private double score;
    }

    /**
     * Only the title takes part in scoring; id and materialId are carried through unchanged to the
     * result.
     */
    @Data
    @Accessors(chain = true)
    @Builder
    public static class MatchMaterial {
        private String title;
        private String id;
        private String materialId;
    }

    /**
     * 根据关键字匹配文章
     */
    public List<MatchResult> matchArticles(List<MatchMaterial> articles, String keywords) {
        if (keywords == null || keywords.trim().isEmpty()) {
            // 如果关键字为空，返回所有文章
            return articles.stream()
                    .map(article -> new MatchResult(article, 0.0))
                    .collect(Collectors.toList());
        }

        // 预处理关键字
        String processedKeyword = keywords.toLowerCase().trim();
        // The string is trimmed before splitting, so no empty parts appear, e.g. "a  b" gives
        // ["a", "b"].
        List<String> keywordParts = Arrays.asList(processedKeyword.split("\\s+"));

        // Every material is scored first; the stream then drops scores of 0 or less, and the sort
        // is stable, so ties keep input order.
        List<MatchResult> results = new ArrayList<>();

        for (MatchMaterial article : articles) {
            // Titles must be non-null, because calculateMatchScore lowercases them.
            double score = calculateMatchScore(article.getTitle(), keywordParts);
            results.add(new MatchResult(article, score));
        }

        // 过滤并排序
        return results.stream()
                .filter(result -> result.getScore() > 0)
                .sorted((r1, r2) -> Double.compare(r2.getScore(), r1.getScore()))
                .collect(Collectors.toList());
    }

    /**
     * 计算匹配分数：各关键字分数的平均值
     */
    private double calculateMatchScore(String title, List<String> keywordParts) {
        // Keywords are already lowercased, so lowercasing the title makes every comparison
        // case-insensitive.
        String lowerTitle = title.toLowerCase();
        double totalScore = 0.0;

        for (String keyword : keywordParts) {
            double keywordScore = calculateKeywordScore(lowerTitle, keyword);
            totalScore += keywordScore;
        }

        // 归一化分数（除以关键字数量）
        if (!keywordParts.isEmpty()) {
            // A plain mean: two keywords scoring 1.0 and 0.0 give 0.5.
            totalScore /= keywordParts.size();
        }

        return totalScore;
    }

    /**
     * 计算单个关键字的匹配分数
     */
    private double calculateKeywordScore(String title, String keyword) {
        if (keyword.isEmpty()) {
            return 0.0;
        }

        // 1. 完全匹配（权重最高）
        if (title.equals(keyword)) {
            // An exact match gets 1.0, which the containment branch cannot reach, since a shorter
            // keyword gives a ratio below 1 and at most 0.8 × 1.2 < 0.96.
            return 1.0;
        }

        // 2. 包含匹配
        if (title.contains(keyword)) {
            // 位置权重：出现在开头最高，作为完整单词出现次之
            int position = title.indexOf(keyword);
            double positionWeight = 1.0;

            // indexOf finds only the first occurrence, so later occurrences at a word boundary are
            // not considered.
            if (position == 0) {
                // 关键字出现在开头，权重最高
                positionWeight = 1.2;
            } else if (isWordBoundary(title, position, keyword.length())) {
                // 关键字作为完整单词出现
                positionWeight = 1.1;
            }

            // 长度占比分数 × 位置权重
            double baseScore = (double) keyword.length() / title.length() * 0.8;
            // Example: keyword "健康宣教" (4 chars) in title "食道癌健康宣教" (7 chars) sits at position 3
            // after a CJK letter, so the weight stays 1.0 and the score is 4/7 × 0.8 ≈ 0.457.
            return baseScore * positionWeight;
        }

        // 3. 前缀匹配
        if (title.startsWith(keyword)) {
            return (double) keyword.length() / title.length() * 0.7;
        }

        // 4. 后缀匹配
        if (title.endsWith(keyword)) {
            return (double) keyword.length() / title.length() * 0.6;
        }

        // 5. 模糊匹配（基于共同字符）
        double similarity = calculateSimilarity(title, keyword);
        // Only overlap above 0.5 counts, and it is halved: title "abc" with keyword "ca" gives
        // 2×2/5 = 0.8, which scores 0.4.
        if (similarity > 0.5) {
            return similarity * 0.5;
        }

        return 0.0;
    }

    /**
     * 检查关键字是否作为完整单词出现
     */
    private boolean isWordBoundary(String title, int position, int length) {
        // 检查前一个字符是否是单词边界
        if (position > 0 && Character.isLetterOrDigit(title.charAt(position - 1))) {
            // Letters and digits count as word characters, and Character.isLetterOrDigit treats
            // CJK ideographs as letters, so a Chinese keyword inside Chinese text is not at a
            // boundary.
            return false;
        }

        // 检查后一个字符是否是单词边界
        if (position + length < title.length() &&
                Character.isLetterOrDigit(title.charAt(position + length))) {
            return false;
        }

        return true;
    }

    /**
     * 计算两个字符串的相似度（基于共同字符数量）
     */
    private double calculateSimilarity(String s1, String s2) {
        if (s1.isEmpty() && s2.isEmpty()) {
            return 1.0;
        }

        if (s1.isEmpty() || s2.isEmpty()) {
            return 0.0;
        }

        // 统计s2中出现在s1里的字符数
        int commonLength = 0;
        // The characters of s1 are kept as a set, but each character of s2 is counted with
        // repeats, so the result can exceed 1, e.g. s1 "a" and s2 "aaa" give 2×3/4 = 1.5.
        Set<Character> chars1 = new HashSet<>();
        for (char c : s1.toCharArray()) {
            chars1.add(c);
        }

        for (char c : s2.toCharArray()) {
            if (chars1.contains(c)) {
                commonLength++;
            }
        }

        return (2.0 * commonLength) / (s1.length() + s2.length());
    }

    public static void main(String[] args) {
        // 测试代码
        MaterialMatcher matcher = new MaterialMatcher();

        List<MatchMaterial> testArticles = Arrays.asList(
                MatchMaterial.builder().title("食道癌健康宣教").id("1").build(),
                MatchMaterial.builder().title("上消化道出血的健康宣教").build(),
                MatchMaterial.builder().title("多巴酚丁胺--血管活性药").build(),
                MatchMaterial.builder().title("风湿科常用药").build(),
                MatchMaterial.builder().title("止血药的宣教").build(),
                MatchMaterial.builder().title("霍乱健康宣教").build(),
                MatchMaterial.builder().title("臀肌挛缩术后宣教").build()
        );

        // This keyword equals the first title, which therefore scores 1.0. "上消化道出血的健康宣教" shares 道,
        // 健, 康, 宣 and 教 with it, giving 2×5/(11+7) ≈ 0.556 and a score of about 0.28.
        String keyword = "食道癌健康宣教";
        List<MatchResult> results = matcher.matchArticles(testArticles, keyword);

        System.out.println("搜索关键字: " + keyword);
        System.out.println("匹配结果:");
        for (MatchResult result : results) {
            System.out.printf("%.2f - %s%n", result.getScore(), result.getArticle().getTitle());
        }
    }
}
