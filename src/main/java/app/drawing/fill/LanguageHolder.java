package app.drawing.fill;

/** The language of the page catalogue, as the catalogue last gave it. */
public final class LanguageHolder {

    private static volatile String language;

    private LanguageHolder() {
    }

    public static void setLanguage(String lang) {
        language = lang;
    }
}
