package app.quantity.parsing

import java.util.Locale

class DictionarySelector(@JvmField val locale: Locale) {

    /**
     * Only the language code is compared, so every German region gets the German tables.
     */
    fun getDictionary(): QuantityDictionary {
        // German locales use the German dictionary, all others fall back to English
        return when (locale.language) {
            Locale.GERMAN.language -> GermanQuantityDictionary
            else -> EnglishQuantityDictionary
        }
    }

}
