package ar.com.syvalix.currencyprices;

public class Currency {
    public String name;
    public String code;
    public int id;
    public float priceInUSD;

    public Currency(String name, String code, int id, float priceInUSD) {
        this.name = name;
        this.code = code;
        this.id = id;
        this.priceInUSD = priceInUSD;
    }

    /**
     * For example "EURO (EUR)".
     */
    public String nameWithCode() {
        return name + " (" + code + ")";
    }

    /**
     * Each word of the name capitalized, for example "United States Dollar (USD)".
     */
    public String nameCapitalizedWithCode() {
        StringBuilder stringBuilder = new StringBuilder();
        // Lower-casing first turns "UNITED STATES DOLLAR" into "United States Dollar". Splitting
        // on single spaces leaves empty words where spaces repeat, and those are skipped.
        for (String word : name.toLowerCase().split(" ")) {
            if (word.isEmpty()) continue;
            stringBuilder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
        }
        // Each word already ends in a space, which separates it from "(code)". An empty name
        // yields just "(code)".
        return stringBuilder.append("(").append(code).append(")").toString();
    }
}
